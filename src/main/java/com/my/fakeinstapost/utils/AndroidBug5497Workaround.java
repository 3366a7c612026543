package com.my.fakeinstapost.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * In full screen the window does not resize for the keyboard: this fits the content to the part of
 * the window that stays visible, so the fields being typed in stay in sight.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View content;
    private int visibleHeight;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        if (height == visibleHeight) return;
        int fullHeight = content.getRootView().getHeight();
        // The keyboard takes more than a quarter of the screen; anything less is the bars.
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = fullHeight - height > fullHeight / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        visibleHeight = height;
    }
}
