/*
 * Blurs a bitmap with a box filter. One pass averages each row into a second buffer, and a second
 * pass averages each column of that buffer back into the first, which becomes the new bitmap. Near
 * an edge the end pixel stands in for neighbours outside the image.
 */
package com.my.fakeinstapost.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** A box blur in plain code, horizontal then vertical. */
public class BlurBuilder {

    /**
     * A radius of 2.4 rounds to 2, which averages windows of 5 pixels.
     */
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        int r = Math.round(radius), w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h], pass = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows: w pixels one apart, with rows starting w apart.
        blurLines(pixels, pass, w, h, 1, w, r);
        // Columns: h pixels w apart, with columns starting one apart.
        blurLines(pass, pixels, h, w, w, 1, r);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each of the lines of length pixels over 2r+1 neighbours; step lies between a line's pixels, lineStep between lines. */
    private static void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep, int r) {
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            // Fills the window for pixel 0. With r = 2 it adds pixels 0, 0, 0, 1 and 2, because
            // indices below 0 clamp to the edge.
            for (int i = -r; i <= r; i++) add(sum, in[base + clamp(i, length) * step], 1);
            for (int i = 0; i < length; i++) {
                // Alpha, red, green and blue are each their window's sum divided by n, which
                // rounds down.
                out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // Slides the window one pixel: the pixel entering on the right is added and the
                // one leaving on the left is subtracted.
                add(sum, in[base + clamp(i + r + 1, length) * step], 1);
                add(sum, in[base + clamp(i - r, length) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xFF);
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
