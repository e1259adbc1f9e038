package obnotix.app.hdwallpaper.callback;

public interface LoginCallback {
    void onStart();

    void onEnd(String status, String message, String type, String bio, String ossl);
}
