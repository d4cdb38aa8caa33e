/*
 * Lets one ImageView inside a RelativeLayout be dragged with one finger and scaled and rotated
 * with two. Each touch event updates the view's layout margins and its scale and rotation
 * properties. The shared touchMode field links the gesture phases: pointer-down events choose the
 * mode, and ACTION_MOVE acts on it. The listener expects the view's drawable to be a
 * BitmapDrawable and its layout params to be RelativeLayout params.
 */
package com.bramerel.electionsupport.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageTouchController {
    /**
     * Last scale accepted during a pinch; it stays 0 until the first pinch is accepted.
     */
    float scale;
    /**
     * 0 is idle, 1 is a one-finger drag, and 2 is a two-finger scale and rotate.
     */
    private int touchMode = 0;
    /**
     * initialDistance starts at 1 and is replaced at each second-finger down, before any pinch
     * division uses it.
     */
    private float initialDistance = 1f, initialAngle = 0f, currentAngle = 0f;

    public ImageTouchController(ImageView imageLayout) {

        // The view starts as a 500 by 500 pixel box placed 50 pixels from the parent's left and
        // top.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                500, 500);
        relativeParams.leftMargin = 50;
        relativeParams.topMargin = 50;
        relativeParams.bottomMargin = -500;
        relativeParams.rightMargin = -500;
        imageLayout.setLayoutParams(relativeParams);

        imageLayout.setDrawingCacheEnabled(true);

        imageLayout.setOnTouchListener(new View.OnTouchListener() {
            RelativeLayout.LayoutParams params;
            int startWidth;
            int startHeight;
            float dx = 0, dy = 0, x = 0, y = 0;
            float angle = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((BitmapDrawable) ((ImageView) v).getDrawable()).setAntiAlias(true);
                // Masking removes the pointer-index bits, so the POINTER_DOWN and POINTER_UP cases
                // match any extra finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        startWidth = params.width;
                        startHeight = params.height;
                        // Stores the offset between the finger and the view's margins so the grab
                        // point stays under the finger; e.g. a raw x of 300 with leftMargin 50
                        // gives dx 250, and moving to 400 sets leftMargin to 150.
                        dx = event.getRawX() - params.leftMargin;
                        dy = event.getRawY() - params.topMargin;
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        initialDistance = calculateSpacing(event);
                        // If the fingers are 10 pixels apart or closer, touchMode stays at its
                        // current value, which keeps later scale ratios away from a tiny divisor.
                        if (initialDistance > 10f) {
                            touchMode = 2;
                        }
                        // The angle is recorded even when the mode did not switch to 2.
                        initialAngle = calculateAngle(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger stops all movement, and the remaining finger does
                        // nothing until a new ACTION_DOWN.
                        touchMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            x = event.getRawX();
                            y = event.getRawY();
                            params.leftMargin = (int) (x - dx);
                            params.topMargin = (int) (y - dy);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            currentAngle = calculateAngle(event);
                            angle = currentAngle - initialAngle;
                            x = event.getRawX();
                            y = event.getRawY();

                            float newDistance = calculateSpacing(event);
                            if (newDistance > 10f) {
                                // The event's points are in the view's own coordinates, which
                                // shrink as it grows, so this is the scale at pointer down times
                                // the change in finger spacing on screen, e.g. spacing 100 to 150
                                // from scaleX 1.0 gives 1.5. Values at or below 0.6 are dropped so
                                // the image cannot shrink away.
                                float scale = (newDistance / initialDistance)
                                        * ((ImageView) v).getScaleX();
                                if (scale > 0.6) {
                                    ImageTouchController.this.scale = scale;
                                    ((ImageView) v).setScaleX(scale);
                                    ((ImageView) v).setScaleY(scale);
                                }
                            }

                            // Zero duration applies the rotation at once. The angles are measured
                            // in the view's own coordinates, which turn with it, so the angle since
                            // the second finger went down is only the part not yet applied.
                            v.animate()
                                    .rotationBy(angle)
                                    .setDuration(0)
                                    .setInterpolator(new LinearInterpolator())
                                    .start();

                            // During a pinch the view also follows the first finger, using the dx
                            // and dy offset taken at ACTION_DOWN.
                            x = event.getRawX();
                            y = event.getRawY();

                            params.leftMargin = (int) (x - dx);
                            params.topMargin = (int) (y - dy);
                        } else {
                            // neither a drag nor a two-finger gesture: leave the view as is
                            break;
                        }

                        params.rightMargin = 0;
                        params.bottomMargin = 0;

                        // For example, leftMargin 100 with width 500 gives rightMargin 2600, and
                        // topMargin 80 with height 500 gives bottomMargin 5080.
                        params.rightMargin = params.leftMargin + (5 * params.width);
                        params.bottomMargin = params.topMargin + (10 * params.height);

                        // Setting the params again makes the layout re-run with the new margins.
                        imageLayout.setLayoutParams(params);
                        break;
                }
                // Every event is consumed, so the view keeps receiving the rest of each gesture.
                return true;
            }
        });
    }

    /**
     * Returns the angle, in degrees from -180 to 180, of the line from pointer 1 to pointer 0 in
     * view coordinates; two pointers must be down.
     */
    private float calculateAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns the straight-line distance between the first two pointers; e.g. deltas of 30 and 40
     * give 50.
     */
    private float calculateSpacing(MotionEvent event) {
        float delta_x = event.getX(0) - event.getX(1);
        float delta_y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(delta_x * delta_x + delta_y * delta_y);
    }
}
