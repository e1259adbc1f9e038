/*
 * Reuses the category screen for search results.
 */
package obnotix.app.hdwallpaper.activity;

import android.os.Bundle;

import obnotix.app.hdwallpaper.utils.AppConfig;

/**
 * The wallpapers matching AppConfig.searchQuery, titled with the query.
 */
public class SearchWallActivity extends WallpaperByCatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads "cname" for the title and passes these
        // extras to the fragment.
        getIntent().putExtra("from", "search").putExtra("cname", AppConfig.searchQuery);
        super.onCreate(savedInstanceState);
    }
}
