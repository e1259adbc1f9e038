package obnotix.app.hdwallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host device's wallpaper service: Robolectric's own shadow of it fails to load on SDK 35
 * (it names a class of a later SDK), so this one keeps what is set, per screen.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    private static final Map<Integer, Bitmap> wallpapers = new HashMap<>();

    /**
     * Accepts the call and does nothing, since offsets have no effect here.
     */
    @Implementation
    protected void setWallpaperOffsetSteps(float xStep, float yStep) {
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        // The one-argument form sets both the home and the lock screen.
        wallpapers.put(WallpaperManager.FLAG_SYSTEM, bitmap);
        wallpapers.put(WallpaperManager.FLAG_LOCK, bitmap);
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            // which is a bit mask. FLAG_SYSTEM alone leaves the lock screen unset, as DetailsTest
            // checks.
            if ((which & flag) != 0) {
                wallpapers.put(flag, bitmap);
            }
        }
        // A non-zero id, which callers of the real API read as success.
        return 1;
    }

    @Resetter
    public static void forget() {
        wallpapers.clear();
    }

    public static Bitmap wallpaper(int which) {
        // Null when nothing has been set for that screen.
        return wallpapers.get(which);
    }
}
