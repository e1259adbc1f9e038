/*
 * Test base that runs an ApiServer for each test class and points AppConfig's API URL and vendor
 * key at it before every test. Tests use start() to launch SplashActivity and follow it to
 * MainActivity. They use await() to wait on background work, and it does so by running the main
 * looper until a condition holds. tap() sends a synthetic tap to a RecyclerView child. request()
 * builds request bodies through the app's own AppHelper, so the bodies match what the app sends.
 */
package obnotix.app.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.activity.SplashActivity;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import okhttp3.RequestBody;
import standin.ApiServer;

/** Starts the API stand-in on 127.0.0.1 and points the app at it. */
public abstract class ApiTestBase extends AppTestBase {

    /**
     * Static because it is created and stopped by the static class hooks; all tests in a class
     * share the one server and its data.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Set before every test because AppConfig's fields are static and outlive each test's
        // application.
        AppConfig.apiUrl = server.apiUrl();
        AppConfig.vendorKey = "nsolution";
    }

    /** Runs the main looper until the condition holds, as the app's tasks post their results there. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // A deadline of 15 seconds of wall time. Each round sleeps 20 ms so the app's worker
        // threads can progress, then runs whatever they posted to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the launcher and follows it to the activity it opens. */
    protected static MainActivity start() throws Exception {
        // Storage as a device that has granted it, so no permission screen queues up.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Either outcome ends the wait; if the splash finished without starting anything, the
        // assertion below fails the test.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        // Removes the intent from the queue, so later peeks on the splash see nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so any extras it added reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A finger tap on the child at index, as RecyclerItemClickListener reads it. */
    protected static void tap(androidx.recyclerview.widget.RecyclerView list, int index) {
        android.view.View child = list.getChildAt(index);
        // The child's centre in the list's coordinates; for example, a child at left 0 and 300
        // wide gives x = 150.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart, with no movement between them, which
        // reads as a single tap rather than a scroll.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs any click handling the tap posted before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RequestBody request(String method, int page, String id, String type, String catId, String postId,
                                         String rate, String name, String email, String password, String userId, String postType) {
        // The two positions tests never vary are passed as empty strings.
        return new AppHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .buildRequest(method, page, id, type, catId, "", postId, rate, name, email, password, "", userId, postType);
    }
}
