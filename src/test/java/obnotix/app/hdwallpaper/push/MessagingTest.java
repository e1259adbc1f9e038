/*
 * Tests how FirebaseMessagingService handles data messages: which notification it posts, under
 * which id and channel, and what that notification's content intent opens, plus that a new token
 * reaches the server's device list. service() builds a fresh service through Robolectric for each
 * message, and notifications are read back from the shadow NotificationManager. A category message
 * posts id 1 on channel "hdwall_ch_1", while one data set posts id 101 on channel "100" with a
 * custom view; the PrefsManager switch stops all posting when off.
 */
package obnotix.app.hdwallpaper.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.FirebaseMessagingService;
import obnotix.app.hdwallpaper.activity.SplashActivity;
import obnotix.app.hdwallpaper.utils.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends ApiTestBase {

    private static FirebaseMessagingService service() {
        return Robolectric.buildService(FirebaseMessagingService.class).create().get();
    }

    /**
     * big_picture is added only when given, so tests can send messages without an image.
     */
    private static RemoteMessage message(String catId, String catName, String bigPicture) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New wallpapers");
        data.put("message", "Fresh ones in " + catName);
        data.put("cat_id", catId);
        data.put("cat_name", catName);
        data.put("external_link", "false");
        if (bigPicture != null) {
            data.put("big_picture", bigPicture);
        }
        return new RemoteMessage("sender", data);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aCategoryMessageOpensThatCategoryAndANewTokenIsRegistered() throws Exception {
        // The picture URL points at the test server's image path, so the download can succeed and
        // the notification carries EXTRA_PICTURE.
        service().onMessageReceived(message("2", "City", server.apiUrl().replace("api.php", "images/3949AB.png?id=7")));
        Notification shown = shadowOf(notifications()).getNotification(1);
        assertEquals("hdwall_ch_1", shown.getChannelId());
        assertTrue(shown.extras.containsKey(Notification.EXTRA_PICTURE));
        // The content intent opens the splash screen with the category id and name as extras.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("2", opens.getStringExtra("cid"));
        assertEquals("City", opens.getStringExtra("cname"));

        // An external link makes the notification open that address; it reuses id 1, so reading id
        // 1 again gets the new one.
        RemoteMessage link = message("0", "Promo", null);
        link.getData().put("external_link", "https://example.com/new");
        service().onMessageReceived(link);
        assertEquals("https://example.com/new", shadowOf(shadowOf(notifications()).getNotification(1).contentIntent).getSavedIntent().getDataString());

        service().onNewToken("token-42");
        // Registering the token runs in the background, so poll until the server has it.
        await(() -> server.devices.contains("token-42"));
    }

    @Test
    public void aMessageWithoutCategoryOrLinkStillShowsAndOpensTheApp() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello");
        data.put("message", "New ones");
        service().onMessageReceived(new RemoteMessage("sender", data));
        Notification shown = shadowOf(notifications()).getNotification(1);
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        // The splash screen started from the saved intent must pass on to the main screen even
        // without category extras.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(obnotix.app.hdwallpaper.activity.MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        RemoteMessage noLink = message("0", "Promo", null);
        // With the external_link key absent, not "false", the content intent still opens the
        // splash screen.
        noLink.getData().remove("external_link");
        service().onMessageReceived(noLink);
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(notifications()).getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void switchedOffNothingShowsAndTheBarNotificationOpensTheApp() throws Exception {
        PrefsManager.setNotificationEnabled(false);
        service().onMessageReceived(message("2", "City", null));
        // With notifications switched off, nothing is posted at all.
        assertEquals(0, shadowOf(notifications()).size());

        PrefsManager.setNotificationEnabled(true);
        service().onMessageReceived(message("0", "false", null));
        Notification bar = shadowOf(notifications()).getNotification(101);
        assertEquals("100", bar.getChannelId());
        assertTrue(notifications().getNotificationChannel("100") != null);
        assertTrue(bar.contentView != null);
        // Opening the app from it takes it away.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("notification_id", 101)).setup();
        // Starting the splash screen with notification_id 101 cancels that notification.
        assertEquals(null, shadowOf(notifications()).getNotification(101));
    }
}
