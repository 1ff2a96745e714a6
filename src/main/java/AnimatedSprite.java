/**
 * Animates 16-by-16 sprites of five one-letter kinds placed on 16-pixel cells; each advanceFrame
 * call moves the sprite one step through its kind's frame loop, and "m" and "s" also move
 * vertically.
 */
final class AnimatedSprite {
    int x;
    int y;
    int width;
    int height;
    int frame;
    String kind;

    public AnimatedSprite(String kind, int row,int column) {
        this.kind = kind;
        x = column * 16;
        y = row * 16;
        if(kind.equals("g")){
            width = 16;
            height = 16;
            frame = 0;}
        if(kind.equals("d")){
            width = 16;
            height = 16;
            frame = 0;}
        if(kind.equals("i")){
            width = 16;
            height = 16;
            frame = 0;}
        if(kind.equals("m")){
            width = 16;
            height = 16;
            frame = 0;}
        if(kind.equals("s")){
            width = 16;
            height = 16;
            frame = 0;}
    }
    public final void advanceFrame()
    {
        if(kind.equals("d")) {
            frame++;
            if (frame > 3) {
                frame = 0;
            }
        }
        if(kind.equals("g")) {
            frame++;
            if (frame > 2) {
                frame = 0;
            }
        }
        // Frames 1 to 5 move y by -6, -6, 0, +6, +6 (frame 3 takes both steps), so "m" rises 12
        // pixels and lands, then loops frames 6 to 8 without moving.
        if(kind.equals("m")) {
            frame++;
            if (frame > 8) {
                frame = 6;
            }
            if(frame < 4){
                y-=6;
            }
            if(frame > 2 && frame < 6){
                y+=6;
            }
        }
        // Frames run 1,2,3,4,5,0; frames 1, 2 and 0 lift 2 pixels and 3 to 5 drop 2, so each
        // six-call cycle ends at the start height.
        if(kind.equals("s")) {
            frame++;
            if (frame > 5) {
                frame = 0;
            }
            if(frame < 3){
                y-=2;
            }
            else{y+=2;}
        }
    }
}
