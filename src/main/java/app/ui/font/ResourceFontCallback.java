/*
 * Adapts font-loading callbacks to a single Applier: a retrieved font is applied as is, while a
 * failed request applies the fallback typeface given at construction. After cancel, neither
 * outcome reaches the Applier.
 */
package app.ui.font;

import android.graphics.Typeface;

public final class ResourceFontCallback extends TextAppearanceCallback {
    private final Applier callback;

    private final Typeface typeface;
    /**
     * Once set by cancel it is never cleared, so later results are dropped.
     */
    private boolean cancelled;

    public ResourceFontCallback(
            Applier callback,
            Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    private void applyFont(Typeface tf) {
        if (!cancelled) {
            callback.apply(tf);
        }
    }

    @Override
    public void onFontRequestFailed(int reason) {
        // The failure reason is discarded; the fallback typeface is applied instead.
        applyFont(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontWasRequestedBefore) {
        applyFont(typeface);
    }

    public void cancel() {
        cancelled = true;
    }

    public interface Applier {
        void apply(Typeface typeface);
    }
}
