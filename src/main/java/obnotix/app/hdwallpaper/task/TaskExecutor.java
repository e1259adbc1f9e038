package obnotix.app.hdwallpaper.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton shared by every BackgroundTask, so long-running tasks compete for the
 * same threads.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    // Use a thread pool of 4 threads for background work
    private ExecutorService executor;

    // Handler attached to the main (UI) thread for posting results back
    protected Handler mainHandler;

    // Private constructor for singleton
    private TaskExecutor() {
        // At most four tasks run at once; further submissions queue in order until a thread frees
        // up.
        executor = Executors.newFixedThreadPool(4);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Provides access to the singleton instance
    public static TaskExecutor getInstance() {
        return instance;
    }

    // Exposes the executor for running background tasks
    public ExecutorService getExecutor() {
        return executor;
    }

    // Exposes the handler to post results back to the UI thread
    public Handler getHandler() {
        return mainHandler;
    }
}
