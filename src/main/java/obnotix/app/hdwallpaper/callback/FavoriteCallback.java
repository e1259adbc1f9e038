package obnotix.app.hdwallpaper.callback;

public interface FavoriteCallback {
    void onStart();

    void onStatusChanged(String status, String message, String favorite);
}
