package obnotix.app.hdwallpaper.callback;

public interface ConfigListener {
    void onStart();
    void onEnd(String status, String message, String code);
}
