/*
 * Robolectric tests drive MainActivity through its bottom tabs, drawer, Back handling, settings
 * screen and storage permission request. They check that the page shown, the selected bottom item
 * and the action-bar title stay matched. Each test gets its activity from the base class's start()
 * and runs the main looper's queued work before asserting. The settings test saves choices through
 * SettingActivity, runs the application's onCreate again, and checks that the stored dark mode
 * becomes the default night mode and that a newly built screen has a dark background.
 */
package obnotix.app.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ApiTestBase {

    /**
     * String.valueOf turns a null title into the text "null" rather than throwing, so a missing
     * title fails the string comparison instead of crashing the test.
     */
    private static String title(MainActivity main) {
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /**
     * Runs every task already queued on the paused main looper. Pager callbacks and fragment
     * transactions are posted rather than run at once, so the assertions after each change need
     * this.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsTitleDrawerAndBackKeepInStep() throws Exception {
        MainActivity main = start();
        BottomNavigationView bottom = main.findViewById(R.id.navigation_bottom);
        ViewPager pager = main.findViewById(R.id.vp_bottom);

        // Selecting the second bottom item must move the pager to page 1 and rename the title. The
        // following pager.setCurrentItem(3) checks the reverse direction: page index 3 must select
        // the popular item.
        bottom.setSelectedItemId(R.id.nav_bottom_latest);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.latest), title(main));
        pager.setCurrentItem(3);
        idle();
        assertEquals(R.id.nav_bottom_popular, bottom.getSelectedItemId());
        assertEquals(main.getString(R.string.popular), title(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so it is open at once, and the Back press that
        // follows must close it rather than leave the screen.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        // The drawer slides shut frame by frame.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(Gravity.START); frame++) {
            // Each pass advances the clock by 16 ms, about one frame, and computeScroll moves the
            // drawer's scroller on. The 60-frame limit, about one second, bounds the loop, so a
            // drawer that never closes fails the assertion below instead of hanging.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // A sub-screen from the drawer: Back pops it and the title is the tab's again.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_fav));
        idle();
        assertEquals(main.getString(R.string.favourite), title(main));
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.popular), title(main));
        // The back stack must be empty after the pop, so that the next Back press reaches the
        // dashboard case.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // At the dashboard Back asks before leaving.
        main.onBackPressed();
        // The exit question is read from the newest dialog, and its text from the platform's
        // message view.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(main.getString(R.string.sure_exit), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void settingsKeepDarkModeAndNotificationChoices() throws Exception {
        MainActivity main = start();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setting));
        // Choosing the settings item starts SettingActivity by intent. The test builds that
        // activity from the recorded intent so it gets the same extras.
        SettingActivity settings = org.robolectric.Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // About: the server settings' name, version, author, e-mail and contact, nothing else.
        assertEquals("HD Wallpaper\n1.0\nObnotix\ninfo@example.com\n0000",
                ((TextView) settings.findViewById(R.id.tv_about)).getText().toString());

        ((android.widget.RadioButton) settings.findViewById(R.id.rb_dark_on)).performClick();
        // A new PrefsManager reads the stored value back, which shows the radio click is saved at
        // once.
        assertEquals("on", new obnotix.app.hdwallpaper.utils.PrefsManager(settings).getDarkMode());
        ((android.widget.CompoundButton) settings.findViewById(R.id.switch_notification)).performClick();
        // One click toggles the switch, so this expects notifications to have been on before the
        // click.
        assertFalse(obnotix.app.hdwallpaper.utils.PrefsManager.isNotificationEnabled());

        // The next start applies the saved dark mode.
        forgetPicasso();
        settings.getApplication().onCreate();
        // The stored "on" value must map to MODE_NIGHT_YES once the application is created again.
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        // A new screen follows it: its theme's background is dark.
        android.util.TypedValue background = new android.util.TypedValue();
        // With resolveRefs true, the theme's background colour ends up in background.data as a
        // colour value.
        org.robolectric.Robolectric.buildActivity(SettingActivity.class).setup().get().getTheme()
                .resolveAttribute(android.R.attr.colorBackground, background, true);
        // The default night mode is static state, so it is reset before the assertion; a failing
        // assertion then cannot leave dark mode set for later tests.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Luminance runs from 0 for black to 1 for white, so a value below 0.2 counts as a dark
        // background.
        assertTrue(android.graphics.Color.luminance(background.data) < 0.2f);
    }

    @Test
    public void storageIsAskedForAndItsDenialClosesTheScreen() throws Exception {
        start();
        // The storage permission is denied on the application, so the MainActivity built next
        // finds it not granted and asks for it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity asks with request code 102, and the same code is passed back with a denied
        // result, which must finish the screen.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(102, MainActivity.storagePermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }
}
