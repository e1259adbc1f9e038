/*
 * Exercises the wallpaper details screen and the set-wallpaper screen against the local API
 * server. openFromLatest starts the app, switches to the Latest tab and waits for its grid to
 * load. It then taps the first wallpaper and builds the details activity from the intent that tap
 * started. The details screen works on AppConfig.historyList, so the tests read its first entry as
 * the wallpaper on screen and check each action's effects there and on the server. The settings,
 * rating, favourite, report, share, download, crop and paging flows are each driven through the
 * real views.
 */
package obnotix.app.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.fragment.DashboardFragment;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends ApiTestBase {

    /** The details screen as the Latest tab opens it for its first wallpaper. */
    public static WallPaperDetailsActivity openFromLatest() throws Exception {
        // The Latest tab is then chosen through the bottom navigation.
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_latest);
        // Asks the pager adapter for position 1, which returns the Latest fragment the pager
        // already holds rather than creating a new one.
        Fragment latest = (Fragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 1);
        RecyclerView grid = latest.requireView().findViewById(R.id.rv_wall);
        // Each poll advances the main looper by 600 ms, because the list waits before it asks for
        // its page; more than one child means the page has arrived.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return grid.getChildCount() > 1;
        });
        // The click goes to the image inside the first grid item, which is where the item's click
        // listener sits.
        grid.getChildAt(0).findViewById(R.id.my_image_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
    }

    private static String text(WallPaperDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDetailsShowTheWallpapersStatsAndKeepItAsRecent() throws Exception {
        WallPaperDetailsActivity details = openFromLatest();
        // The details screen shows the Latest list, so its first entry is the wallpaper opened.
        String id = AppConfig.historyList.get(0).getId();
        await(() -> text(details, R.id.tv_details_resolution).length() > 0);
        // The resolution is shown as width "x" height once the image size is known.
        assertTrue(text(details, R.id.tv_details_resolution).contains("x"));
        assertTrue(text(details, R.id.tv_details_size).length() > 0);
        // Opening the wallpaper records its id among the recent Portrait wallpapers in local
        // storage.
        assertTrue(new LocalStore(details).getRecentPidsByType("Portrait", "").contains(id));
        // The current page's drawee gets the wallpaper's image.
        com.facebook.drawee.view.SimpleDraweeView wall = ((androidx.viewpager.widget.ViewPager) details.findViewById(R.id.vp_wall_details))
                .getChildAt(0).findViewById(R.id.my_image_view);
        // The drawee of the current page receives an image once Fresco's pipeline delivers it.
        await(() -> wall.getHierarchy().hasImage());
        // A tag searches for itself.
        String firstTag = AppConfig.historyList.get(0).getTags().split(",")[0];
        // Tapping the first tag opens the search screen and stores that tag as the search query.
        tap(details.findViewById(R.id.rv_tags), 0);
        assertEquals(SearchWallActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals(firstTag, AppConfig.searchQuery);
    }

    @Test
    public void setAsPutsTheCroppedImageOnTheHomeScreen() throws Exception {
        WallPaperDetailsActivity details = openFromLatest();
        // Set-as first saves the image as a cached file named after the wallpaper id, then opens
        // SetWallpaperActivity.
        details.findViewById(R.id.ll_setas).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppConfig.cacheFile.getName().endsWith(AppConfig.historyList.get(0).getId() + ".jpg"));

        // The host has no EGL to ask the largest texture size; the crop view is told it instead.
        java.lang.reflect.Field maxTexture = com.canhub.cropper.BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        maxTexture.setAccessible(true);
        // Without a maximum texture size, the crop view cannot decide how far to scale its bitmap;
        // 2048 is given as that size.
        maxTexture.setInt(null, 2048);
        SetWallpaperActivity set = Robolectric.buildActivity(SetWallpaperActivity.class, next).setup().get();
        com.canhub.cropper.CropImageView crop = set.findViewById(R.id.iv_crop);
        // The crop view loads its bitmap in the background, so the test waits until it can hand
        // out a crop.
        await(() -> crop.getCroppedImage() != null);
        set.findViewById(R.id.button_setwallpaper).performClick();
        com.google.android.material.bottomsheet.BottomSheetDialog sheet =
                (com.google.android.material.bottomsheet.BottomSheetDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Choosing the home screen option in the bottom sheet sets the wallpaper and closes the
        // screen.
        sheet.findViewById(R.id.tv_set_home).performClick();
        await(set::isFinishing);
        assertEquals(set.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        // The shadow keeps one entry per screen flag, so the system wallpaper is set and the lock
        // screen is left alone.
        assertNotNull(obnotix.app.hdwallpaper.WallpaperManagerShadow.wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertNull(obnotix.app.hdwallpaper.WallpaperManagerShadow.wallpaper(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void aLoggedInUserDownloadsRatesMarksAndReports() throws Exception {
        // Set before the details open, because download, rating, favourite and report require a
        // logged-in user.
        AppConfig.isLoggedIn = true;
        WallPaperDetailsActivity details = openFromLatest();
        String id = AppConfig.historyList.get(0).getId();
        await(() -> text(details, R.id.tv_details_resolution).length() > 0);
        // Read before the download, so the count after it can be compared; for example, 5 must
        // become "6".
        int downloads = Integer.parseInt(AppConfig.historyList.get(0).getTotalDownload());
        String resolution = text(details, R.id.tv_details_resolution), size = text(details, R.id.tv_details_size);

        // As on a device, the public Pictures folder lies in external storage (Robolectric keeps
        // the two apart), so the app's FileProvider can share from it.
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // Makes the parent of the public Pictures folder the external storage root, so the saved
        // file lies inside what the FileProvider shares.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        details.findViewById(R.id.ll_download).performClick();
        java.io.File saved = new java.io.File(pictures, id + ".jpg");
        // The download finishes by updating the list entry's count from the server's reply.
        await(() -> AppConfig.historyList.get(0).getTotalDownload().equals(String.valueOf(downloads + 1)));
        // The download's reply keeps the resolution and size shown and stored.
        assertEquals(resolution, text(details, R.id.tv_details_resolution));
        assertEquals(size, text(details, R.id.tv_details_size));
        assertEquals(size, AppConfig.historyList.get(0).getSize());
        assertTrue(saved.length() > 0);
        // Sharing the saved file opens a chooser that wraps the actual send intent.
        details.findViewById(R.id.ll_share).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Handed on as a content URI, as Android 7 and later allow no file URI to leave the app.
        android.net.Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString().endsWith(id + ".jpg"));

        details.findViewById(R.id.ll_rate).performClick();
        android.app.Dialog rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rating.findViewById(R.id.rating_add)).setRating(0);
        rating.findViewById(R.id.button_submit_rating).performClick();
        assertEquals(details.getString(R.string.enter_rating), ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) rating.findViewById(R.id.rating_add)).setRating(4);
        rating.findViewById(R.id.button_submit_rating).performClick();
        // The accepted rating shows on the screen's rating bar and is stored on the entry as
        // "4.0".
        await(() -> ((android.widget.RatingBar) details.findViewById(R.id.rating_wall_details)).getRating() == 4f);
        assertEquals("4.0", AppConfig.historyList.get(0).getUserRating());
        // A second rating by the same device changes nothing.
        details.findViewById(R.id.ll_rate).performClick();
        rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rating.findViewById(R.id.rating_add)).setRating(1);
        // The second submission closes the dialog, but the bar keeps the first rating, since the
        // server counts one rating per device.
        rating.findViewById(R.id.button_submit_rating).performClick();
        android.app.Dialog second = rating;
        await(() -> !second.isShowing());
        assertEquals(4f, ((android.widget.RatingBar) details.findViewById(R.id.rating_wall_details)).getRating(), 0f);

        details.findViewById(R.id.button_wall_fav).performClick();
        // The favourite button marks the entry and shows the server's toast.
        await(() -> "Added to favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppConfig.historyList.get(0).isFavorite());

        details.findViewById(R.id.fav_report).performClick();
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // An empty report is refused with a toast; a report with text reaches the server as "id:
        // text".
        report.findViewById(R.id.button_report_submit).performClick();
        assertEquals(details.getString(R.string.enter_report), ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) report.findViewById(R.id.et_report)).setText("not a wallpaper");
        report.findViewById(R.id.button_report_submit).performClick();
        await(() -> server.reports.contains(id + ": not a wallpaper"));
    }

    @Test
    public void whenTheSettingsAskTheRewardDialogComesFirstAndAnUnfilledAdSetsNothing() throws Exception {
        // Turns on the entry at index 7 of the settings' ad_type array with admob at 100 percent,
        // only for this start. The finally block turns it back off even if start fails, so other
        // tests read disabled settings.
        server.settings().getJSONArray("ad_type").getJSONObject(7).put("enable", true).put("type", "admob").put("percentage", 100);
        try {
            start();
        } finally {
            server.settings().getJSONArray("ad_type").getJSONObject(7).put("enable", false).put("type", "NOTHING").put("percentage", 0);
        }
        // A 40 by 60 PNG in the cache directory, handed over through AppConfig.cacheUri, gives
        // SetWallpaperActivity an image without opening the details screen.
        java.io.File image = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "w.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AppConfig.cacheUri = android.net.Uri.fromFile(image);
        java.lang.reflect.Field maxTexture = com.canhub.cropper.BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        maxTexture.setAccessible(true);
        maxTexture.setInt(null, 2048);
        SetWallpaperActivity set = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        set.findViewById(R.id.button_setwallpaper).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With that setting on, choosing the home screen shows the reward dialog before anything
        // is set.
        androidx.appcompat.app.AlertDialog reward = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        // Accepting the reward leads to an ad that is never filled, so no wallpaper is set.
        reward.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(obnotix.app.hdwallpaper.WallpaperManagerShadow.wallpaper(WallpaperManager.FLAG_SYSTEM));
        // The pending reward is kept in a static field for the app's life.
        SetWallpaperActivity.hasPendingReward = false;
    }

    @Test
    public void theLastPageLoadsTheListsNextPageUntilItEndsAndASwipeDownCloses() throws Exception {
        WallPaperDetailsActivity details = openFromLatest();
        androidx.viewpager.widget.ViewPager pager = details.findViewById(R.id.vp_wall_details);
        // 12 portrait wallpapers in pages of 10: the details screen fetches what the list has not.
        for (int round = 0; round < 3; round++) {
            // Each round jumps to the last page, lets the delayed load run with one second of
            // looper time plus 300 ms for the background request, and then delivers its reply.
            // Three rounds are more than 12 wallpapers in pages of 10 need, so the list ends at
            // 12.
            pager.setCurrentItem(AppConfig.historyList.size() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(12, AppConfig.historyList.size());

        // A drag from y 10 down to y 4000 on the current image counts as a swipe down, and that
        // closes the details screen.
        android.view.View image = pager.getChildAt(0).findViewById(R.id.my_image_view);
        long now = android.os.SystemClock.uptimeMillis();
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 50, 4000, 0));
        assertTrue(details.isFinishing());
    }
}
