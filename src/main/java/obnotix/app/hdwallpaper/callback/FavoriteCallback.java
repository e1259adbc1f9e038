/*
 * Favorite listener: onStart, and onEnd with result, status and message strings.
 */
package obnotix.app.hdwallpaper.callback;

public interface FavoriteCallback {
    void onStart();

    void onEnd(String result, String status, String message);
}
