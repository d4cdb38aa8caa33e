/*
 * Each call checks the filter's class in turn and sets only the first matching parameter, so a
 * filter of any other class is left as it is. The value comes from a straight-line map of the
 * percentage onto that filter's start and end.
 */
package com.bramerel.electionsupport.utils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Moves the one parameter of an adjustable filter over its range as the seek bar goes from 0 to
 * 100. Brightness, contrast, saturation, hue, sepia, sharpen and monochrome can be adjusted; other
 * filters have nothing to adjust.
 */
public class FilterAdjuster {
    /**
     * adjust changes this instance in place and returns nothing.
     */
    private final GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Percentages outside 0 to 100 are not clamped, so range carries them past the ends: 150 for
     * brightness gives 2.0.
     */
    public void adjust(int percentage) {
        if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
        } else if (filter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageHueFilter) {
            ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
        } else if (filter instanceof GPUImageSepiaToneFilter) {
            ((GPUImageSepiaToneFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
        } else if (filter instanceof GPUImageMonochromeFilter) {
            ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
        }
    }

    private static float range(int percentage, float start, float end) {
        // A linear map: brightness at 50 gives 2 * 50 / 100 - 1 = 0, and hue at 25 gives 360 * 25
        // / 100 = 90.
        return (end - start) * percentage / 100.0f + start;
    }
}
