/*
 * Replacement for Nokia's com.nokia.mid.ui.DirectGraphics (Nokia UI API), which no registry
 * serves, with the one call the game makes: fillPolygon with an ARGB colour, blended by its alpha.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Fills the polygon (points offset by xOffset, yOffset) with argbColor. The pixels are built
     * row by row from the edges' crossings and drawn as an RGB image, which blends them by the alpha.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            minX = Math.min(minX, xPoints[i] + xOffset);
            maxX = Math.max(maxX, xPoints[i] + xOffset);
            minY = Math.min(minY, yPoints[i] + yOffset);
            maxY = Math.max(maxY, yPoints[i] + yOffset);
        }
        int w = maxX - minX, h = maxY - minY;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] rgb = new int[w * h];
        int[] cross = new int[nPoints];
        for (int row = 0; row < h; row++) {
            // Crossings of the pixel centres' line with each edge, in doubled coordinates.
            int y2 = 2 * (minY + row) + 1, n = 0;
            for (int i = 0; i < nPoints; i++) {
                int j = (i + 1) % nPoints;
                int ay = 2 * (yPoints[i] + yOffset), by = 2 * (yPoints[j] + yOffset);
                if ((ay <= y2) != (by <= y2)) {
                    int ax = xPoints[i] + xOffset, bx = xPoints[j] + xOffset;
                    cross[n++] = ax + (bx - ax) * (y2 - ay) / (by - ay);
                }
            }
            sort(cross, n);
            for (int k = 0; k + 1 < n; k += 2) {
                for (int x = Math.max(cross[k], minX); x < Math.min(cross[k + 1], maxX); x++) {
                    rgb[row * w + x - minX] = argbColor;
                }
            }
        }
        g.drawImage(Image.createRGBImage(rgb, w, h, true), minX, minY, Graphics.TOP | Graphics.LEFT);
    }

    private static void sort(int[] a, int n) {
        for (int i = 1; i < n; i++) {
            for (int j = i; j > 0 && a[j - 1] > a[j]; j--) {
                int t = a[j];
                a[j] = a[j - 1];
                a[j - 1] = t;
            }
        }
    }
}
