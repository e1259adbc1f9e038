/*
 * Wallpaper list listener: onStart, and onEnd with result strings, the Wallpaper list and an
 * integer total.
 */
package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Wallpaper;

public interface WallpaperCallback {
    void onStart();

    void onEnd(String result, String success, String message, ArrayList<Wallpaper> wallpapers, int total);
}
