/*
 * Tests the favourites screen opened from the drawer. A wallpaper marked on the home screen goes
 * to the local store, and a GIF liked on the server's per-device set is listed. Each can be
 * opened, and unliking the GIF goes back to the server. When logged out, the screen shows a
 * message and no pager. The pager has two pages, wallpapers then GIFs, unless the server turns
 * GIFs off. The static AppConfig.isLoggedIn is set per test, and its value at the time the screen
 * is built decides which layout appears.
 */
package obnotix.app.hdwallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.GIFsDetailsActivity;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends ApiTestBase {

    /**
     * Selects the drawer's favourites item and idles so the fragment transaction commits. It then
     * finds the fragment by its tag, the favourite title string; requireView throws if the view
     * was not created.
     */
    private static View openFavourites(MainActivity main) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_fav));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.favourite)).requireView();
    }

    /**
     * Asks the page adapter for the fragment at the index and returns that page's wallpaper list.
     */
    private static RecyclerView page(ViewPager pager, int index) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).requireView().findViewById(R.id.rv_wall);
    }

    @Test
    public void aMarkedWallpaperAndALikedGifAreListedAndOpen() throws Exception {
        AppConfig.isLoggedIn = true;
        // The device id, as a string, keys the server's favourites map, and gif2 is liked before
        // the app starts.
        String device = String.valueOf(new AppHelper(org.robolectric.RuntimeEnvironment.getApplication()).getDeviceId());
        server.favourites.put(device, new HashSet<>(Set.of("gif2")));
        MainActivity main = start();
        await(() -> main.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        ((ViewPager) main.findViewById(R.id.infinitViewPager)).findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0")
                .findViewById(R.id.button_pager_fav).performClick();
        await(() -> new LocalStore(main).getWallpapersSorted("fav", "id", "Portrait", "").size() == 1);

        View favourites = openFavourites(main);
        TextView wallTab = favourites.findViewById(R.id.tv_tab_wall);
        TextView gifTab = favourites.findViewById(R.id.tv_tabs_gif);
        int accent = main.getColor(R.color.colorAccent);
        int white = main.getColor(R.color.white);
        // Opens on the wallpapers page with its tab marked, before any tap or swipe.
        assertEquals(accent, wallTab.getCurrentTextColor());
        assertEquals(white, gifTab.getCurrentTextColor());
        ViewPager pager = favourites.findViewById(R.id.container_fav);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView walls = page(pager, 0);
        // Each poll advances the clock by 600 ms so delayed list work gets to run, until the list
        // has two children.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return walls.getChildCount() == 2;
        });
        walls.getChildAt(0).findViewById(R.id.my_image_view).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The wallpapers page opens details with page extra 0.
        assertEquals(0, details.getIntExtra("page", -1));

        gifTab.performClick();
        assertEquals(accent, gifTab.getCurrentTextColor());
        assertEquals(white, wallTab.getCurrentTextColor());
        RecyclerView gifs = page(pager, 1);
        await(() -> gifs.getChildCount() == 2);
        gifs.getChildAt(0).findViewById(R.id.my_image_view).performClick();
        Intent gif = shadowOf(main).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), gif.getComponent().getClassName());
        // Building GIFsDetailsActivity from the intent fills AppConfig.gifList, whose entry at pos
        // must be the liked gif2.
        Robolectric.buildActivity(GIFsDetailsActivity.class, gif).setup();
        assertEquals("2", AppConfig.gifList.get(gif.getIntExtra("pos", -1)).getId());

        // Unliking goes to the server.
        gifs.getChildAt(0).findViewById(R.id.button_wall_fav).performClick();
        await(() -> !server.favourites.get(device).contains("gif2"));
    }

    @Test
    public void loggedOutTheGifsPageListsTheLocalOnesAndOpensThem() throws Exception {
        // The user is logged in when favourites opens, so the two-page pager is built, then logged
        // out before the GIF tab is tapped, so that page lists local GIFs.
        AppConfig.isLoggedIn = true;
        MainActivity main = start();
        String image = new AppHelper(main).encode(server.apiUrl().replace("api.php", "images/8E24AA.png?id=g7"));
        // Inserts one GIF row straight into the local gif table, with its image URL passed through
        // AppHelper.encode first.
        new LocalStore(main).getWritableDatabase().execSQL("INSERT INTO gif(gid,image,views,total_rate,avg_rate,total_download,tags,res,size) VALUES(?,?,?,?,?,?,?,?,?)",
                new Object[]{"7", image, "3", "1", "4", "2", "fun", "", ""});
        View favourites = openFavourites(main);
        AppConfig.isLoggedIn = false;
        favourites.findViewById(R.id.tv_tabs_gif).performClick();
        RecyclerView gifs = page(favourites.findViewById(R.id.container_fav), 1);
        await(() -> gifs.getChildCount() > 0);
        gifs.getChildAt(0).findViewById(R.id.my_image_view).performClick();
        Intent gif = shadowOf(main).getNextStartedActivity();
        assertEquals("7", AppConfig.gifList.get(gif.getIntExtra("pos", -1)).getId());
    }

    @Test
    public void loggedOutThereIsNoPagerAndWithGifsOffOnePage() throws Exception {
        // Logged out by default: the login notice is visible and the pager has no adapter.
        View favourites = openFavourites(start());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_fav_log).getVisibility());
        assertNull(((ViewPager) favourites.findViewById(R.id.container_fav)).getAdapter());

        // gif_on_off is sent as the string "false" and reset to "true" in finally.
        server.settings().put("gif_on_off", "false");
        try {
            AppConfig.isLoggedIn = true;
            favourites = openFavourites(start());
            assertEquals(1, ((ViewPager) favourites.findViewById(R.id.container_fav)).getAdapter().getCount());
            // With one page, the ll_fav view is hidden.
            assertEquals(View.GONE, favourites.findViewById(R.id.ll_fav).getVisibility());
        } finally {
            server.settings().put("gif_on_off", "true");
        }
    }
}
