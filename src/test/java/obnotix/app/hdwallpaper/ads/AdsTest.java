/*
 * Tests house ads ("etc") and AdMob ads in the ad_type slots used by the splash, the main banner
 * and the exit flow, against the test server's settings. saveSettings copies the settings before
 * each test and restoreSettings writes each saved key back afterwards, so per-test slot and
 * ad_link edits do not reach other tests. In these tests the number that leads ad_link is one more
 * than the slot index being enabled. An AdMob slot with no ad available must fall back to the
 * usual behaviour.
 */
package obnotix.app.hdwallpaper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.dialog.EndPopupDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ApiTestBase {

    private JSONObject saved;

    @Before
    public void saveSettings() throws Exception {
        // Round-tripping through toString makes an independent copy, so later puts on the live
        // settings do not change the saved values.
        saved = new JSONObject(server.settings().toString());
    }

    @After
    public void restoreSettings() throws Exception {
        // Each saved top-level key is put back whole, which also restores the ad_type array that
        // slot() edits in place.
        for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.settings().put(key, saved.get(key));
        }
    }

    /** One ad_type slot: enabled, its network, shown every time. */
    private void slot(int index, String type) throws Exception {
        server.settings().getJSONArray("ad_type").getJSONObject(index).put("enable", true).put("type", type).put("percentage", 100);
    }

    private String image(String colour) {
        // The image is served by the same test server: the api.php path is swapped for an images
        // path with an id query.
        return server.apiUrl().replace("api.php", "images/" + colour + ".png?id=ad");
    }

    @Test
    public void theMainScreensHouseBannerOpensItsLink() throws Exception {
        slot(3, "etc");
        // ad_link holds the number, the image URL and the target link, separated by '|'; here slot
        // index 3 pairs with 4.
        server.settings().put("ad_link", "4|" + image("FDD835") + "|https://example.com/promo");
        MainActivity main = start();
        ViewGroup banner = main.findViewById(R.id.ll_adView);
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
        // Tapping the banner's single child must start an ACTION_VIEW intent for the ad's link.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/promo", opened.getDataString());
    }

    @Test
    public void leavingWithHouseAdsShowsTheEndPopup() throws Exception {
        slot(4, "etc");
        server.settings().put("ad_link", "5|" + image("8E24AA") + "|https://example.com/bye");
        MainActivity main = start();
        // With a house ad in the exit slot, Back at the dashboard shows EndPopupDialog instead of
        // the exit question.
        main.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof EndPopupDialog && popup.isShowing());
        ((ViewGroup) popup.findViewById(R.id.rlyAd)).getChildAt(0).performClick();
        assertEquals("https://example.com/bye", shadowOf(main).getNextStartedActivity().getDataString());
        // Cancel must dismiss the popup.
        popup.findViewById(R.id.tvCancel).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void leavingWithAnUnfilledExitAdAsksBeforeLeaving() throws Exception {
        // An AdMob exit slot with no ad loaded falls back to the sure_exit question.
        slot(4, "admob");
        MainActivity main = start();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(main.getString(R.string.sure_exit), ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anUnfilledSplashInterstitialGoesOnToTheMainScreen() throws Exception {
        slot(0, "admob");
        // The test passes if start() still returns a MainActivity while the splash interstitial
        // slot is AdMob.
        MainActivity main = start();
        assertTrue(main != null);
    }

    @Test
    public void theSplashHouseAdShowsAndClosingItGoesOn() throws Exception {
        slot(0, "etc");
        server.settings().put("ad_link", "1|" + image("43A047") + "|https://example.com/hello");
        obnotix.app.hdwallpaper.activity.SplashActivity splash =
                org.robolectric.Robolectric.buildActivity(obnotix.app.hdwallpaper.activity.SplashActivity.class).setup().get();
        // Waits for the house ad on the splash, a MiddleDialog; cancelling it stands for the user
        // closing it.
        await(() -> ShadowDialog.getLatestDialog() instanceof obnotix.app.hdwallpaper.dialog.MiddleDialog);
        ShadowDialog.getLatestDialog().cancel();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Closing it opens the main screen once.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
