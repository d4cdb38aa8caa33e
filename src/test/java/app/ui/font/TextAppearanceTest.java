/*
 * Checks TextAppearance against the Material Components button style under the app theme. It
 * covers the values the class reads, what updateDrawState puts on a TextPaint, and how
 * applyStyleToPaint fakes only what a typeface lacks. It also checks how ResourceFontCallback
 * passes typefaces on until it is cancelled.
 */
package app.ui.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private TextAppearance button() {
        context.setTheme(com.bramerel.electionsupport.R.style.AppTheme);
        return new TextAppearance(context, com.google.android.material.R.style.Base_TextAppearance_MaterialComponents_Button);
    }

    @Test
    public void styleIsReadAndAppliedToThePaint() {
        TextAppearance appearance = button();
        assertEquals("sans-serif-medium", appearance.fontFamily);
        List<Typeface> retrieved = new ArrayList<>();
        TextPaint paint = new TextPaint();
        appearance.updateDrawState(context, paint, new TextAppearanceCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                // The font must arrive at once, inside updateDrawState, so the assertions after
                // the call can see it.
                assertTrue(fontResolvedSynchronously);
                retrieved.add(typeface);
            }

            @Override
            public void onFontRequestFailed(int reason) {
                throw new AssertionError("no font request to fail");
            }
        });
        // 14sp is turned into pixels with the test display's metrics, so the check holds at any
        // density.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        assertEquals(size, paint.getTextSize(), 0.01f);
        assertEquals(0.0893f, paint.getLetterSpacing(), 0.001f);
        assertEquals(appearance.textColor.getDefaultColor(), paint.getColor());
        assertEquals(1, retrieved.size());
        assertSame(retrieved.get(0), paint.getTypeface());
        // Bold may come from the typeface itself or be faked on the paint, and either passes.
        assertTrue(paint.getTypeface().isBold() || paint.isFakeBoldText());
    }

    @Test
    public void onlyTheStyleTheTypefaceLacksIsFaked() {
        TextAppearance appearance = button();
        TextPaint paint = new TextPaint();
        // The plain default typeface lacks the bold the style asks for, so bold is faked. The bold
        // typeface has it, so the fake is turned off again. With no italic asked for, the skew
        // stays 0.
        appearance.applyStyleToPaint(paint, Typeface.DEFAULT);
        assertTrue(paint.isFakeBoldText());
        appearance.applyStyleToPaint(paint, Typeface.DEFAULT_BOLD);
        assertFalse(paint.isFakeBoldText());
        assertEquals(0f, paint.getTextSkewX(), 0f);
    }

    @Test
    public void fontCallbackForwardsTheFallbackOnFailureAndNothingOnceCancelled() {
        List<Typeface> applied = new ArrayList<>();
        ResourceFontCallback callback = new ResourceFontCallback(applied::add, Typeface.SERIF);
        // A failure hands on the SERIF fallback, and a later retrieval hands on its own typeface.
        // After cancel the SANS_SERIF result is dropped, so the list holds exactly those two, in
        // that order.
        callback.onFontRequestFailed(1);
        callback.onFontRetrieved(Typeface.MONOSPACE, false);
        callback.cancel();
        callback.onFontRetrieved(Typeface.SANS_SERIF, false);
        assertEquals(List.of(Typeface.SERIF, Typeface.MONOSPACE), applied);
    }
}
