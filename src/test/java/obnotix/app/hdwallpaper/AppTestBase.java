package obnotix.app.hdwallpaper;

import org.junit.After;

/** What outlives each test's application in the test JVM, cleared after each test. */
public abstract class AppTestBase {

    /** Picasso keeps its singleton in a static field, and MyApplication sets it once per start. */
    public void forgetPicasso() throws Exception {
        // Without this, the next test's application would find a Picasso singleton already set.
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * The app's tasks still running finish first, so none answers into the next test. Then
     * AppConfig's lists (static, and the app only ever adds to them), the login, Picasso and the
     * activities AppCompat keeps for night-mode changes are forgotten.
     */
    @After
    public void forgetAppState() throws Exception {
        try {
            java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor)
                    obnotix.app.hdwallpaper.task.TaskExecutor.getInstance().getExecutor();
            // Delayed loads (the lists wait before asking) may start more tasks; a few rounds settle them.
            for (int round = 0; round < 3; round++) {
                // Waits at most 500 × 20 ms = 10 s per round for the pool to have no running and
                // no queued task.
                for (int i = 0; i < 500 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
                    Thread.sleep(20);
                }
                // Runs the results the tasks posted, plus 5 s of delayed posts. Those posts may
                // start more tasks, which the next round waits for.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            }
        } finally {
            // Runs in finally, so state is cleared even when the waiting throws. Only public
            // static fields that hold a Collection are emptied.
            for (java.lang.reflect.Field field : obnotix.app.hdwallpaper.utils.AppConfig.class.getFields()) {
                if (field.get(null) instanceof java.util.Collection) {
                    ((java.util.Collection<?>) field.get(null)).clear();
                }
            }
            obnotix.app.hdwallpaper.utils.AppConfig.isLoggedIn = false;
            forgetPicasso();
            // AppCompat keeps the delegates of live activities in a static set. Left there, they
            // would outlive this test's application.
            java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((java.util.Collection<?>) delegates.get(null)).clear();
        }
    }
}
