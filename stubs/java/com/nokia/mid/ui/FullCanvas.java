/*
 * Replacement for Nokia's com.nokia.mid.ui.FullCanvas (Nokia UI API), which no registry serves:
 * a Canvas that takes the whole screen, written for this game from its callers.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
