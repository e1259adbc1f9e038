package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Category;

public interface CategoryListener {
    void onStart();

    void onEnd(String status, String message, String code, ArrayList<Category> albumPhotos);
}
