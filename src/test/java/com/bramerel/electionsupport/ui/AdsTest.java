/*
 * Each test writes the ad network choice into PreferenceStore before the activity is created, then
 * inspects the ad objects or views that activity made. "g" selects the Google classes, and "f"
 * stands for the other types, which the tests expect to run on Audience Network.
 */
package com.bramerel.electionsupport.ui;

import static com.bramerel.electionsupport.ui.TestSupport.idle;
import static com.bramerel.electionsupport.ui.TestSupport.startMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A new store on the application context each time. The tests count on the activity built
     * afterwards reading what it wrote.
     */
    private static PreferenceStore config() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }


    @Test
    public void googleInterstitialLoadsAndShowsOnceOnBack() {
        config().setInterstitial("g");
        MainActivity activity = startMain();
        assertNotNull(activity.googleInterstitial);
        assertNull(activity.facebookInterstitial);
        // Back shows the loaded ad, and the field going null afterwards is taken as proof that it
        // was shown and then dismissed.
        activity.onBackPressed();
        assertNull("dismissed after it was shown", activity.googleInterstitial);
    }

    @Test
    public void otherInterstitialTypesUseAudienceNetwork() {
        config().setInterstitial("f");
        MainActivity activity = startMain();
        assertNull(activity.googleInterstitial);
        assertTrue(activity.facebookInterstitial.isAdLoaded());
        activity.onBackPressed();
        assertFalse(activity.facebookInterstitial.isAdLoaded());
    }

    @Test
    public void bannerNetworkFollowsItsType() {
        for (String type : new String[]{"f", "g"}) {
            config().setBanner(type);
            PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("ppUrl", "https://example.org/pp")).setup().get();
            // Lets the banner be added before the container is checked.
            idle();
            ViewGroup container = activity.findViewById(R.id.image_ad_pri);
            Class<?> expected = type.equals("f") ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class;
            // The type is the failure message, so a failure names the iteration.
            assertTrue(type, expected.isInstance(container.getChildAt(0)));
        }
    }
}
