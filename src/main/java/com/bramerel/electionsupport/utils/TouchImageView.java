package com.bramerel.electionsupport.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with two fingers, from its fitted size up to four times, and pans with
 * one finger while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale is relative to the fitted size and stays between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3.5, a gesture factor of 1.5 clamps to 4, so the matrix is
                // scaled by 4 / 3.5, about 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                // The fitted placement is copied before the first postScale, so the zoom builds on
                // it.
                useMatrix();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    /** Takes over the fitted placement once, so zooming starts from what is shown. */
    private void useMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event, or it would miss the start of a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch or at the fitted size.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(zoomMatrix);
                }
                // The position updates even when no pan happens, so a pan after a pinch does not
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // While zoomed the pager must not take the swipe away from the pan.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Consuming ACTION_DOWN is what keeps the rest of the gesture coming to this view.
        return true;
    }
}
