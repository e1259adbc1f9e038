/*
 * Home screen listener: onStart, and one onEnd that delivers every home section together.
 */
package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Wallpaper;

public interface HomeDataListener {
    void onStart();

    /**
     * One call carries six separate lists: four Wallpaper lists (featured, latest, popular,
     * recent), the categories and the colors. Implementers receive them all at once, so the order
     * of the arguments matters.
     */
    void onEnd(String result,
                          ArrayList<Wallpaper> featured,
                          ArrayList<Wallpaper> latest,
                          ArrayList<Wallpaper> popular,
                          ArrayList<Wallpaper> recent,
                          ArrayList<Category> categories,
                          ArrayList<ColorItem> colors);
}
