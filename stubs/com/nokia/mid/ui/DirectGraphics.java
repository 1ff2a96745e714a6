// Stand-in for the Nokia UI API's DirectGraphics, with the members the game calls. Images are
// drawn with MIDP 2.0 drawRegion and its transforms.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 8192;

	private final Graphics graphics;

	DirectGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/** manipulation: 0, FLIP_HORIZONTAL, or a counter-clockwise rotation of 90, 180 or 270. */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation)
	{
		int transform = Sprite.TRANS_NONE;
		if (manipulation == FLIP_HORIZONTAL)
			transform = Sprite.TRANS_MIRROR;
		else if (manipulation == 90)
			transform = Sprite.TRANS_ROT270;
		else if (manipulation == 180)
			transform = Sprite.TRANS_ROT180;
		else if (manipulation == 270)
			transform = Sprite.TRANS_ROT90;
		graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor)
	{
		int color = graphics.getColor();
		graphics.setColor(argbColor & 0xffffff);
		graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
		graphics.setColor(color);
	}
}
