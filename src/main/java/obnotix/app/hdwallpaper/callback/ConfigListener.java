/*
 * Configuration listener: onStart, and onEnd with result, status and message strings.
 */
package obnotix.app.hdwallpaper.callback;

public interface ConfigListener {
    void onStart();
    void onEnd(String result, String status, String message);
}
