/*
 * Plays one animated GIF full screen: onCreate reads the list position from the "pos" extra and
 * looks up that entry's image address in the shared AppConfig.gifList. It hands the address to a
 * Fresco controller that starts the animation once it is decoded, and the toolbar's Up arrow acts
 * like Back.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Objects;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.utils.AppConfig;

/**
 * Shows the GIF at the "pos" extra of AppConfig.gifList, playing.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // A missing "pos" extra falls back to 0, and the position must lie inside gifList, so the
        // list has to be filled before this screen starts.
        String url = AppConfig.gifList.get(getIntent().getIntExtra("pos", 0)).getImage();
        SimpleDraweeView gifView = findViewById(R.id.iv_gif);
        gifView.setController(Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build());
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
