/*
 * Checks that launching reaches the dashboard with the app info from the server, a five-page
 * bottom pager and the home title. It also checks that Picasso's memory cache has a positive size
 * no larger than 12% of the maximum heap.
 */
package obnotix.app.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ApiTestBase {

    @Test
    public void launcherOpensTheDashboard() throws Exception {
        MainActivity main = start();
        assertEquals("HD Wallpaper", AppConfig.appInfo.getName());
        ViewPager pager = main.findViewById(R.id.vp_bottom);
        assertNotNull(pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.home), main.getSupportActionBar().getTitle());
        // Picasso's memory cache takes 12% of the free memory, counting no more than the heap.
        java.lang.reflect.Field cache = com.squareup.picasso.Picasso.class.getDeclaredField("cache");
        cache.setAccessible(true);
        int size = ((com.squareup.picasso.LruCache) cache.get(com.squareup.picasso.Picasso.get())).maxSize();
        // maxMemory is a long, so the multiply cannot overflow; for example, a 512 MB heap gives
        // an upper bound of about 61 MB.
        assertTrue(size > 0 && size <= Runtime.getRuntime().maxMemory() * 12 / 100);
    }
}
