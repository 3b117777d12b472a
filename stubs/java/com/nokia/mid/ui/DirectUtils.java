/*
 * Replacement for Nokia's com.nokia.mid.ui.DirectUtils (Nokia UI API), which no registry serves:
 * hands out the DirectGraphics for an lcdui Graphics, written for this game from its callers.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
