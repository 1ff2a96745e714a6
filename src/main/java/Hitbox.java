/**
 * Axis-aligned rectangle for collision tests; intersects reports whether the given box has its
 * top-left, top-right, bottom-right or bottom-left corner, or its centre, strictly inside this
 * one.
 */
final class Hitbox {
    int x;
    int y;
    int width;
    int height;
    /**
     * Always refers to this same object, set in the constructor.
     */
    Hitbox box;
    
    public Hitbox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        box = this;
    }
    /**
     * Comparisons are strict, so a point exactly on an edge does not count: boxes at x 0 and x 16,
     * both 16 wide, touch but test false. The centre uses integer halves, so width 15 puts it 7
     * pixels in.
     */
    public final boolean intersects(Hitbox hb2) {
        boolean state = false;
        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;
        
        x1 = hb2.x;
        x2 = hb2.width;
        y1 = hb2.y;
        y2 = hb2.height;
        //punkt pierwszy
        if( x1 > box.x && x1 < (box.x + box.width)
            && y1 > box.y && y1 < (box.y + box.height)) {
            state = true;
        }
        //punkt drugi
        else if( (x1+x2) > box.x && (x1+x2) < (box.x + box.width)
            && y1 > box.y && y1 < (box.y + box.height)) {
            state = true;
        }
        //punkt trzeci
        else if( (x1+x2) > box.x && (x1+x2) < (box.x + box.width)
            && (y1+y2) > box.y && (y1+y2) < (box.y + box.height)) {
            state = true;
        }
        //punkt czwarty
        else if( x1 > box.x && x1 < (box.x + box.width)
            && (y1+y2) > box.y && (y1+y2) < (box.y + box.height)) {
            state = true;
        }
        //punkt piaty
        else if( (x1+x2/2) > box.x && (x1+x2/2) < (box.x + box.width)
            && (y1+y2/2) > box.y && (y1+y2/2) < (box.y + box.height)) {
            state = true;
        }
        return state;
    }
}
