/*
 * GIF listener: onStart, and onEnd with result strings, a list of Gif items and an integer count.
 */
package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Gif;

public interface GifLoadCallback {
    void onStart();

    void onEnd(String result, String status, String message, ArrayList<Gif> gifs, int count);
}
