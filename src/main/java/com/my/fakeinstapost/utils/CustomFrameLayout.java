/*
 * A frame layout that can render itself, children included, into a new bitmap.
 */
package com.my.fakeinstapost.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** This layout as drawn, children included, at its size. */
    public Bitmap createBitmap() {
        // The view must be laid out first, because createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
