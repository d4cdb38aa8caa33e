/*
 * Tests MainActivity's start screen, its remote settings and update prompt, the more-apps list,
 * the sliding menu, back handling and native ad placement. A local HttpServer serves apps.json
 * with a body and status set by each test, and it counts the requests. Remote settings come from a
 * JSON file in a temporary folder, whose URL goes into the firebase.database.url system property.
 * That property is cleared before and after every test so one test's settings cannot reach the
 * next.
 */
package com.bramerel.electionsupport.ui;

import static com.bramerel.electionsupport.ui.TestSupport.clickItem;
import static com.bramerel.electionsupport.ui.TestSupport.idle;
import static com.bramerel.electionsupport.ui.TestSupport.startMain;
import static com.bramerel.electionsupport.ui.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Counts the hits on apps.json; the settings test waits for exactly one.
     */
    private final AtomicInteger appsRequests = new AtomicInteger();
    /**
     * The body and status served for apps.json, which tests set before starting the activity.
     */
    private String appsJson = "";
    private int appsStatus = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which appsUrl reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/apps.json", exchange -> {
            appsRequests.incrementAndGet();
            byte[] body = appsJson.getBytes(StandardCharsets.UTF_8);
            // The length of the byte array, not of the string, is sent, so multi-byte UTF-8 text
            // keeps the right content length.
            exchange.sendResponseHeaders(appsStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Each test starts with no database URL set unless it calls useDatabase.
        System.clearProperty("firebase.database.url");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("firebase.database.url");
    }

    private String appsUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/apps.json";
    }

    /**
     * Writes ele_sup.json with ver and ver_chk taken from the arguments, ad values f, g and x, ads
     * pointing at the local apps.json, and a policy URL. For ("9.9", "1") the config holds ver
     * "9.9" with the check on.
     */
    private void useDatabase(String ver, String verChk) throws Exception {
        File dir = folder.newFolder();
        Files.writeString(new File(dir, "ele_sup.json").toPath(), "{\"config\":{\"ver\":\"" + ver + "\",\"ver_chk\":\"" + verChk
                + "\",\"bnr\":\"f\",\"inter\":\"g\",\"ntv\":\"x\",\"ads\":\"" + appsUrl() + "\",\"pp\":\"https://example.org/pp\"}}");
        // The trailing slash of the folder URI is stripped, so the property ends at the folder
        // name.
        System.setProperty("firebase.database.url", dir.toURI().toString().replaceAll("/$", ""));
    }


    @Test
    public void startShowsTitleButtonsMenuAndAd() {
        MainActivity activity = startMain();
        // A fresh start shows the header, both buttons, the four fixed menu rows and the visible
        // ad placeholder.
        assertEquals("Election Support", activity.headerText.getText().toString());
        assertTrue(activity.findViewById(R.id.ll_create).isShown());
        assertTrue(activity.findViewById(R.id.ll_myAlb).isShown());
        assertEquals(4, activity.menuRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.adPlaceholder.getVisibility());
    }

    @Test
    public void remoteSettingsAreStoredAndOfferTheUpdate() throws Exception {
        useDatabase("9.9", "1");
        appsJson = "{\"status\":\"Fail\"}";
        MainActivity activity = startMain();
        // Waits until the policy URL has loaded and apps.json has been fetched once. The Fail
        // status body must add no rows.
        waitUntil(() -> "https://example.org/pp".equals(activity.privacyPolicyUrl) && appsRequests.get() == 1);

        // The remote values f, g, x and version 9.9 must end up in PreferenceStore.
        PreferenceStore config = new PreferenceStore(activity);
        assertEquals("f", config.getBanner());
        assertEquals("g", config.getInterstitial());
        assertEquals("x", config.getNativeAd());
        assertEquals("9.9", config.getVersion());
        // 9.9 differs from the installed version and the check is on, so the Update dialog must
        // show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.dial_title)).getText().toString());
        dialog.findViewById(R.id.dial_now).performClick();
        // Tapping update now opens a store page whose data ends with this app's id.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=com.bramerel.electionsupport"));
    }

    @Test
    public void updateIsOfferedOnlyForAnotherVersionWithTheCheckOn() throws Exception {
        String installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.bramerel.electionsupport", 0).versionName;
        // There are three cases that must not offer an update: the installed version with the
        // check on, another version with the check off, and an empty version with the check on.
        for (String[] remote : new String[][]{{installed, "1"}, {"9.9", "0"}, {"", "1"}}) {
            useDatabase(remote[0], remote[1]);
            MainActivity activity = startMain();
            waitUntil(() -> "https://example.org/pp".equals(activity.privacyPolicyUrl));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A test passes if there is no dialog at all or a dialog without the custom title. The
            // message names the case that failed.
            assertTrue(remote[0] + "/" + remote[1], dialog == null || dialog.findViewById(R.id.dial_title) == null);
            // Reset so the next case cannot see this case's dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void moreAppsAddHeaderAndRowsButNotThisApp() {
        // One entry is another app and one carries this app's own package, which must be left out.
        appsJson = "{\"status\":\"Success\",\"url\":\"market://details?id=\",\"apps\":["
                + "{\"pack\":\"com.example.other\",\"name\":\"Other\",\"thumb\":\"\"},"
                + "{\"pack\":\"com.bramerel.electionsupport\",\"name\":\"Self\",\"thumb\":\"\"}]}";
        MainActivity activity = startMain();
        activity.loadMoreApps(appsUrl());
        // Four fixed rows, plus the header, plus the one other app make six.
        waitUntil(() -> activity.menuRecycler.getAdapter().getItemCount() == 6);
        assertEquals("MORE APPS BY DEVELOPER", activity.menuItems.get(4).getTitle());
        assertEquals("Other", activity.menuItems.get(5).getTitle());

        // a holder that showed the header, and the last row's missing stripe, is reused for row 0
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = activity.menuRecycler.getAdapter();
        // A view type 0 holder is bound to the last row, then the header, then row 0. Row 0 must
        // come out with the menu shown, the header text gone and the stripe visible, so every bind
        // has to reset all three views.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.menuRecycler, 0);
        adapter.bindViewHolder(holder, 5);
        adapter.bindViewHolder(holder, 4);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_item_menu).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_ite_more).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.view_stripe).getVisibility());

        clickItem(activity.menuRecycler, 5, R.id.ll_item_menu);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened URL is the JSON's url prefix followed by the app's pack.
        assertEquals("market://details?id=com.example.other", opened.getDataString());
    }

    @Test
    public void failedMoreAppsFetchLeavesTheFourRows() {
        appsStatus = 500;
        MainActivity activity = startMain();
        activity.loadMoreApps(appsUrl());
        // Once the request is seen, the sleep gives any response handling time to post to the main
        // looper, and idle() runs it. A late row insert would therefore show in the count.
        waitUntil(() -> appsRequests.get() >= 1);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
        // A 500 response leaves the four fixed rows.
        assertEquals(4, activity.menuRecycler.getAdapter().getItemCount());
    }

    @Test
    public void slidingMenuTogglesAndOpensItsEntries() {
        MainActivity activity = startMain();
        activity.menuIcon.performClick();
        // Idling a second lets the drawer finish moving; the check accepts either of two drawer
        // states.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.slidingMenu.getDrawerState() == 8 || activity.slidingMenu.getDrawerState() == 4);

        // Row 0 opens the store page, row 1 a share chooser, row 2 PolicyActivity with a ppUrl
        // extra, and row 3 AlbumActivity.
        clickItem(activity.menuRecycler, 0, R.id.ll_item_menu);
        assertEquals("http://play.google.com/store/apps/details?id=com.bramerel.electionsupport",
                shadowOf(activity).getNextStartedActivity().getDataString());
        clickItem(activity.menuRecycler, 1, R.id.ll_item_menu);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        clickItem(activity.menuRecycler, 2, R.id.ll_item_menu);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.hasExtra("ppUrl"));
        clickItem(activity.menuRecycler, 3, R.id.ll_item_menu);
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenWarnsThenLeaves() {
        MainActivity activity = startMain();
        // Opened without animation, so idle() is enough to settle it.
        activity.slidingMenu.openMenu(false);
        idle();
        // With the drawer open, the first back press only closes it: no finish and no toast.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        // The next press only warns.
        assertEquals("BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 s the warning has expired, so the next press warns again. The press after
        // that, inside the new window, finishes the activity.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse("a press after 2 s warns again", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleNativeAdFillsThePlaceholderForAnotherType() {
        // The ad type is stored before startMain so the new activity reads it. Type f must attach
        // primaryFragment with a Sponsored label. Type g must attach secondaryFragment, put one
        // child into googleId and keep the placeholder visible.
        new PreferenceStore(RuntimeEnvironment.getApplication()).setNativeAd("f");
        MainActivity facebook = startMain();
        assertNotNull(facebook.primaryFragment);
        assertEquals("Sponsored", ((TextView) facebook.findViewById(R.id.native_ad_sponsored_label)).getText().toString());

        new PreferenceStore(RuntimeEnvironment.getApplication()).setNativeAd("g");
        MainActivity google = startMain();
        assertNotNull(google.secondaryFragment);
        assertEquals(1, ((android.view.ViewGroup) google.findViewById(R.id.googleId)).getChildCount());
        assertEquals(View.VISIBLE, google.adPlaceholder.getVisibility());
    }
}
