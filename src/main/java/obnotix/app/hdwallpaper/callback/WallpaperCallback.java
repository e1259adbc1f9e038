package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Wallpaper2;

public interface WallpaperCallback {
    void onStart();

    void onEnd(String result, String success, String message, ArrayList<Wallpaper2> wallpapers, int total);
}
