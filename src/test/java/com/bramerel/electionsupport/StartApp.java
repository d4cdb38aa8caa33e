/*
 * The single test builds MainActivity and lays it out through Robolectric, then waits for it to
 * settle. It then draws the decor view into a bitmap and walks the view tree depth first for
 * visible text.
 */
package com.bramerel.electionsupport;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.electionsupport.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: creates MainActivity as Android would, with the sample database in stubs/database,
 * saves a picture of its window to target/start.png and prints the texts it shows. Kept out of
 * the normal test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // This is set before the activity is built. The regex strips the trailing slash that toURI
        // adds to a directory, so .../stubs/database/ becomes .../stubs/database.
        System.setProperty("firebase.database.url", new File("stubs/database").toURI().toString().replaceAll("/$", ""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About two seconds of idling: each round runs the queued main-looper tasks, then sleeps
        // so work on other threads can post its results back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png; it shows:");
        printTexts(window);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
