package obnotix.app.hdwallpaper.callback;

public interface LoginCallback {
    void onStart();

    void onItemLoaded(String status, String message, String type, String bio, String ossl);
}
