package com.bramerel.electionsupport.utils;

import jp.co.cyberagent.android.gpuimage.d_2;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.x;
import jp.co.cyberagent.android.gpuimage.y;

/**
 * Moves the one parameter of an adjustable filter over its range as the seek bar goes from 0 to
 * 100. Brightness, contrast, saturation, hue, sepia, sharpen and monochrome can be adjusted; other
 * filters have nothing to adjust.
 */
public class FilterAdjuster {
    private final j filter;

    public FilterAdjuster(j filter) {
        this.filter = filter;
    }

    public void adjust(int percentage) {
        if (filter instanceof d_2) {
            ((d_2) filter).setBrightness(range(percentage, -1.0f, 1.0f));
        } else if (filter instanceof f) {
            ((f) filter).setContrast(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof w) {
            ((w) filter).setSaturation(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof o) {
            ((o) filter).setHue(range(percentage, 0.0f, 360.0f));
        } else if (filter instanceof x) {
            ((x) filter).setIntensity(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof y) {
            ((y) filter).setSharpness(range(percentage, -4.0f, 4.0f));
        } else if (filter instanceof q) {
            ((q) filter).setIntensity(range(percentage, 0.0f, 1.0f));
        }
    }

    private static float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }
}
