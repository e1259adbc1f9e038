/*
 * Category listener: onStart, and onEnd with result, status and message strings plus a list of
 * Category items.
 */
package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Category;

public interface CategoryListener {
    void onStart();

    void onEnd(String result, String status, String message, ArrayList<Category> categories);
}
