package com.bramerel.electionsupport.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image that CropBuilder hands in, centred to the requested aspect ratio, scales it down
 * to fit the maximum size and writes it to the output URI in the requested format. Returns
 * RESULT_OK with the output URI, or result code 96 with the error.
 */
public class UCropActivity extends AppCompatActivity {
    /**
     * Each extra key is this prefix plus a suffix such as ".InputUri". The keys must match what
     * CropBuilder puts in.
     */
    private static final String EXTRA_PREFIX = "com.bramerel.electionsupport";
    public static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri outputUri = intent.getParcelableExtra(EXTRA_PREFIX + ".OutputUri");
        try {
            Uri inputUri = intent.getParcelableExtra(EXTRA_PREFIX + ".InputUri");
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(inputUri)) {
                // decodeStream returns null for data it cannot decode, hence the check below.
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) throw new IOException("Cannot decode the image " + inputUri);

            // A missing ratio extra defaults to 0, which means no crop.
            Bitmap cropped = cropToAspectRatio(source, intent.getFloatExtra(EXTRA_PREFIX + ".AspectRatioX", 0),
                    intent.getFloatExtra(EXTRA_PREFIX + ".AspectRatioY", 0));
            Bitmap result = scaleWithin(cropped, intent.getIntExtra(EXTRA_PREFIX + ".MaxSizeX", 0),
                    intent.getIntExtra(EXTRA_PREFIX + ".MaxSizeY", 0));

            String formatName = intent.getStringExtra(EXTRA_PREFIX + ".CompressionFormatName");
            // valueOf throws for an unknown format name, and that ends in RESULT_ERROR.
            Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
            try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
                // Quality 90 applies to JPEG and WEBP. PNG ignores the quality value.
                result.compress(format, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PREFIX + ".OutputUri", outputUri));
        } catch (Exception e) {
            // The exception travels as a Serializable extra under ".Error".
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_PREFIX + ".Error", e));
        }
        // Reached on both paths. This activity never shows any UI.
        finish();
    }

    /** The largest centred part of the bitmap with the ratio x:y; the whole bitmap without a ratio. */
    static Bitmap cropToAspectRatio(Bitmap source, float x, float y) {
        if (x <= 0 || y <= 0) return source;
        int width = source.getWidth();
        int height = source.getHeight();
        // Example: a 3000x4000 source at 16:9 gives cropWidth = min(3000, 7111) = 3000 and
        // cropHeight = min(4000, 1688) = 1688, offset (0, 1156).
        int cropWidth = Math.min(width, Math.round(height * x / y));
        int cropHeight = Math.min(height, Math.round(cropWidth * y / x));
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** Scales down, keeping the ratio, until both sides are within the maximum; 0 means no maximum. */
    static Bitmap scaleWithin(Bitmap bitmap, int maxWidth, int maxHeight) {
        float factor = 1f;
        if (maxWidth > 0) factor = Math.min(factor, (float) maxWidth / bitmap.getWidth());
        if (maxHeight > 0) factor = Math.min(factor, (float) maxHeight / bitmap.getHeight());
        // Never scales up. A factor of 1 or more returns the same bitmap.
        if (factor >= 1f) return bitmap;
        // Example: 3000x1688 with a maximum of 1080x1080 gives factor 0.36, so 1080x608. Math.max
        // keeps each side at least 1 px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }
}
