/*
 * Login listener: onStart, and onEnd with result, status and message strings plus the user id and
 * name.
 */
package obnotix.app.hdwallpaper.callback;

public interface LoginCallback {
    void onStart();

    void onEnd(String result, String success, String message, String userId, String userName);
}
