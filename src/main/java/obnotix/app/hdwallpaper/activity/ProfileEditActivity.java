/*
 * Edits the cached user's name, email, phone and, for a "normal" login type, password. onCreate
 * tints and fills the fields from AppConfig.currentUser and wires the update button. A click runs
 * validateInputs and, only if it passes, submitUpdate sends an "edit_profile" request through
 * ReportTask. On server success saveSession copies the entered values into AppConfig.currentUser,
 * AppConfig.profileUpdated is set and the screen finishes, and ProfileActivity's onResume reads
 * that flag to redisplay the profile. Server rejections appear on the email field or as toasts,
 * and the form stays open.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Objects;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.loader.ReportTask;
import obnotix.app.hdwallpaper.utils.AdsManager;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class ProfileEditActivity extends AppCompatActivity {

    AppHelper uiHelper;
    /**
     * Used only in saveSession, to turn remember-me off after a password change is sent.
     */
    PrefsManager sessionHelper;
    ProgressDialogView loadingDialog;

    /**
     * The password fields are never filled from the cache, so they start blank unless the user
     * types.
     */
    private EditText nameEdit, emailEdit, passwordEdit, confirmPasswordEdit, phoneEdit;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // initialize session manager
        sessionHelper = new PrefsManager(this);
        uiHelper = new AppHelper(this);
        uiHelper.setupWindow(getWindow());
        uiHelper.styleWindow(getWindow());

        // initialize loading dialog
        loadingDialog = new ProgressDialogView(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        // The user cannot cancel the dialog; it is dismissed only at the start of the request's
        // onEnd.
        loadingDialog.setCancelable(false);

        // set toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar_proedit);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // initialize components
        Button editButton = (AppCompatButton)findViewById(R.id.button_prof_update);
        nameEdit = (EditText)findViewById(R.id.editText_profedit_name);
        emailEdit = (EditText)findViewById(R.id.editText_profedit_email);
        phoneEdit = (EditText)findViewById(R.id.editText_profedit_phone);
        passwordEdit = (EditText)findViewById(R.id.editText_profedit_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.editText_profedit_cpassword);

        // All five fields get the same primary-colour tint on their backgrounds.
        ViewCompat.setBackgroundTintList(nameEdit, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.primary)));
        ViewCompat.setBackgroundTintList(emailEdit, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.primary)));
        ViewCompat.setBackgroundTintList(phoneEdit, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.primary)));
        ViewCompat.setBackgroundTintList(passwordEdit, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.primary)));
        ViewCompat.setBackgroundTintList(confirmPasswordEdit, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.primary)));

        // Assumes AppConfig.currentUser is non-null with a login type; ProfileActivity opens this
        // screen only for a user with a non-empty id. Any type other than "normal" disables both
        // password fields, so they cannot be typed into.
        if (AppConfig.currentUser.getLoginType().equals("normal")){
            confirmPasswordEdit.setEnabled(true); passwordEdit.setEnabled(true);
        } else {
            confirmPasswordEdit.setEnabled(false); passwordEdit.setEnabled(false);
        }

        // load ads
        LinearLayout adView = (LinearLayout)findViewById(R.id.ll_adView);
        // The same banner call as on the profile screen; the divider is not toggled here.
        AdsManager.showBannerAt(adView,ProfileEditActivity.this,3);

        // fill fields
        fillFields();

        // do action
        editButton.setBackground(uiHelper.createButtonBackground(ContextCompat.getColor(this,R.color.primary)));
        // The listener is attached after fillFields, so a click always works on the cached values
        // or the user's edits.
        editButton.setOnClickListener(this::onUpdateClicked);
    }

    /**
     * Copies name, phone and email from the cache as they are; the password fields are left
     * untouched.
     */
    public void fillFields(){
        nameEdit.setText(AppConfig.currentUser.getName());
        phoneEdit.setText(AppConfig.currentUser.getPhone());
        emailEdit.setText(AppConfig.currentUser.getEmail());
    }

    // update profile when button update clicked
    private void onUpdateClicked(View view) {
        // The request is sent only when every check passes; a failed check leaves the error and
        // focus on the first bad field.
        if (validateInputs()) submitUpdate();
    }

    // load request to server and show progress
    private void submitUpdate(){
        // With no network only a toast appears; nothing is sent and the cache is unchanged.
        if (uiHelper.isNetworkAvailable()) {
            // The request carries "edit_profile", the raw name, email, password and phone texts
            // and the user id; the other arguments are empty strings.
            new ReportTask(new FavoriteCallback() {
                @Override
                public void onStart() { loadingDialog.show(); }
                @Override
                public void onEnd(String result, String success, String message) {
                    // Dismissing first means every outcome below closes the dialog.
                    loadingDialog.dismiss();
                    if (result.equals("1")) {
                        if (success.equals("1")) {
                            // The order matters here. The cache is updated and profileUpdated is set
                            // before finish(), so ProfileActivity's onResume sees the flag and
                            // shows the new values.
                            saveSession();
                            AppConfig.profileUpdated = Boolean.TRUE;
                            finish();
                            // On success the toast shows the server's message text.
                            Toast.makeText(ProfileEditActivity.this,message,Toast.LENGTH_SHORT).show();
                        } else {
                            // Rejections are matched by their English text. Any other failure
                            // message is shown as a toast.
                            if (message.contains("Email address already used")){ emailEdit.setError(message); emailEdit.requestFocus(); }
                            else Toast.makeText(ProfileEditActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any result other than "1" leaves the cache and the profileUpdated flag
                        // unchanged, so the form can be submitted again.
                        Toast.makeText(ProfileEditActivity.this,getString(R.string.server_no_conn),Toast.LENGTH_SHORT).show();
                    }
                }
            },uiHelper.buildRequest("edit_profile",0,"","","","","","",nameEdit.getText().toString(),emailEdit.getText().toString(),
                    passwordEdit.getText().toString(),phoneEdit.getText().toString(),AppConfig.currentUser.getId(),"")).execute();
        } else
            Toast.makeText(this,getString(R.string.internet_not_connected),Toast.LENGTH_SHORT).show();
    }

    // update settings if profile request succeeded
    private void saveSession(){
        // Stores the untrimmed texts; a name typed as " Ann " is cached, and later shown, with its
        // spaces. The password is not kept in the cache.
        AppConfig.currentUser.setName(nameEdit.getText().toString());
        AppConfig.currentUser.setEmail(emailEdit.getText().toString());
        AppConfig.currentUser.setPhone(phoneEdit.getText().toString());
        // Any non-empty password field, even one disabled for non-"normal" logins, turns
        // remember-me off.
        if (!passwordEdit.getText().toString().equals(""))
            sessionHelper.setRememberMe(false);
    }

    // validate form and all input fields
    private Boolean validateInputs() {
        // Errors from an earlier attempt on the name, email and confirm fields are cleared before
        // the checks run.
        nameEdit.setError(null); emailEdit.setError(null);
        confirmPasswordEdit.setError(null);

        // Checks run in order and stop at the first failure. The password is optional here: an
        // empty password with an empty confirmation passes all four checks.
        if (nameEdit.getText().toString().trim().isEmpty()) {
            nameEdit.setError(getString(R.string.cannot_empty));
            nameEdit.requestFocus(); return false;
        } else if (emailEdit.getText().toString().trim().isEmpty()) {
            emailEdit.setError(getString(R.string.email_empty));
            emailEdit.requestFocus();  return false;
        } else if (passwordEdit.getText().toString().endsWith(" ")) {
            passwordEdit.setError(getString(R.string.pass_end_space));
            passwordEdit.requestFocus(); return false;
        } else if (!passwordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
            confirmPasswordEdit.setError(getString(R.string.pass_nomatch));
            confirmPasswordEdit.requestFocus(); return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
