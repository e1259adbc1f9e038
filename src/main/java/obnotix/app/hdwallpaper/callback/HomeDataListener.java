package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Wallpaper2;

public interface HomeDataListener {
    void onStart();

    void onEnd(String code,
                          ArrayList<Wallpaper2> banners,
                          ArrayList<Wallpaper2> categories,
                          ArrayList<Wallpaper2> recents,
                          ArrayList<Wallpaper2> popular,
                          ArrayList<Category> categories1,
                          ArrayList<ColorItem> colorItems);
}
