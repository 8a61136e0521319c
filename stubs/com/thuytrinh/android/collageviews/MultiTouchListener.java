/*
 * Replacement for the collage-views MultiTouchListener, which no registry serves: one finger drags
 * the view, two fingers scale and rotate it about its centre.
 */
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    private float lastRawX, lastRawY;
    private float lastSpan, lastAngle;
    private boolean dragResumes;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                dragResumes = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(view, event);
                lastAngle = angle(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays takes over the drag from where its next move is.
                dragResumes = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (!dragResumes) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    }
                    dragResumes = false;
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                } else {
                    float span = span(view, event);
                    float angle = angle(view, event);
                    if (lastSpan > 0) {
                        // Scale grows or shrinks without bound here; the collage-views listener
                        // clamps it between its minimumScale and maximumScale.
                        view.setScaleX(view.getScaleX() * span / lastSpan);
                        view.setScaleY(view.getScaleY() * span / lastSpan);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                }
                break;
        }
        return true;
    }

    /** Distance between the first two fingers on screen; the view's own scale is undone. */
    private static float span(View view, MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }

    /** Angle of the line between the first two fingers on screen, in degrees. */
    private static float angle(View view, MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx)) + view.getRotation();
    }
}
