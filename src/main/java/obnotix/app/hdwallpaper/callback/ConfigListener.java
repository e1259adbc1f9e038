package obnotix.app.hdwallpaper.callback;

public interface ConfigListener {
    void onStart();
    void onAdEvent(String status, String message, String code);
}
