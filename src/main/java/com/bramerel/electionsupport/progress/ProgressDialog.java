/*
 * Everything goes through one platform Dialog made in the private constructor, which already has
 * no title and a see-through window, and create() is the only way to get one. setStyle,
 * setDimAmount and setCancellable each change that same dialog and return the wrapper. show,
 * dismiss and isShowing hand straight to it.
 */
package com.bramerel.electionsupport.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A dialog without a title that shows a spinning indicator over the dimmed screen. The setters
 * return this dialog so they can be chained after create().
 */
public class ProgressDialog {

    public enum ProgressStyle {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;

    private ProgressDialog(Context context) {
        dialog = new Dialog(context);
        // This must come before any content is set, and setStyle, which sets the content, can only
        // run after this constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static ProgressDialog create(Context context) {
        return new ProgressDialog(context);
    }

    public ProgressDialog setStyle(ProgressStyle style) {
        ProgressBar spinner = new ProgressBar(dialog.getContext());
        spinner.setIndeterminate(true);
        dialog.setContentView(spinner);
        return this;
    }

    public ProgressDialog setDimAmount(float dimAmount) {
        // The dim shows only with this flag set. The amount runs from 0, no dim, to 1, fully dark.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public ProgressDialog setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
