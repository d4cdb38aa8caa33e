package app.ui.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Utility class for loading values from Attribute resources.
 */
public class AttributeUtils {

    /**
     * Tries the resource id through AppCompatResources first, then a plain color on API 15 and
     * below, then the array's own list. Returns null when the attribute is not set.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // -1 marks "no color", so a color whose int value is -1 (opaque white) is not taken here
        // and falls through to the last read.
        if (Build.VERSION.SDK_INT <= 15) {
            // On old API levels, build the list from a single color when one is set.
            int color = a.getColor(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Gets a {@link ColorStateList} from the given {@link TintTypedArray} at the given index. The resource id
     * is resolved first; on old API levels a single color is tried next, and finally the value
     * is read from the array itself.
     *
     * @see TypedArray#getColorStateList(int)
     * @see TintTypedArray#getColorStateList(int)
     */
    public static ColorStateList getColorStateListFromAppCompat(
            Context context, TintTypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        if (Build.VERSION.SDK_INT <= 15) {
            // On old API levels, build the list from a single color when one is set.
            int color = a.getColor(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Follows one theme attribute reference before reading, so a value pointing at a theme
     * attribute still yields a pixel size.
     */
    public static int getDimensionPixelSize(
            Context context, TypedArray a, int index, int defValue) {
        TypedValue value = new TypedValue();
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            // The value is a theme attribute reference; resolve it through the theme.
            TypedArray platforma =
                    context
                            .getTheme()
                            .obtainStyledAttributes(new int[]{value.data});
            int retval = platforma.getDimensionPixelSize(0, defValue);
            // The size is read into retval first because the temporary array must not be used
            // after recycle.
            platforma.recycle();
            return retval;
        } else {
            return a.getDimensionPixelSize(index, defValue);
        }
    }

    /**
     * Gets a {@link Drawable} from the given {@link TypedArray} at the given index. The resource
     * id is resolved first using {@link AppCompatResources#getDrawable(Context, int)}; otherwise the value is read from
     * the array itself.
     */
    public static Drawable getDrawable(
            Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Prefers the primary attribute when it is set; otherwise returns the secondary index, even if
     * that one is unset too.
     */
    static int getValueIndex(TypedArray a, int primaryIndex, int secondaryIndex) {
        return a.hasValue(primaryIndex) ? primaryIndex : secondaryIndex;
    }

    /**
     * Returns null when the attribute is absent or holds no resource id.
     */
    public static TextAppearance createTextAppearance(
            Context context, TypedArray a, int primaryResourceIndex) {
        TextAppearance tao = null;
        if (a.hasValue(primaryResourceIndex)) {
            final int id = a.getResourceId(primaryResourceIndex, 0);
            if (id != 0) {
                tao = new TextAppearance(context, id);
            }
        }
        return tao;
    }

    /**
     * A fontScale of 1.3 or more counts as large and 2.0 or more as extra large, so 2.0 satisfies
     * both checks.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
