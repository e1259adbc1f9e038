package obnotix.app.hdwallpaper.task;

/**
 * Base for one-shot work: onPreExecute runs on the caller's thread, doInBackground on the shared
 * pool, and exactly one of onPostExecute or onError on the main thread.
 */
public abstract class BackgroundTask<INPUT, PROGRESS, OUTPUT> {

    private boolean cancelled = false;

    // This is the core method: it runs in the background thread
    private void runInBackground(final Object input) {
        // Any exception from doInBackground, including a bad cast of the input, is routed to
        // onError instead of killing the pool thread.
        try {
            OUTPUT output = doInBackground((INPUT) input);


            // Posting through the main-looper handler is what puts onPostExecute on the UI thread; the
            // output is captured before the post so the lambda sees a final value.
            TaskExecutor.getInstance().getHandler().post(() -> deliverResult(output));
        } catch (final Exception e) {
            e.printStackTrace();
            TaskExecutor.getInstance().getHandler().post(() -> deliverError(e));
        }
    }

    // This delivers the result to the UI thread
    private void deliverResult(Object output) {
        onPostExecute((OUTPUT) output);
    }

    // This delivers the error to the UI thread
    private void deliverError(final Exception e) {
        onError(e);
    }

    // Start the task with no input
    public BackgroundTask<INPUT, PROGRESS, OUTPUT> execute() {
        // Subclasses receive null as input, so doInBackground must not dereference it when started
        // this way.
        return execute(null);
    }

    // Start the task with given input
    public BackgroundTask<INPUT, PROGRESS, OUTPUT> execute(final INPUT input) {
        onPreExecute(); // Called on the caller's thread before background processing

        // Returns before the work runs; the task may still be queued if all pool threads are busy.
        TaskExecutor.getInstance().getExecutor().execute(() -> runInBackground(input)); // Background work

        return this; // For chaining
    }


    /**
     * Returns whether the task was cancelled.
     * @return true if cancelled, false otherwise
     */
    protected boolean isCancelled() {
        // Nothing in this class ever sets the flag, so this stays false unless a subclass changes
        // it.
        return cancelled;
    }

    // ---- Methods that must/are usually overridden ----

    /**
     * The actual work happens here in the background thread.
     */
    protected abstract OUTPUT doInBackground(INPUT input);

    /**
     * Called on the calling thread before the background processing starts.
     */
    protected void onPreExecute() {}

    /**
     * Called on the UI thread with the result after background work completes.
     */
    protected void onPostExecute(OUTPUT output) {}

    /**
     * Called on the UI thread if an exception occurred in the background work.
     */
    protected abstract void onError(Exception e);
}
