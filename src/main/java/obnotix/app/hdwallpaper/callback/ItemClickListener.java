package obnotix.app.hdwallpaper.callback;

public interface ItemClickListener {
    void onError(int bodyMessage, String message);
}
