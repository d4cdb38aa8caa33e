/*
 * Builds an Intent that opens UCropActivity, carrying the source and destination URIs and any crop
 * settings as extras in one Bundle under fixed string keys. A caller starts with of(), may chain
 * withAspectRatio and withOptions in any order, and then calls start, startForResult or
 * buildIntent. After the activity returns, getOutputUri and getError read the result Intent using
 * the same key scheme.
 */
package com.bramerel.electionsupport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.bramerel.electionsupport.ui.UCropActivity;

public class CropBuilder {
    /**
     * The same Intent object is reused, so calling buildIntent more than once adds extras to one
     * Intent.
     */
    private Intent intent = new Intent();
    /**
     * Collects every setting and is copied into the Intent only when buildIntent runs.
     */
    private Bundle options = new Bundle();

    public static class Options {
        private final Bundle bundle = new Bundle();

        public Bundle getBundle() {
            return bundle;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString("com.bramerel.electionsupport.CompressionFormatName", format.name());
        }

        public void setMaxSize(int maxSizeX, int maxSizeY) {
            bundle.putInt("com.bramerel.electionsupport.MaxSizeX", maxSizeX);
            bundle.putInt("com.bramerel.electionsupport.MaxSizeY", maxSizeY);
        }

    }

    private CropBuilder(Uri source, Uri destination) {
        options.putParcelable("com.bramerel.electionsupport.InputUri", source);
        options.putParcelable("com.bramerel.electionsupport.OutputUri", destination);
    }

    /**
     * Reads the key that the constructor used for the destination URI.
     */
    public static Uri getOutputUri(Intent data) {
        return data.getParcelableExtra("com.bramerel.electionsupport.OutputUri");
    }

    public static Throwable getError(Intent data) {
        return (Throwable) data.getSerializableExtra("com.bramerel.electionsupport.Error");
    }

    public static CropBuilder of(Uri source, Uri destination) {
        return new CropBuilder(source, destination);
    }

    public Intent buildIntent(Context context) {
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(options);
        return intent;
    }

    public void start(Activity activity) {
        // Uses the fixed request code 69, which the caller's onActivityResult has to match.
        startForResult(activity, 69);
    }

    public void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(buildIntent(activity), requestCode);
    }

    public CropBuilder withAspectRatio(float x, float y) {
        options.putFloat("com.bramerel.electionsupport.AspectRatioX", x);
        options.putFloat("com.bramerel.electionsupport.AspectRatioY", y);

        return this;
    }

    /**
     * Send cropping specific options.
     *
     * @param options - cropping parameters, such as compression format and maximum result size
     */
    public CropBuilder withOptions(CropBuilder.Options options) {
        // putAll replaces keys that are already present, so a later call overrides earlier
        // compression or size values.
        this.options.putAll(options.getBundle());

        return this;
    }
}
