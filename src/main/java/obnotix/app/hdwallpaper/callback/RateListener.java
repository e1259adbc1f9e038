package obnotix.app.hdwallpaper.callback;

public interface RateListener {
    void onStart();

    void onEnd(String status, String message, float code);
}
