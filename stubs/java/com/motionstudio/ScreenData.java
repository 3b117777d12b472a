/*
 * Replacement for the com.motionstudio animation runtime, which no registry serves: what a Screen
 * draws, a sequence of frames. Written for this game from its callers.
 */
package com.motionstudio;

import javax.microedition.lcdui.Graphics;

public interface ScreenData {

    int getFrameCount();

    void drawFrame(Graphics g, int frame, int x, int y);
}
