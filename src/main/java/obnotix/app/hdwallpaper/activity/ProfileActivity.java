/*
 * Builds the profile screen. onCreate binds the views and a banner, then either shows the
 * not-logged message or, when AppConfig.currentUser has a non-empty id, calls loadProfile to send
 * a "user_profile" request through ProfileTask. That task's callback fills the views from
 * AppConfig.currentUser when the server confirms the user, or shows an invalid-user message and
 * logs out otherwise. The options menu offers editing only to a logged-in user and opens
 * ProfileEditActivity. onResume redisplays the cached user when the shared
 * AppConfig.profileUpdated flag was set by that screen.
 */
package obnotix.app.hdwallpaper.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Objects;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.loader.ProfileTask;
import obnotix.app.hdwallpaper.utils.AdsManager;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;

/**
 * Shows the signed-in user's profile from AppConfig.currentUser, after asking the server to
 * confirm the user still exists.
 */
public class ProfileActivity extends AppCompatActivity {

    AppHelper uiHelper;

    TextView fullNameView, emailView, mobileView, notLoggedView;
    LinearLayout phoneLayout;
    View phoneView, dividerView;

    Toolbar toolbar;

    ProgressDialogView loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPumpContextWrapper so views inflated by this activity
        // pass through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        uiHelper = new AppHelper(this);
        uiHelper.setupWindow(getWindow());
        uiHelper.styleWindow(getWindow());

        // set toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar_pro);
        setSupportActionBar(toolbar);
        // requireNonNull throws NullPointerException if there is no action bar;
        // setSupportActionBar has just installed the toolbar as one, so the up arrow can be
        // enabled.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // initialize progress dialog
        loadingDialog = new ProgressDialogView(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        // The dialog cannot be dismissed by the user; it closes only when the request's onEnd
        // runs.
        loadingDialog.setCancelable(false);

        // get views
        fullNameView = (TextView)findViewById(R.id.tv_prof_fname);
        emailView = (TextView)findViewById(R.id.tv_prof_email);
        mobileView = (TextView)findViewById(R.id.tv_prof_mobile);
        notLoggedView = (TextView)findViewById(R.id.textView_notlog);
        phoneLayout = (LinearLayout)findViewById(R.id.ll_prof_phone);
        phoneView = findViewById(R.id.view_prof_phone);
        dividerView = findViewById(R.id.divider);

        // load ads
        LinearLayout adView = (LinearLayout)findViewById(R.id.ll_adView);
        AdsManager.showBannerAt(adView,ProfileActivity.this,3);
        // The divider is made visible only when the ad container reports itself shown at this
        // point; otherwise it keeps the visibility set in the layout.
        if (adView.isShown())
            dividerView.setVisibility(View.VISIBLE);

        // do action
        if (AppConfig.currentUser == null || AppConfig.currentUser.getId().equals(""))
            setNotLoggedMessage(true,getString(R.string.not_log));
        else
            loadProfile();
    }

    // loading user profile data
    private void loadProfile(){
        // Only reached when AppConfig.currentUser is non-null with a non-empty id, since its id is
        // read without a check. Without a network there is only a toast: no dialog and no request,
        // so the profile views keep their layout defaults.
        if (uiHelper.isNetworkAvailable()) {
            // The request carries the action "user_profile" and the current user's id; every other
            // argument is an empty string.
            new ProfileTask(new FavoriteCallback() {
                @Override
                public void onStart() { loadingDialog.show(); }
                @Override
                public void onEnd(String result, String success, String message) {
                    loadingDialog.dismiss();
                    // Any result other than "1" is treated as a failed connection: a toast is
                    // shown and nothing else changes.
                    if (result.equals("1")) {
                        if (success.equals("1")) {
                            showProfile();
                        } else {
                            setNotLoggedMessage(true,getString(R.string.invalid_user));
                            uiHelper.logout(ProfileActivity.this);
                        }
                    } else {
                        Toast.makeText(ProfileActivity.this,getString(R.string.server_no_conn),Toast.LENGTH_SHORT).show();
                    }
                }
            },uiHelper.buildRequest("user_profile",0,"","","","","","","","","","",AppConfig.currentUser.getId(),"")).execute();
        } else
            Toast.makeText(this,getString(R.string.internet_not_connected),Toast.LENGTH_SHORT).show();
    }

    /**
     * With isShow true the text is replaced and the view shown; with false the view is hidden and
     * its old text kept. The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public void setNotLoggedMessage(Boolean isShow, String message){
        if (isShow){
            notLoggedView.setText(message);
            notLoggedView.setVisibility(View.VISIBLE);
        } else
            notLoggedView.setVisibility(View.GONE);
    }

    /**
     * Reads every value from AppConfig.currentUser, so it must be non-null when called. The texts
     * are set before visibility is decided, so a hidden phone row still holds the phone text.
     */
    public void showProfile(){
        fullNameView.setText(AppConfig.currentUser.getName());
        mobileView.setText(AppConfig.currentUser.getPhone());
        emailView.setText(AppConfig.currentUser.getEmail());

        // The phone row shows only with a phone number.
        if (!AppConfig.currentUser.getPhone().trim().isEmpty()){
            phoneLayout.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
        }

        notLoggedView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);

        // Uses the same logged-in check as onCreate, so the edit item is hidden exactly when the
        // not-logged message was shown.
        if (AppConfig.currentUser == null || AppConfig.currentUser.getId().equals("")){
            menu.findItem(R.id.item_profile_edit).setVisible(false);
        } else
            menu.findItem(R.id.item_profile_edit).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After handling either item the switch falls through to the superclass result.
                onBackPressed();
                break;
            case R.id.item_profile_edit:
                // The guard repeats the logged-in check, so the edit screen is never opened for a
                // missing user or an empty id.
                if (AppConfig.currentUser == null || AppConfig.currentUser.getId().equals(""))
                    Toast.makeText(this,getString(R.string.not_log),Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(this, ProfileEditActivity.class);
                    startActivity(intent);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // ProfileEditActivity sets profileUpdated after a successful save. It is cleared here before
        // the cached values are redisplayed, so the refresh runs only once per edit.
        if (AppConfig.profileUpdated ){
            AppConfig.profileUpdated = Boolean.FALSE;
            showProfile();
        }
        // The refresh runs before super.onResume, while the views are already bound by onCreate.
        super.onResume();
    }
}
