// Replacement for the sticker library com.stickers (not served): a view that draws stickers over its content and lets them be moved, zoomed, rotated, flipped and deleted.
package com.stickers;

import android.view.MotionEvent;

/** What a touch on a sticker's icon does to the sticker being handled. */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
