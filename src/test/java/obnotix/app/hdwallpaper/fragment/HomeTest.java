/*
 * Tests the dashboard's home page: lists filled from the server, a tap opening wallpaper details,
 * the offline fallback to cached lists and settings, marking a featured wallpaper, the wall-type
 * button and the search box. home() waits until the home layout is visible before each test works
 * on it. The offline test first lets an online start fill the local cache and waits for the
 * background executor to go idle. It then checks that a start whose loads fail keeps the cache,
 * and that an offline start shows the cached lists and restores the saved settings.
 */
package obnotix.app.hdwallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ApiTestBase {

    private static MainActivity home() throws Exception {
        MainActivity main = start();
        await(() -> main.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Counts the adapter's items rather than child views, so rows that are off screen are
     * included.
     */
    private static int count(MainActivity main, int id) {
        return ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * The featured pager's first page is found by its position tag, and that page's like button is
     * returned.
     */
    private static LikeButton featuredLike(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.infinitViewPager);
        return pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0").findViewById(R.id.button_pager_fav);
    }

    @Test
    public void homeIsFilledFromTheServerAndATapOpensTheDetails() throws Exception {
        MainActivity main = home();
        assertTrue(((ViewPager) main.findViewById(R.id.infinitViewPager)).getAdapter().getCount() > 0);
        assertTrue(count(main, R.id.rv_home_latest) > 0);
        // The test server provides three categories.
        assertEquals(3, count(main, R.id.rv_home_cat));
        assertEquals(View.GONE, main.findViewById(R.id.ll_recent).getVisibility());
        assertTrue(AppConfig.colorList.size() > 0);

        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        // Tapping the second item opens details with pos 1, and AppConfig.historyList then holds
        // the whole latest list.
        latest.getChildAt(1).findViewById(R.id.iv_home_latest).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("pos", -1));
        assertEquals(count(main, R.id.rv_home_latest), AppConfig.historyList.size());
    }

    @Test
    public void offlineTheHomeListsComeFromTheCache() throws Exception {
        // An app-open ad id is served for the online start only, so the offline check can show it
        // comes back from the saved settings.
        server.settings().put("admob_appopen_ad_id", "open-ad-1");
        MainActivity online;
        try {
            online = home();
        } finally {
            server.settings().put("admob_appopen_ad_id", "");
        }
        // The dashboard is built again once the version check answers; its load fills the cache.
        await(() -> new LocalStore(online).getWallpapersSorted("latest", "", "Portrait", "").size() >= count(online, R.id.rv_home_latest));
        // The TaskExecutor's executor is cast to ThreadPoolExecutor so the test can wait for its
        // active and queued tasks to reach zero. Without that, a late write could change the
        // cached count after it is read.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) obnotix.app.hdwallpaper.task.TaskExecutor.getInstance().getExecutor();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        int latest = new LocalStore(online).getWallpapersSorted("latest", "", "Portrait", "").size();
        // Loads that get no answer keep the cache.
        String apiUrl = AppConfig.apiUrl;
        // Unreachable URL: a start whose loads fail must leave the cached count unchanged.
        AppConfig.apiUrl = "http://127.0.0.1:1/api.php";
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        AppConfig.apiUrl = apiUrl;
        assertEquals(latest, new LocalStore(online).getWallpapersSorted("latest", "", "Portrait", "").size());
        // The stored ad id is cleared, so the assertion below shows the offline start wrote it
        // back from the saved settings.
        obnotix.app.hdwallpaper.utils.PrefsManager.setAppOpenAdId("");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network makes the next MainActivity start offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(latest, count(offline, R.id.rv_home_latest));
            // The saved settings are applied again, the app-open ad's among them.
            assertEquals("open-ad-1", obnotix.app.hdwallpaper.utils.PrefsManager.getAppOpenAdId());
            assertEquals(3, count(offline, R.id.rv_home_cat));
            featuredLike(offline).performClick();
            // Liking offline must show a dialog.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void aLoggedInUserMarksAFeaturedWallpaperFavourite() throws Exception {
        MainActivity main = home();
        AppConfig.isLoggedIn = true;
        // The pages are built again for the logged-in state.
        ((ViewPager) main.findViewById(R.id.infinitViewPager)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        featuredLike(main).performClick();
        // The first click adds one portrait favourite, and the second click removes it again.
        await(() -> !new LocalStore(main).getWallpapersSorted("fav", "id", "Portrait", "").isEmpty());
        assertEquals(1, new LocalStore(main).getWallpapersSorted("fav", "id", "Portrait", "").size());
        featuredLike(main).performClick();
        await(() -> new LocalStore(main).getWallpapersSorted("fav", "id", "Portrait", "").isEmpty());
    }

    @Test
    public void theWallTypeButtonStepsToTheNextAllowedTypeAndReloads() throws Exception {
        MainActivity main = home();
        // From Portrait the button steps to Landscape, saves it and loads Landscape featured
        // wallpapers. The bottom tab at page 1 must then have its isFirstRun flag set.
        main.findViewById(R.id.fab_wallType).performClick();
        assertEquals("Landscape", new obnotix.app.hdwallpaper.utils.PrefsManager(main).getWallType());
        await(() -> !new LocalStore(main).getWallpapersSorted("featured", "", "Landscape", "").isEmpty());
        assertTrue(((WallpaperTabFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 1)).isFirstRun);
    }

    @Test
    public void theSearchBoxOpensTheSearchForItsQuery() throws Exception {
        MainActivity main = home();
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        android.view.MenuItem search = toolbar.getMenu().findItem(R.id.menu_search);
        // The action view is expanded before setting the query; passing true submits it, which
        // must start SearchWallActivity and store the query in AppConfig.searchQuery.
        search.expandActionView();
        ((androidx.appcompat.widget.SearchView) search.getActionView()).setQuery("city", true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(obnotix.app.hdwallpaper.activity.SearchWallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("city", AppConfig.searchQuery);
    }
}
