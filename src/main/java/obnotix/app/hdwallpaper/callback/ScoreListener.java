/*
 * Score listener: onStart, and onScoreUpdated with status, message and a float value.
 */
package obnotix.app.hdwallpaper.callback;

public interface ScoreListener {
    void onStart();

    void onScoreUpdated(String status, String message, float code);
}
