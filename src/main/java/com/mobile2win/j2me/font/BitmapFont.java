package com.mobile2win.j2me.font;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the game's large title style. The anchor may use VCENTER, which drawString does
 * not take, so the text is centred on y here; outlined puts a black edge around white text.
 */
public final class BitmapFont {

    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public void drawText(Graphics g, String text, int x, int y, int anchor, boolean outlined) {
        g.setFont(FONT);
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= FONT.getHeight() / 2;
        }
        if (outlined) {
            g.setColor(0x000000);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(0xffffff);
        g.drawString(text, x, y, anchor);
    }
}
