package obnotix.app.hdwallpaper.callback;

public interface AuthCallback {
    void onStart();

    void onEnd(String status, String message, String type, String image, String image1, String description, String ossl);
}
