package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Wallpaper;

public interface GifLoadCallback {
    void onStart();

    void onEnd(String result, String status, String message, ArrayList<Wallpaper> gifs, int count);
}
