/**
 * Models moving and attacking figures of several kinds, each with a pixel position, a Hitbox, a
 * hits counter and a string state. The constructor turns a grid cell into pixels and sets per-kind
 * hitbox size, offsets and hits; update is called once per tick and advances a tick counter, the
 * frame and the kind's state machine, moving x or y and reshaping the hitbox to match attack
 * frames. The "HitF" and "DieF" states take priority over every kind's own behaviour, and update
 * never enters them itself, so they must be set from outside.
 */
final class Fighter {
    
    int x;
    int y;
    int column;
    int row;
    /**
     * Kept apart from x and y: some kinds offset it from the drawn position, and update moves or
     * widens it per frame.
     */
    Hitbox hitbox;
    String state;
    String kind;
    int frame;
    /**
     * Only "q" uses stepLimit and step; step is its pixel offset from the home column.
     */
    int stepLimit;
    int step;
    /**
     * Cycles 0 to 100 in update; attack triggers test ticks modulo a period, so a period of 30
     * fires at 0, 30, 60 and 90 in each 101-tick cycle.
     */
    int ticks;
    /**
     * Starts at 1, 2, 5, 6 or 10 by kind and stays 0 for "r"; "k" raises it every 40 ticks in
     * update.
     */
    int hits;
    
    public Fighter(String kind, int row,int column) {
        this.kind = kind;
        this.row = row;
        this.column = column;
        // Default pixel position from the cell; the kind branches below may replace it.
        x = column * 16;
        y = row * 16;
        ticks = 0;
        if(kind.equals("gl") || kind.equals("gr")){
            // For "gl" and "gr" the two cell arguments are used directly as pixel x and y, not
            // multiplied by 16.
            x = row;
            y = column;
            hitbox = new Hitbox(x, y, 16, 16);
            if(kind.equals("gl")){
                state = "l";
            }
            else if(kind.equals("gr")){
                state = "r";
            }
            hits = 1;
        }
        if(kind.equals("l")){
            hitbox = new Hitbox(column * 16, row * 16, 16, 48);
            // The drawn y can sit away from the hitbox top by a kind-specific amount (3 here, 10
            // for "f", -19 for "v"); update copies y into hitbox.y only for "v".
            y = row * 16+3;
            x = column * 16;
            frame = 0;
            state = "StandF";
            hits = 10;
        }
        if(kind.equals("k")){
            hitbox = new Hitbox(column * 16, row * 16, 16, 44);
            y = row * 16;
            x = column * 16;
            frame = 0;
            state = "StandF";
            hits = 6;
        }
        if(kind.equals("r")){
            // "r" gets the largest box, starting one cell above its row, and has no branch in
            // update, so only "HitF" and "DieF" change its frame.
            hitbox = new Hitbox(column * 16, row * 16-16, 32, 64);
            y = row * 16;
            x = column * 16;
            frame = 0;
            state = "StandF";
        }
        if(kind.equals("a")){
            hitbox = new Hitbox(column * 16, row * 16, 16, 32);
            y = row * 16;
            x = column * 16;
            frame = 0;
            state = "StandF";
            hits = 5;
        }
        if(kind.equals("f")){
            hitbox = new Hitbox(column * 16, row * 16, 16, 32);
            y = row * 16+10;
            x = column * 16;
            frame = 0;
            state = "StandF";
            hits = 5;
        }
        if(kind.equals("v")){
            hitbox = new Hitbox(column * 16, row * 16, 16, 26);
            y = row * 16-19;
            x = column * 16+5-2;
            frame = 0;
            state = "l";
            hits = 1;
        }
        if(kind.equals("c")){
            // "c" keeps the default position and has no branch in update; its hitbox starts 3
            // pixels left of x and is 22 wide.
            hitbox = new Hitbox(column * 16 - 3, row * 16, 22, 32);
            frame = 0;
            state = "l";
            hits = 1;
        }
        if(kind.equals("q")){
            hitbox = new Hitbox(column * 16, row * 16-11, 16, 26);
            frame = 0;
            // "q" patrols three cells: step climbs to 49, turns, then falls to -1, so x spans
            // 16*column-1 to 16*column+49.
            stepLimit = 3*16;
            step = 0;
            state = "r";
            hits = 2;
        }
    }
    
    public final void update() {
        // ticks is incremented before any trigger is tested, so after construction the tested
        // values run 1 to 100, then 0.
        ticks++;
        if(ticks > 100){
            ticks = 0;
        }
        // "gr" and "gl" drift 5 pixels per tick together with their hitbox, even in "HitF" or
        // "DieF", because this runs before the state checks.
        if(kind.equals("gr")){
            x+=5;
            hitbox.x+=5;
        }
        else{
            if(kind.equals("gl")){
            x-=5;
            hitbox.x-=5;
            }
        }
        // "DieF" loops frames 0 to 6 indefinitely; nothing in update leaves it.
        if(state == "DieF"){
            frame++;
            if(frame > 6){
                frame = 0;
            }
        }
        else{
            // "HitF" advances frame until it passes 3, then returns to "StandF" with frame 0;
            // while either of these states is set, the per-kind code below is skipped.
            if(state == "HitF"){
                frame++;
                if(frame > 3){
                    frame = 0;
                    state = "StandF";
                }
            }
            else{
                // Kind "a" idles on frames 0 and 1, attacks over frames 0 to 9, and starts an
                // attack when ticks is a multiple of 30 while standing.
                if(kind.equals("a")){
                    if(state == "StandF"){
                        frame++;
                        if(frame > 1){
                            frame = 0;
                        }
                    }
                    if(state == "Att"){
                        frame++;
                        if(frame > 9){
                            frame = 0;
                            state = "StandF";
                        }
                    }
                    // The trigger is checked after the frame advance, so the attack's frame 0 is
                    // shown this tick and frame 1 on the next.
                    if(state == "StandF" && ticks%30 == 0){
                        state = "Att";
                        frame = 0;
                    }
                    // Idle frames never exceed 1, so only attack frames 2 to 5 stretch the hitbox
                    // leftwards while its right edge stays at x+16: frame 4 gives hitbox.x = x-45
                    // and width 61.
                    if(frame > 1 && frame <= 5){
                        hitbox.x = x-15*(frame-1);
                        hitbox.width = (x - hitbox.x)+16;
                    }
                    else{
                        hitbox.x = x;
                        hitbox.width = 32;
                        }
                    }
                else{
                    if(kind.equals("l")){
                        if(state == "StandF"){
                            frame++;
                            if(frame > 1){
                                frame = 0;
                            }
                        }
                        else{
                            if(state == "Att"){
                                frame++;
                                if(frame > 9){
                                    frame = 0;
                                    state = "StandF";
                                }
                            }
                            else{
                                if(state == "Att2"){
                                    frame++;
                                    if(frame > 9){
                                        frame = 0;
                                        state = "StandF";
                                    }
                                }
                                else{
                                    if(state == "Att3"){
                                        frame++;
                                        if(frame > 9){
                                            frame = 0;
                                            state = "StandF";
                                        }
                                    }
                                }
                            }
                        }
                        
                        // All three attacks start from "StandF" and are tried in this order, so a
                        // tick matching several periods picks the first: ticks 0 matches 31, 43
                        // and 37 and starts "Att".
                        if(state == "StandF" && ticks%31 == 0){
                            state = "Att";
                            frame = 0;
                        }
                        else if(state == "StandF" && ticks%43 == 0){
                            state = "Att2";
                            frame = 0;
                        }
                        else if(state == "StandF" && ticks%37 == 0){
                            state = "Att3";
                            frame = 0;
                        }
                        
                        // "Att" lunges: frames 1 to 4 move x 15 pixels left each and frames 5 to 8
                        // move it back, a net change of 0 over the attack, with the hitbox
                        // following x.
                        if(state == "Att"){
                            if(frame > 0 && frame < 5){
                                x -= 15;
                            }
                            else{
                                if(frame >= 5 && frame <= 8){
                                    x += 15;
                                }
                            }
                            hitbox.x = x;                
                        }
                        else{
                            if(state == "Att2"){
                                if(frame <= 5 && frame > 1){
                                    hitbox.x = x-15*(frame-1);
                                    hitbox.width = (x - hitbox.x)+16;
                                }
                                else{
                                    // Outside frames 2 to 5, "Att2" reverts to a 44-wide box and
                                    // "Att3" to a 32-wide one; in "StandF" none of these branches
                                    // runs, so the hitbox keeps the last width set.
                                    hitbox.x = x;
                                    hitbox.width = 44;
                                    }
                            }
                            else{
                                if(state == "Att3"){
                                    if(frame <= 5 && frame > 1){
                                        hitbox.x = x-15*(frame-1);
                                        hitbox.width = (x - hitbox.x)+16;
                                    }
                                    else{
                                        hitbox.x = x;
                                        hitbox.width = 32;
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // Like "a", but the drawn body moves: frames 2 to 4 step x 15 pixels left
                        // and frames 5 to 7 step it back, net 0 over the attack; standing frames 0
                        // and 1 never move it.
                        if(kind.equals("f")){
                            if(state == "StandF"){
                                frame++;
                                if(frame > 1){
                                    frame = 0;
                                }
                            }
                            if(state == "Att"){
                                frame++;
                                if(frame > 9){
                                    frame = 0;
                                    state = "StandF";
                                }
                            }
                            if(state == "StandF" && ticks%30 == 0){
                                state = "Att";
                                frame = 0;
                            }
                            if(frame > 1 && frame < 5){
                                x -= 15;
                            }
                            else{
                                if(frame >= 5 && frame < 8){
                                    x += 15;
                                }
                            }
                            hitbox.x = x;
                        }
                        else{
                            // Attack lasts frames 0 to 7 and stretches the hitbox the same way as
                            // "a".
                            if(kind.equals("k")){
                                if(state == "StandF"){
                                    frame++;
                                    if(frame > 1){
                                        frame = 0;
                                    }
                                }
                                if(state == "Att"){
                                    frame++;
                                    if(frame > 7){
                                        frame = 0;
                                        state = "StandF";
                                    }
                                }
                                if(state == "StandF" && ticks%30 == 0){
                                    state = "Att";
                                    frame = 0;
                                }
                                if(frame <= 5 && frame > 1){
                                    hitbox.x = x -15*(frame-1);
                                    hitbox.width = (x - hitbox.x)+16;
                                }
                                else{
                                    hitbox.x = x;
                                    hitbox.width = 32;
                                }
                                // Regardless of state, hits grows by 1 whenever ticks is 0, 40 or
                                // 80, three times per 101-tick cycle.
                                if(ticks%40 == 0){
                                    hits++;
                                }
                            }
                            else{
                                if(kind.equals("q")){
                                    if(state == "StandF"){
                                        // A "q" that has recovered from "HitF" into "StandF"
                                        // stands still until ticks is a multiple of 10, then walks
                                        // left again.
                                        if(ticks%10 == 0){
                                            state = "l";
                                            frame = 0;
                                        }
                                    }
                                    if(state == "r"){
                                        frame++;
                                        if(frame > 1){
                                            frame = 0;
                                        }
                                        step++;
                                        if(step > stepLimit){
                                            state = "l";
                                        }
                                    }
                                    else{
                                        if(state == "l"){
                                            frame++;
                                            if(frame > 1){
                                                frame = 0;
                                            }
                                            step--;
                                            if(step < 0){
                                                state = "r";
                                            }
                                        }
                                    }
                                    // x is rebuilt from the home column each tick, so other
                                    // changes to x do not accumulate for this kind.
                                    x = 16*column+step;
                                    hitbox.x = x;
                                }
                                else{
                                    // Kind "v" loops frames 0 to 35: frames 11 to 13 raise y 2
                                    // pixels each and frames 18 to 20 lower it again, a 6-pixel
                                    // hop back to the start height.
                                    if(kind.equals("v")){
                                        frame++;
                                        if(frame > 35){
                                            frame = 0;
                                        }

                                        if(frame > 10 && frame < 14){
                                            y -=2;
                                        }
                                        if(frame > 17 && frame < 21){
                                            y +=2;
                                        }
                                        hitbox.y = y;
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
