// Replacement for the sticker library com.stickers (not served): a view that draws stickers over its content and lets them be moved, zoomed, rotated, flipped and deleted.
package com.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An icon drawn at one corner of the handled sticker; gravity 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
public class StickerIcon {
    static final float RADIUS = 30f;
    final Drawable drawable;
    final int gravity;
    StickerIconEvent iconEvent;
    float x, y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        drawable.draw(canvas);
    }

    boolean contains(float touchX, float touchY) {
        return Math.hypot(touchX - x, touchY - y) <= RADIUS;
    }
}
