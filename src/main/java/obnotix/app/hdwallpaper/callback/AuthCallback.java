/*
 * Authentication listener: onStart, and onEnd with the result, status, message and user identity
 * strings.
 */
package obnotix.app.hdwallpaper.callback;

public interface AuthCallback {
    void onStart();

    void onEnd(String result, String success, String message, String userId, String userName, String email, String authId);
}
