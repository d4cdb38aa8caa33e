/*
 * Reads a text appearance style resource into fields (size, colors, style, font family, caps,
 * shadow, letter spacing) and turns them into a typeface and TextPaint settings. The typeface
 * comes from a font resource when one is set, otherwise from the family name, otherwise from a
 * generic face chosen by typefaceIndex. The typeface and fontResolved fields are shared by
 * getFont, fetchFont and the paint methods. Once fontResolved is true, getFont returns the stored
 * typeface and fetchFont reports it at once without loading again.
 */
package app.ui.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;

public class TextAppearance{

    private static final String TAG = "TextAppearance";
    public final String fontFamily;
    public float textSize;
    public final ColorStateList textColor;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    public final int textStyle;
    public final int typefaceIndex;

    private final int fontId;
    /**
     * Set even after a failed load, so a failure is never retried on this instance.
     */
    private boolean fontResolved = false;
    private Typeface typeface;

    //按钮字符无区分大小写
    public final boolean allCaps;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;

    //阴影
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    public TextAppearance(final Context context, final int id) {
        // Must be recycled before the array variable is reused for the second styleable below.
        TypedArray a = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        this.textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0f);

        this.textColor =
                AttributeUtils.getColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
        this.textColorLink =
                AttributeUtils.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        this.textColorHint =
                AttributeUtils.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);

        this.textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
        // Defaults to 1, which ensureTypeface maps to sans serif.
        this.typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);

        // The app-level fontFamily wins when present; otherwise the android attribute index is
        // used.
        int fontFamilyIndex =
                AttributeUtils.getValueIndex(a,
                        R.styleable.TextAppearance_fontFamily,
                        R.styleable.TextAppearance_android_fontFamily);
        // Zero when the family value is not a resource reference, e.g. a plain family name string.
        this.fontId = a.getResourceId(fontFamilyIndex, 0);
        this.fontFamily = a.getString(fontFamilyIndex);

        this.allCaps = a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor =
                AttributeUtils.getColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        this.shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        this.shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

        a.recycle();

        // Letter spacing is read only on API 21 and above; older levels record it as unset.
        if (Build.VERSION.SDK_INT >= 21) {
            a =
                    context.obtainStyledAttributes(id,
                            R.styleable.MaterialTextAppearance);
            hasLetterSpacing = a.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
            letterSpacing =
                    a.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0.0f);
            a.recycle();
        } else {
            hasLetterSpacing = false;
            letterSpacing = 0.0f;
        }
    }

    /**
     * Only fills typeface when still null, so a font already loaded from a resource is kept.
     */
    private void ensureTypeface() {
        if (typeface == null) {
            if (fontFamily != null) {
                typeface = Typeface.create(fontFamily, textStyle);
            }
        }

        if (typeface == null) {
            // E.g. typefaceIndex 3 with textStyle BOLD yields a bold monospace; an unknown index
            // such as 0 gives the default face.
            switch(typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * True only for a nonzero id for which ResourcesCompat.getCachedFont returns a non-null typeface.
     */
    private boolean hasFontId(Context context) {
        // If there is no font id, then we can't have Font Resources.
        if (this.fontId == 0) {
            return false;
        }

        Typeface fontTypeface = ResourcesCompat.getCachedFont(context, this.fontId);
        return fontTypeface != null;
    }

    public Typeface getTypeface(){
        ensureTypeface();
        return typeface;
    }
    public Typeface getFont(Context context) {

        // Returns the stored typeface even if the earlier load failed and a fallback was used.
        if (this.fontResolved) {
            return this.typeface;
        }

        // A restricted context skips resource loading and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                // Loads the font synchronously, then applies textStyle on top of it.
                Typeface typeface = ResourcesCompat.getFont(context, this.fontId);
                this.typeface = typeface;
                if (this.typeface != null) {
                    this.typeface = Typeface.create(typeface, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Ignored; the fallback typeface below is used instead.
            } catch (Exception e) {
                Log.d(TAG, "Error loading font " + fontFamily, e);
            }
        }
        // Covers both a null result and a caught exception with a family-name or generic fallback.
        ensureTypeface();

        this.fontResolved = true;
        return this.typeface;
    }

    /**
     * The paint gets the current typeface immediately so text can draw before the resource font
     * arrives.
     */
    public void applyFontAsync(Context context, TextPaint textPaint, TextAppearanceCallback callback) {
        applyStyleToPaint(textPaint, getTypeface());
        TextAppearanceCallback wrappedCallback = new TextAppearanceCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                // Reapplies style to the same paint with the retrieved font before passing the
                // result on.
                applyStyleToPaint(textPaint, typeface);
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRequestFailed(int reason) {
                callback.onFontRequestFailed(reason);
            }
        };
        fetchFont(context, wrappedCallback);
    }

    /**
     * Reports at once when the font is already resolved or no font id is set; otherwise it reports
     * from ResourcesCompat.getFont's callbacks. Every path sets fontResolved, so later calls answer immediately.
     */
    public void fetchFont(Context context, final TextAppearanceCallback callback) {
        if (hasFontId(context)) {
            // The font is already cached, so this resolves it synchronously and sets fontResolved.
            getFont(context);
        } else {
            // Without a cached font, fall back to the family name or a generic typeface.
            ensureTypeface();
        }
        // No font resource to fetch, so the fallback from ensureTypeface is final.
        if (this.fontId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            // Asynchronous path, reached only when fontId is nonzero and the font was not cached.
            ResourcesCompat.getFont(
                    context,
                    this.fontId,
                    new ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrievalFailed(int reason) {
                            fontResolved = true;
                            callback.onFontRequestFailed(reason);
                        }

                        @Override
                        public void onFontRetrieved(Typeface font) {
                            // Style is applied on top of the loaded font before it is stored and
                            // reported with false.
                            typeface = Typeface.create(font, textStyle);
                            fontResolved = true;
                            callback.onFontRetrieved(typeface, false);
                        }
                    },
                    null);
        } catch (Resources.NotFoundException e) {
            fontResolved = true;
            // Failures here are reported with fixed reason codes rather than one from
            // ResourcesCompat.
            callback.onFontRequestFailed(1);
        } catch (Exception e) {
            Log.d(TAG, "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontRequestFailed(-3);
        }
    }

    /**
     * Sets font, then color and shadow from the paint's current drawableState; e.g. with no
     * shadowColor the shadow layer is drawn transparent.
     */
    public void updateDrawState(Context context, TextPaint textPaint, TextAppearanceCallback callback) {
        applyFontToPaint(context, textPaint, callback);
        ColorStateList textColor = this.textColor;
        textPaint.setColor(
                textColor != null
                        ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                        : Color.BLACK);

        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        textPaint.setShadowLayer(
                radius,
                dx,
                dy,
                shadowColor != null
                        ? shadowColor.getColorForState(
                        textPaint.drawableState, shadowColor.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    public void applyFontToPaint(Context context, TextPaint paint, TextAppearanceCallback callback) {
        // A cached font is applied synchronously; otherwise the async path paints a fallback first
        // and updates the paint later.
        if (hasFontId(context)) {
            applyStyleToPaint(paint, getFont(context));
        } else {
            applyFontAsync(context,paint,callback);
        }
    }

    public void applyStyleToPaint(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);

        // Keeps the requested style bits the typeface lacks; e.g. textStyle BOLD_ITALIC (3) on a
        // BOLD typeface (1) gives 2, so italic is faked by skew and bold is not faked.
        int fakeStyle = this.textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);

        // textSize is in pixels, as read by getDimension.
        textPaint.setTextSize(this.textSize);

        // Letter spacing is set only when the style defined it, leaving the paint's value
        // untouched otherwise.
        if ((Build.VERSION.SDK_INT >= 21) && this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

}
