/*
 * Robolectric tests of PolicyActivity, each starting it with a policy URL extra. With a network,
 * the URL must load in the WebView with an extra request header, and back must close the activity.
 * Without a network, a toast must appear and the activity must finish.
 */
package com.bramerel.electionsupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.bramerel.electionsupport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    /**
     * Both tests use this same ppUrl extra, so the URL asserted in the online test must match it.
     */
    private static ActivityController<PolicyActivity> create() {
        return Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("ppUrl", "https://example.org/pp"));
    }

    @Test
    public void onlineLoadsThePageWithItsHeaderAndBackLeaves() {
        PolicyActivity activity = create().setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.org/pp", shadowOf(webView).getLastLoadedUrl());
        // Only the header's presence is checked, not its value.
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("X-Requested-With"));
        // Checking this first ties the later true result to onBackPressed alone.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineSaysSoAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network's capabilities makes the device look offline; this must
        // happen before setup(), which drives the activity through creation.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        PolicyActivity activity = create().setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
