/*
 * Works on an int array of ARGB pixels taken from a downscaled copy. blurRows averages each row
 * with a sliding window and writes the result transposed into a second array. Calling it twice
 * with the arrays and sizes swapped therefore blurs rows, then columns, and leaves the pixels
 * upright again. Three box passes in a row come close to a Gaussian blur. equals, hashCode and
 * updateDiskCacheKey depend only on radius and sampling, so Glide's caches treat two instances
 * with the same values as one transformation.
 */
package com.bramerel.electionsupport.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales the image down by the sampling factor and blurs it with a box blur of the given radius,
 * run three times in each direction, in plain Java.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.bramerel.electionsupport.utils.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division shrinks the size: 1000x600 with sampling 4 becomes 250x150. Math.max
        // keeps at least one pixel, and sampling must be at least 1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            // Each pass writes its result transposed, so two passes blur both directions.
            blurRows(pixels, buffer, width, height);
            blurRows(buffer, pixels, height, width);
        }
        Bitmap blurred = pool.get(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        // The scaled copy is recycled only when it is a new bitmap, since the input belongs to the
        // caller.
        if (scaled != toTransform) scaled.recycle();
        return blurred;
    }

    private void blurRows(int[] in, int[] out, int width, int height) {
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Clamping repeats the edge pixel: at x = 0 with radius 2, the window reads index 0
            // three times, then 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + clamp(i, width)];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // Drops the pixel leaving the window and adds the one entering, so the sums hold
                // the window for x + 1 without adding up all 2 * radius + 1 values again.
                int gone = in[row + clamp(x - radius, width)];
                int next = in[row + clamp(x + radius + 1, width)];
                a += (next >>> 24) - (gone >>> 24);
                r += ((next >> 16) & 0xFF) - ((gone >> 16) & 0xFF);
                g += ((next >> 8) & 0xFF) - ((gone >> 8) & 0xFF);
                b += (next & 0xFF) - (gone & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
