package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Wallpaper;

public interface GifLoadCallback {
    void onStart();

    void onEnd(String status, String message, String code, ArrayList<Wallpaper> arrayList, int i);
}
