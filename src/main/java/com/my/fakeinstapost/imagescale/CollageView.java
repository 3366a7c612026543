package com.my.fakeinstapost.imagescale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollageView extends ImageView {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets how the view follows touches; null leaves it still. */
    public void setOnTouchListenerCustom(MultiTouchListener listener) {
        setOnTouchListener(listener);
    }
}
