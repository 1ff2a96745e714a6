/*
 * Draws menu options and pre-wrapped text with the small bold system font. Wrapped text is
 * described by a Vector of Integer end offsets, one per line, so line i is the substring from the
 * previous entry (or 0) to entry i. drawWrapped draws a page of complete lines at once, while
 * drawTyping is called once per frame to reveal the page one character at a time, keeping its
 * progress in the static fields. Both return a code telling whether the page holds the whole text
 * (1), the head (2), the tail (8) or the middle (0).
 */
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer {
    
    /**
     * Typing progress is static and shared by every call, so call reset before typing a new
     * text.
     */
    static int  charIndex  = 0,
                lineIndex  = 0,
                lineCount  = 0,
                startLine  = 0; 
    /**
     * Position code set by drawTyping; drawWrapped uses its own local variable instead.
     */
    static byte state;
    /**
     * Cleared once typing has filled the page or finished the last line; drawTyping then only
     * redraws finished lines.
     */
    static boolean typing = true;
    
    public static final void         drawOptions(Graphics g, String[] list, int offsetX, int offsetY, byte focus, Image leaf, int spacing){
        DirectUtils.getDirectGraphics(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        for(int i = 0; i < list.length; i++){
            // focus is 1-based: focus 1 highlights list[0], and 0 highlights nothing.
            if(i == focus-1){
                g.setColor(255,255,0);
                g.drawString( 
                    list[i],
                    offsetX,
                    offsetY + (i * spacing),
                    Graphics.TOP|Graphics.LEFT
                );
                // The 12-pixel clip 20 pixels left of the text shows only columns 24 to 35 of the
                // leaf image as the marker; the clip is then reset to 128 by 128.
                g.setClip(offsetX-20,offsetY + i*spacing-3,12,12);
                g.drawImage(leaf, offsetX -20-24, offsetY + i*spacing-3, Graphics.TOP|Graphics.LEFT);
                g.setClip(0,0,128,128);
            }
            else{
                g.setColor(255,255,255);
                g.drawString( 
                list[i],
                offsetX,
                offsetY + (i * spacing),
                Graphics.TOP|Graphics.LEFT
            );
            }
        }
    }
    public static final void reset(){
        charIndex = 0;
        lineIndex = 0;
        lineCount  = 0;
        startLine  = 0;
        typing     = true;
    }
    public static final byte        drawWrapped(Graphics g, Vector wrapIndices, String text, int startX, int startY, int width, int height, byte spacing, int offsetX, int offsetY, int firstLine, int pageLen){
        int i = 0;
        byte state;
        DirectUtils.getDirectGraphics(g);
        int last = firstLine + pageLen;
        i = firstLine;
        if(wrapIndices.capacity() <= pageLen){
            i      = 0;
            last   = wrapIndices.capacity();
            state  = 1;
        }
        else if(last >= wrapIndices.capacity()){
            last = wrapIndices.capacity();
            state   = 8; //from tail
        }
        else if(firstLine <= 0){
            i = 0;
            firstLine = 0;
            last = firstLine+pageLen;
            state   = 2; //from head
        }
        else{
            state   = 0; //somewhere in the middle
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Each line is drawn spacing pixels below the previous one, with line firstLine at
        // offsetY.
        for(; i < last; i++){
            if(i == 0){
                g.drawString( 
                    text.substring(0                , ((Integer)wrapIndices.elementAt(i)).intValue()     ),
                    offsetX ,
                    offsetY + (i - firstLine) * spacing,
                    Graphics.TOP|Graphics.LEFT
                );
            }
            else{
               g.drawString( 
                    text.substring(((Integer)wrapIndices.elementAt(i-1)).intValue() , ((Integer)wrapIndices.elementAt(i)).intValue()     ),
                    offsetX ,
                    offsetY + (i - firstLine) * spacing,
                    Graphics.TOP|Graphics.LEFT
                ); 
            }
        }
        return state;
    }
    public static final byte        drawTyping(Graphics g, Vector wrapIndices, String text, int startX, int startY, int width, int height, byte spacing, int offsetX, int offsetY, int line, int pageLen){
         startLine = line;
        if(wrapIndices.capacity() <= pageLen){
            startLine      = 0;
            state   = 1;
        }
        else if(lineCount >= wrapIndices.capacity()){
            lineCount = wrapIndices.capacity();
            state   = 8; //from tail
        }
        else if(startLine <= 0){
            startLine = 0;
            state   = 2; //from head
        }
        else{
            state   = 0; //somewhere in the middle
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // While typing, the returned code is forced to 1 whatever page position was found above.
        if(typing && lineIndex < wrapIndices.capacity()){
            state = 1;
            if(charIndex < ((Integer)wrapIndices.elementAt(lineIndex)).intValue()){
                charIndex++;
                if(lineIndex == 0){
                    g.drawString( 
                        text.substring(0                , charIndex     ),
                        offsetX ,
                        offsetY + (lineIndex - line) * spacing,
                            Graphics.TOP|Graphics.LEFT
                    ); 
                }
                else{
                    g.drawString( 
                        text.substring(((Integer)wrapIndices.elementAt(lineIndex-1)).intValue() , charIndex    ),
                        offsetX ,
                        offsetY + (lineIndex - line) * spacing,
                            Graphics.TOP|Graphics.LEFT
                    ); 
                }
            }
            else{
                lineIndex++;
                lineCount++;
                // charIndex jumps to the end offset of the finished line, which is where the next
                // line's substring starts.
                charIndex = ((Integer)wrapIndices.elementAt(lineIndex-1)).intValue();
                if(lineCount >= wrapIndices.capacity()){
                    lineCount = wrapIndices.capacity();
                }
                // Once typing stops, lineIndex no longer advances, so later calls only redraw the
                // finished lines.
                if(lineIndex >= line+pageLen || lineIndex >= wrapIndices.capacity()){
                    typing = false;
                }
            }
        }
        for(int i = startLine; i < lineCount; i++){
            if(i == 0){
                g.drawString( 
                    text.substring(0                , ((Integer)wrapIndices.elementAt(i)).intValue()     ),
                    offsetX ,
                    offsetY + (i - line) * spacing,
                    Graphics.TOP|Graphics.LEFT
                );
            }
            else{
               g.drawString( 
                    text.substring(((Integer)wrapIndices.elementAt(i-1)).intValue() , ((Integer)wrapIndices.elementAt(i)).intValue()     ),
                    offsetX ,
                    offsetY + (i - line) * spacing,
                    Graphics.TOP|Graphics.LEFT
                ); 
            }
        }
        return state;
    }
}
