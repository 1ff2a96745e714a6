/**
 * Holds a grid-placed object whose one-letter kind fixes its pixel size and starting animation
 * values; animate steps the frame counter of the "O" and "M" kinds, and for "M" also slides x back
 * and forth from its home cell.
 */
final class Actor {
    
    String kind;
    String direction;
    int x;
    int y;
    int width;
    int height;
    int frame;
    int row;
    int column;
    int offset;
    
    public Actor(String kind, int row,int column) {
        this.kind = kind;
        this.row = row;
        this.column = column;
        // Row and column are 16-pixel cells, so row 2, column 5 gives x 80, y 32.
        x = column * 16;
        y = row * 16;
        frame = 0;
        offset = 0;
        direction = "l";
        
        if(kind.equals("F")){
            width = 16;
            height = 64;
        }
        else{
        if(kind.equals("H")){
            width = 2;
            height = 2;
        }
        else{
        if(kind.equals("K")){
            width = 48;
            height = 64;
        }
        else{
        if(kind.equals("W")){
            width = 16;
            height = 16;
        }
        else{
        if(kind.equals("B")){
            width = 48;
            height = 10;
        }
        else{
        if(kind.equals("R")){
            width = 48;
            height = 10;
        }
        else{
        if(kind.equals("T")){
            width = 16;
            height = 256;
        }
        else{
        if(kind.equals("D")){
            width = 32;
            height = 32;
        }
        else{
        if(kind.equals("S")){
            width = 30;
            height = 32;
        }
        else{
        if(kind.equals("C")){
            // no size for this kind
        }
        else{
        if(kind.equals("O")){
            width = 30;
            height = 11;
            frame = 0;
        }
        else{
        if(kind.equals("M")){
            width = 32;
            height = 16;
            frame = 1;
            direction = "r";
            offset = 0;
        }
        else{
            // Any kind not matched above must be a decimal count of cells: "3" gives width 48,
            // while a non-numeric kind makes Integer.parseInt throw NumberFormatException.
            width = 16 * Integer.parseInt(kind);
            height = 32;
            }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
    }
    /**
     * Other kinds are left unchanged; "O" cycles frame 0 to 3 and "M" cycles 0 to 2.
     */
    public final void animate() {
        
        if(kind.equals("O")){
            frame++;
            if(frame > 3){
                frame = 0;
            }
        }
        else if(kind.equals("M")){
            frame++;
            if(frame > 2){
                frame = 0;
            }
            // The right check runs before the left one, so the turn at the far end also takes its
            // first step back in the same call: offset 78 becomes 81, is reset to 64, then drops
            // to 61; at the near end offset stays 0 for that call.
            if(direction == "r"){
                offset += 3;
                if(offset > 80){
                    offset = 64;
                    direction = "l";
                }
            }
            if(direction == "l"){
                offset -= 3;
                if(offset < 0){
                    offset = 0;
                    direction = "r";
                }
            }
            x = column * 16 + offset;
        }
    }
}
