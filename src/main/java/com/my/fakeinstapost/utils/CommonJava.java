/*
 * Bitmap helpers: one scales a bitmap to a given size, the other keeps the photo only where a mask
 * is opaque.
 */
package com.my.fakeinstapost.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CommonJava {

    /**
     * With filter false, scaling takes the nearest pixel without smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /** The original's pixels where the mask is opaque, clear pixels elsewhere: the person cut out of the photo. */
    public static Bitmap clipMask(Bitmap original, Bitmap mask) {
        int w = original.getWidth(), h = original.getHeight();
        int mw = mask.getWidth(), mh = mask.getHeight();
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[mw * mh];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, mw, 0, 0, mw, mh);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only fully opaque mask pixels keep the photo. Alpha 254, or a pixel beyond the
                // mask's size, clears it, and the result keeps the original's size.
                if (x >= mw || y >= mh || Color.alpha(maskPixels[y * mw + x]) != 255) {
                    pixels[y * w + x] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
