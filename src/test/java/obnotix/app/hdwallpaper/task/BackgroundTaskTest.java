/*
 * Checks the order of BackgroundTask's callbacks: onPreExecute, then doInBackground on
 * TaskExecutor's pool, then onPostExecute or onError back on the main looper. Task records each
 * call into the shared events list, and settle waits for the pool and then the looper before the
 * list is compared.
 */
package obnotix.app.hdwallpaper.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest extends obnotix.app.hdwallpaper.AppTestBase {

    private final List<String> events = new ArrayList<>();

    private class Task extends BackgroundTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            events.add("pre");
        }

        @Override
        protected String doInBackground(String input) {
            return input.toUpperCase();
        }

        @Override
        protected void onPostExecute(String output) {
            events.add("post " + output);
        }

        @Override
        protected void onError(Exception e) {
            events.add("error " + e.getClass().getSimpleName());
        }
    }

    /**
     * Waits up to five seconds for an empty job on the pool, sleeps briefly so the result's post
     * reaches the main looper, then idles the looper to run it.
     */
    private void settle() throws Exception {
        TaskExecutor.getInstance().getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultReachesTheMainThreadAfterPreExecute() throws Exception {
        new Task().execute("wall");
        settle();
        assertEquals(List.of("pre", "post WALL"), events);
    }

    @Test
    public void failureInBackgroundGoesToOnError() throws Exception {
        // With no argument the task fails with NullPointerException, which goes to onError instead
        // of onPostExecute.
        new Task().execute();
        settle();
        assertEquals(List.of("pre", "error NullPointerException"), events);
    }
}
