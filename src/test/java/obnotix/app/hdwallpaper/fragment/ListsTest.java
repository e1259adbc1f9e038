/*
 * Robolectric tests that drive the main screen's latest and category tabs, the search screen and
 * the recent list against the server object from ApiTestBase, then check what a tap on a grid cell
 * starts. Each test reaches a tab's fragment through the pager kept in DashboardFragment's static
 * field, finds its grid, and polls with await while moving the main looper's clock forward so that
 * posted, delayed main-thread work runs between checks. Checks after a tap read the next started
 * activity from the Robolectric shadow and AppConfig.historyList, which then holds the tapped
 * list's wallpapers. The offline test reads the database cache that the online load fills, so it
 * first waits for TaskExecutor's pool to drain.
 */
package obnotix.app.hdwallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.activity.SearchWallActivity;
import obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity;
import obnotix.app.hdwallpaper.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ApiTestBase {

    /**
     * Reads the pager from DashboardFragment's static field, so it refers to the dashboard created
     * last and only works once a main screen is set up and a bottom tab selected; in these tests
     * page 1 is the latest tab and page 2 the categories tab.
     */
    private static Fragment tab(MainActivity main, int page) {
        return (Fragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, page);
    }

    /**
     * requireView throws if the fragment's view is not created yet, so call this only after the
     * tab has been shown.
     */
    private static RecyclerView grid(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.rv_wall);
    }

    /**
     * Advances the paused main looper's clock by the given time, running every task that falls due
     * in between.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void latestPagesToItsEndAndATapOpensThatWallpaper() throws Exception {
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_latest);
        RecyclerView grid = grid(tab(main, 1));
        // 12 portrait wallpapers: a page of 10, a page of 2, then an empty page ends the list.
        await(() -> {
            idleFor(1100);
            // 13 adapter items for 12 wallpapers, so the adapter holds one item beyond the
            // wallpapers.
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 13;
        });
        // Three more seconds with the count still 13 shows that no further page is added after the
        // empty one.
        idleFor(3000);
        assertEquals(13, grid.getAdapter().getItemCount());
        // The third visible cell, so the details screen must receive position 2.
        grid.getChildAt(2).findViewById(R.id.my_image_view).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("pos", -1));
        // 0 is the pos_type the latest tab passes.
        assertEquals(0, details.getIntExtra("pos_type", -1));
        // 12, not 13: the list handed to the details screen holds only the wallpapers, not the
        // extra adapter item.
        assertEquals(12, AppConfig.historyList.size());
    }

    @Test
    public void offlineTheLatestTabListsTheCacheAndATapOpensThatWallpaper() throws Exception {
        MainActivity online = start();
        ((BottomNavigationView) online.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_latest);
        RecyclerView filled = grid(tab(online, 1));
        await(() -> {
            idleFor(1100);
            return filled.getAdapter() != null && filled.getAdapter().getItemCount() == 13;
        });
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) obnotix.app.hdwallpaper.task.TaskExecutor.getInstance().getExecutor();
        // The cache count read next must include everything the online load writes, so wait until
        // no task is running or queued.
        await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        // Same sort key and wall type the latest tab uses, so this count is what the offline tab
        // should show.
        int cached = new obnotix.app.hdwallpaper.utils.LocalStore(online).getWallpapersSorted("latest", "", "Portrait", "").size();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) online.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the finally block puts it back so
        // later tests are online again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            // A fresh main screen built while offline must fill the tab from the cache alone.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_latest);
            RecyclerView grid = grid(tab(main, 1));
            await(() -> {
                idleFor(600);
                // Cached wallpapers plus the same one extra item as online.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == cached + 1;
            });
            grid.getChildAt(2).findViewById(R.id.my_image_view).performClick();
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(2, details.getIntExtra("pos", -1));
            assertEquals(cached, AppConfig.historyList.size());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void theColourFilterReloadsFromTheFirstPageWithThatColour() throws Exception {
        start();
        // The colours come with the home load; a later start of the main screen offers them.
        await(() -> AppConfig.colorList.size() > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_latest);
        Fragment latest = tab(main, 1);
        RecyclerView grid = grid(latest);
        await(() -> {
            idleFor(1100);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 13;
        });
        // The first colour in AppConfig is the one the first cell of the colour row selects.
        String colour = AppConfig.colorList.get(0).getId();
        tap(latest.requireView().findViewById(R.id.rv_wall_colors), 0);
        latest.requireView().findViewById(R.id.button_colors_go).performClick();
        await(() -> {
            idleFor(1100);
            // More than the extra item but fewer than 13 shows a reload from the first page with
            // only matching wallpapers, not pages added after the old list.
            return grid.getAdapter().getItemCount() > 1 && grid.getAdapter().getItemCount() < 13;
        });
        grid.getChildAt(0).findViewById(R.id.my_image_view).performClick();
        assertEquals(colour, shadowOf(main).getNextStartedActivity().getStringExtra("color_ids"));
        for (obnotix.app.hdwallpaper.model.Wallpaper wallpaper : AppConfig.historyList) {
            // Wrapping in commas and collapsing doubled commas makes an id match only as a whole
            // entry: colours "3,,12" become ",3,12,", which holds ",12," but not ",1,".
            assertTrue(("," + wallpaper.getColors().replace(",,", ",") + ",").contains("," + colour + ","));
        }
    }

    @Test
    public void aCategoryOpensItsWallpapersUnderItsNameAndBackReturns() throws Exception {
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_cat);
        RecyclerView categories = grid(tab(main, 2));
        // The server's data has three categories.
        await(() -> categories.getChildCount() == 3);
        // The second category is the one named City, and its list fragment is added under that
        // name as tag.
        tap(categories, 1);
        assertEquals("City", String.valueOf(main.getSupportActionBar().getTitle()));
        Fragment city = main.getSupportFragmentManager().findFragmentByTag("City");
        await(() -> grid(city).getAdapter().getItemCount() > 1);
        main.onBackPressed();
        // Runs the pending back-stack change before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.categories), String.valueOf(main.getSupportActionBar().getTitle()));
    }

    @Test
    public void searchListsTheMatchesOrSaysThereAreNone() throws Exception {
        start();
        // The query goes through a static AppConfig field, so set it before building each search
        // screen.
        AppConfig.searchQuery = "nature";
        SearchWallActivity found = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        RecyclerView grid = found.findViewById(R.id.rv_wall);
        await(() -> grid.getAdapter().getItemCount() > 1);
        assertEquals("nature", String.valueOf(found.getSupportActionBar().getTitle()));

        AppConfig.searchQuery = "no-such-tag";
        SearchWallActivity none = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        // A query with no matches shows the empty-list view instead of a grid.
        await(() -> none.findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aViewedWallpaperIsListedAsRecent() throws Exception {
        // The recent row shows from two viewed wallpapers on.
        obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity details = obnotix.app.hdwallpaper.activity.DetailsTest.openFromLatest();
        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(1);
        // Lets the page change run on the main thread, so a second wallpaper counts as viewed.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.ll_recent).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.button_recent_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.recent_wallpaper), String.valueOf(main.getSupportActionBar().getTitle()));
        Fragment recent = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.recent_wallpaper));
        // Waits for the recent list's grid to reach 3 adapter items.
        await(() -> grid(recent).getAdapter() != null && grid(recent).getAdapter().getItemCount() == 3);
    }
}
