package obnotix.app.hdwallpaper.callback;

public interface OnItemClickListener {
    void onCode(int bodyMessage);
}
