/*
 * Binds three stored preferences and the server's about data to the settings screen. Each control
 * is first set from PrefsManager and only then given a listener, and each listener writes straight
 * back to PrefsManager, so this screen only saves choices and applies nothing itself. The about
 * and privacy text come from AppConfig.appInfo, and ConsentGate decides whether the consent note
 * is visible.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Objects;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.model.AppInfo;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.ConsentGate;
import obnotix.app.hdwallpaper.utils.PrefsManager;

/**
 * Settings screen: the dark mode that MyApplication applies at start, the notification switch
 * that the messaging service reads, the about details saved from the server settings, and the
 * privacy policy, with the consent note for EEA users.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Paired with DARK_MODE_IDS by index, so the stored value at i belongs to the radio button at
     * i, and both arrays must keep the same order and length.
     */
    private static final String[] DARK_MODES = {"on", "off", "system"};
    private static final int[] DARK_MODE_IDS = {R.id.rb_dark_on, R.id.rb_dark_off, R.id.rb_dark_system};

    private PrefsManager prefsManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        prefsManager = new PrefsManager(this);

        RadioGroup darkMode = findViewById(R.id.rg_dark_mode);
        for (int i = 0; i < DARK_MODES.length; i++) {
            // A stored value that matches none of the three leaves every button unchecked.
            if (DARK_MODES[i].equals(prefsManager.getDarkMode())) {
                darkMode.check(DARK_MODE_IDS[i]);
            }
        }
        // Attached after the initial check so that restoring the saved choice does not write it
        // back.
        darkMode.setOnCheckedChangeListener(this::onDarkModeChanged);

        SwitchCompat notification = findViewById(R.id.switch_notification);
        notification.setChecked(PrefsManager.isNotificationEnabled());
        notification.setOnCheckedChangeListener((button, checked) -> PrefsManager.setNotificationEnabled(checked));

        AppInfo about = AppConfig.appInfo;
        // Without server settings the about and privacy views are left as inflated.
        if (about != null) {
            ((TextView) findViewById(R.id.tv_about)).setText(about.getName() + "\n" + about.getVersion() + "\n"
                    + about.getAuthor() + "\n" + about.getEmail() + "\n" + about.getContact());
            ((TextView) findViewById(R.id.tv_privacy)).setText(Html.fromHtml(about.getPrivacy()));
        }
        ConsentGate consentGate = new ConsentGate(this, new SettingActivityListener(this));
        findViewById(R.id.tv_consent).setVisibility(consentGate.isEeaUser() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the checked button back to its string through the shared index, so rb_dark_system saves
     * "system"; an id outside the table saves nothing.
     */
    private void onDarkModeChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < DARK_MODE_IDS.length; i++) {
            if (DARK_MODE_IDS[i] == checkedId) {
                prefsManager.setDarkMode(DARK_MODES[i]);
            }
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
