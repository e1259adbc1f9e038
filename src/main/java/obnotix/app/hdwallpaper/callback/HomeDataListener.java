package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Wallpaper2;

public interface HomeDataListener {
    void onStart();

    void onEnd(String result,
                          ArrayList<Wallpaper2> featured,
                          ArrayList<Wallpaper2> latest,
                          ArrayList<Wallpaper2> popular,
                          ArrayList<Wallpaper2> recent,
                          ArrayList<Category> categories,
                          ArrayList<ColorItem> colors);
}
