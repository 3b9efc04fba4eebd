package com.prirovik.common.util;

import android.graphics.Bitmap;

/**
 * Box blur over the pixels, one horizontal and one vertical pass. The source bitmap is left as
 * it was; blur() returns a new bitmap of the same size.
 */
public class BlurHelper {
    private final Bitmap source;
    /**
     * Radius 1 averages a 3-pixel window. Radius 0 copies the pixels.
     */
    private int radius = 1;

    public BlurHelper(Bitmap source) {
        this.source = source;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Bitmap blur() {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        boxBlur(pixels, temp, width, height, 1, width);
        // The first pass runs along rows: width pixels, 1 apart, rows width apart. The second
        // reuses it on columns: height pixels, width apart, columns 1 apart. The result ends back
        // in pixels.
        boxBlur(temp, pixels, height, width, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction: lines of length
     * count, a step apart, starting lineStep apart. Edge pixels repeat past the border.
     */
    private void boxBlur(int[] in, int[] out, int count, int lines, int step, int lineStep) {
        // Example: radius 2 averages 5 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Seeds the window for pixel 0. Indices below 0 clamp to the first pixel, so with
                // radius 2 it counts three times.
                int p = in[start + Math.min(Math.max(i, 0), count - 1) * step];
                // >>> so an alpha with its top bit set doesn't turn negative.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < count; i++) {
                // Each channel is truncated by integer division and stays within 0 to 255.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Slides the window: drop the pixel at i - radius and add the one at i + radius +
                // 1, both clamped to the line.
                int removed = in[start + Math.max(i - radius, 0) * step];
                int added = in[start + Math.min(i + radius + 1, count - 1) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }
}
