package obnotix.app.hdwallpaper.callback;

public interface RateListener {
    void onStart();

    void onRatingChanged(String status, String message, float code);
}
