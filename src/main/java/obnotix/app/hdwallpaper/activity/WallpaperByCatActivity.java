/*
 * Hosts a WallpaperByCatFragment in the activity's frame, passes it the intent extras unchanged as
 * its arguments and uses "cname" as the toolbar title; Up acts like Back.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.fragment.WallpaperByCatFragment;

/**
 * One category's wallpapers (extras "cid", "cname", "from") in their own screen, titled with the
 * category name.
 */
public class WallpaperByCatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("cname"));
        // On recreation the fragment manager restores the fragment itself, so adding another one
        // here would stack a second grid over it.
        if (savedInstanceState == null) {
            Fragment fragment = new WallpaperByCatFragment();
            // The fragment reads "cid" and "from" from these arguments, so a subclass can steer it
            // just by editing the intent before onCreate.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
