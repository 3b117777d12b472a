/*
 * Replacement for the com.motionstudio animation runtime, which no registry serves: a screen
 * element at a position that steps through its ScreenData's frames. Written for this game from
 * its callers.
 */
package com.motionstudio;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    private final ScreenData data;
    private int x;
    private int y;
    private int mode;
    private int selection = -1;
    private int frame;

    protected Screen(ScreenData data) {
        this.data = data;
    }

    protected void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    protected void setMode(int mode) {
        this.mode = mode;
        frame = 0;
    }

    protected void setSelection(int selection) {
        this.selection = selection;
    }

    /** One step: the next frame (or the previous one in reverse); at the end it wraps if looping, else holds. */
    protected void animate(boolean reverse, boolean loop) {
        int last = data.getFrameCount() - 1;
        int next = reverse ? frame - 1 : frame + 1;
        if (next < 0 || next > last) {
            next = loop ? (reverse ? last : 0) : frame;
        }
        frame = next;
    }

    /** Paints the current frame at the position moved by dx, dy; changed (the caller's selection moved) paints it the same. */
    protected void draw(Graphics g, int dx, int dy, boolean changed) {
        data.drawFrame(g, frame, x + dx, y + dy);
    }
}
