/*
 * Replacement for the com.motionstudio animation runtime, which no registry serves: frames cut
 * from one image. The .anu file is text, one frame a line: "x y width height" of the frame's
 * rectangle in the image. Written for this game from its callers.
 */
package com.motionstudio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Animation implements ScreenData {

    private final Image image;
    private final boolean mirrored;
    private final int[][] frames;

    public Animation(String anuFile, Image image, boolean mirrored) throws IOException {
        this.image = image;
        this.mirrored = mirrored;
        InputStream in = getClass().getResourceAsStream(anuFile);
        if (in == null) {
            throw new IOException("No " + anuFile);
        }
        Vector rows = new Vector();
        int[] row = new int[4];
        int field = 0, value = -1, c;
        do {
            c = in.read();
            if (c >= '0' && c <= '9') {
                value = (value < 0 ? 0 : value * 10) + c - '0';
            } else if (value >= 0) {
                row[field++] = value;
                value = -1;
            }
            if ((c == '\n' || c == -1) && field > 0) {
                if (field != 4) {
                    throw new IOException("Bad frame line in " + anuFile);
                }
                rows.addElement(row);
                row = new int[4];
                field = 0;
            }
        } while (c != -1);
        in.close();
        frames = new int[rows.size()][];
        rows.copyInto(frames);
    }

    public int getFrameCount() {
        return frames.length;
    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        int[] f = frames[frame];
        g.drawRegion(image, f[0], f[1], f[2], f[3], mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                x, y, Graphics.TOP | Graphics.LEFT);
    }
}
