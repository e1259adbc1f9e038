package obnotix.app.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        assertEquals("HD Wallpaper", AppConfig.currentCategory.getName());
        ViewPager pager = main.findViewById(R.id.vp_bottom);
        assertNotNull(pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.home), main.getSupportActionBar().getTitle());
    }
}
