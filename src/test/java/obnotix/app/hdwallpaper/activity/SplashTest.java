/*
 * Tests SplashActivity's start-up outcomes: dialogs for no network, an unreachable server, a
 * rejected vendor key and a required update, and routing of notification extras to a category
 * screen. The splash does its work off the test thread, so the tests poll with await until a
 * dialog shows or an activity start is recorded. Some tests change static AppConfig fields, the
 * device's network or the test server's settings, and put them back within the test.
 */
package obnotix.app.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ApiTestBase {

    /**
     * Builds the activity through setup with the given intent, so its extras are present when
     * onCreate runs.
     */
    private static SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Polls until the newest dialog exists and is showing. The cast to AlertDialog lets the tests
     * read the title view and the buttons.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineAndServerErrorsOfferRetryAndRetryGoesOn() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline. The original network is kept and
        // restored before the next splash, so the server-error case sees a connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity offline = splash(new Intent());
        AlertDialog dialog = awaitDialog();
        assertEquals(offline.getString(R.string.internet_not_connected), text(dialog, androidx.appcompat.R.id.alertTitle));
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.dismiss();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        String apiUrl = AppConfig.apiUrl;
        // A loopback address on port 1 gives a connection failure rather than an answer, which
        // produces the server-error dialog.
        AppConfig.apiUrl = "http://127.0.0.1:1/api.php";
        SplashActivity failing = splash(new Intent());
        dialog = awaitDialog();
        assertEquals(failing.getString(R.string.server_error), text(dialog, androidx.appcompat.R.id.alertTitle));
        // The real URL is restored before retry is tapped, so the retry reaches the test server
        // and the splash goes on to MainActivity.
        AppConfig.apiUrl = apiUrl;
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> shadowOf(failing).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(failing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unauthorisedShowsTheServersMessageWithExitOnly() throws Exception {
        // A vendor key the test server rejects leads to the unauthorised-access dialog with the
        // server's message in it.
        AppConfig.vendorKey = "someone-else";
        SplashActivity activity = splash(new Intent());
        AlertDialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.error_unauth_access), text(dialog, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(dialog, android.R.id.message).length() > 0);
        // Only the positive button is visible; tapping it and idling the looper must finish the
        // splash.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewVersionShowsOnlyTheUpdatePrompt() throws Exception {
        // The server reports that an update is needed with version "99". The finally block resets
        // both settings so later tests see no update.
        server.settings().put("app_update_status", true).put("app_new_version", "99");
        try {
            SplashActivity activity = splash(new Intent());
            AlertDialog dialog = awaitDialog();
            assertEquals(activity.getString(R.string.update), text(dialog, androidx.appcompat.R.id.alertTitle));
            // While the update prompt is showing, no next screen may have been started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.settings().put("app_update_status", false).put("app_new_version", "1");
        }
    }

    @Test
    public void aNotificationsCategoryOpensThatCategory() throws Exception {
        // The cid and cname extras stand for a notification's category; the splash must open
        // WallpaperByCatActivity and pass cid on unchanged.
        SplashActivity activity = splash(new Intent().putExtra("cid", "2").putExtra("cname", "City"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperByCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("cid"));
    }
}
