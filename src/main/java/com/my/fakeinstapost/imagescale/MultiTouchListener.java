/*
 * Turns raw touch events into moving, scaling and turning the touched view. Each time a finger
 * goes down or up, it records a starting state: the centre of the fingers, the distance and angle
 * between the first two, and the view's current transform. Each move then applies the change since
 * that start. Points are first mapped through the view's matrix into the parent's space, so moving
 * the view does not shift the coordinates the gesture is measured in.
 */
package com.my.fakeinstapost.imagescale;

import android.view.MotionEvent;
import android.view.View;

/** Moves the view with one finger; scales and turns it with two. */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The gesture's start, written on every event except a move and read only by moves.
     */
    private float startX, startY, startDistance, startAngle;
    private float startTranslationX, startTranslationY, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A copy is transformed so the event the view system passes on stays unchanged; the copy
        // is recycled at the end.
        MotionEvent e = MotionEvent.obtain(event);
        // In the parent's coordinates, which the view's own moves leave still.
        e.transform(view.getMatrix());
        int action = e.getActionMasked();
        // On a pointer up the lifting finger is still in the event, so it is skipped, and the
        // start recorded now matches the fingers that remain.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
        float[] xs = new float[2], ys = new float[2];
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == leaving) continue;
            if (n < 2) {
                xs[n] = e.getX(i);
                ys[n] = e.getY(i);
            }
            x += e.getX(i);
            y += e.getY(i);
            n++;
        }
        // The centre of the remaining fingers; with one finger it is that finger's position.
        x /= n;
        y /= n;
        // With one finger, xs[1] and ys[1] stay 0 and the distance means nothing, so startDistance
        // is set to 0 below, which keeps scale and rotation off.
        float distance = (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        float angle = (float) Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0]));
        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(startTranslationX + x - startX);
            view.setTranslationY(startTranslationY + y - startY);
            if (n > 1 && startDistance > 0) {
                // With fingers 100 apart at the start and 150 apart now, the scale becomes
                // startScale × 1.5.
                view.setScaleX(startScale * distance / startDistance);
                view.setScaleY(startScale * distance / startDistance);
                view.setRotation(startRotation + angle - startAngle);
            }
        } else {
            // A finger went down or up: the gesture goes on from here.
            startX = x;
            startY = y;
            startDistance = n > 1 ? distance : 0;
            startAngle = angle;
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
            startScale = view.getScaleX();
            startRotation = view.getRotation();
        }
        e.recycle();
        return true;
    }
}
