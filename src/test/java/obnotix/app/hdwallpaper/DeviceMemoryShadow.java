package obnotix.app.hdwallpaper;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host device's memory, a phone with several gigabytes free: Robolectric reports none, and
 * MyApplication sizes Picasso's cache from it.
 */
@Implements(ActivityManager.class)
public class DeviceMemoryShadow extends ShadowActivityManager {
    @Implementation
    @Override
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        // Sizes in bytes: 8 GB available of 12 GB total.
        outInfo.availMem = 8_000_000_000L;
        outInfo.totalMem = 12_000_000_000L;
    }
}
