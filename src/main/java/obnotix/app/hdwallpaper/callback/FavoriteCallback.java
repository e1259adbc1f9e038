package obnotix.app.hdwallpaper.callback;

public interface FavoriteCallback {
    void onStart();

    void onEnd(String status, String message, String favorite);
}
