/*
 * Receives the result of a font request: either the typeface or a failure reason code.
 */
package app.ui.font;

import android.graphics.Typeface;

public abstract class TextAppearanceCallback {
    /**
     * The flag is true when the font was reported at once from resolved state, and false when it
     * arrives later from a ResourcesCompat callback.
     */
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);
    public abstract void onFontRequestFailed(int reason);
}
