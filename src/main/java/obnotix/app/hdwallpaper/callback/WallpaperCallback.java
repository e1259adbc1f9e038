package obnotix.app.hdwallpaper.callback;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.Wallpaper2;

public interface WallpaperCallback {
    void onStart();

    void onEnd(String status, String	message,	String code, ArrayList<Wallpaper2> arrayList,	int	page);
}
