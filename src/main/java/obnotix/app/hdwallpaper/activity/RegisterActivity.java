/*
 * Registers a new account. onCreate binds the form, styles the button and bolds three texts;
 * tapping register runs validateInputs and, only if it passes, submitRegistration sends a
 * "user_register" request through SignInTask with "normal" among its arguments. On server success
 * the message is toasted, LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP and a "from"
 * extra, and this screen finishes. Failures go to the email field, an error dialog or a toast,
 * leaving the form open. The sign-in link just finishes this screen.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.AuthCallback;
import obnotix.app.hdwallpaper.loader.SignInTask;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class RegisterActivity extends AppCompatActivity {

    AppHelper uiHelper;
    ProgressDialogView loadingDialog;

    EditText nameEdit, emailEdit, passwordEdit, confirmPasswordEdit, phoneEdit;
    TextView signInLink;
    Button registerButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // initialize session manager
        new PrefsManager(this);
        uiHelper = new AppHelper(this);
        uiHelper.styleWindow(getWindow());
        uiHelper.setupWindow(getWindow());

        // initialize loading dialog
        loadingDialog = new ProgressDialogView(this);
        loadingDialog.setMessage(getResources().getString(R.string.registering));
        // The user cannot cancel the dialog; it is dismissed only at the start of the request's
        // onEnd.
        loadingDialog.setCancelable(false);

        // get components
        signInLink = (TextView)findViewById(R.id.tv_regis_signin);
        registerButton = (Button)findViewById(R.id.button_register);
        nameEdit = (EditText)findViewById(R.id.et_regis_name);
        emailEdit = (EditText)findViewById(R.id.et_regis_email);
        passwordEdit = (EditText)findViewById(R.id.et_regis_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.et_regis_cpassword);
        phoneEdit = (EditText)findViewById(R.id.et_regis_phone);

        // do action
        registerButton.setBackground(uiHelper.createButtonBackground(ContextCompat.getColor(this,R.color.primary)));

        TextView textView = (TextView)findViewById(R.id.tv);
        // The view with id tv, the sign-in link and the register button keep their current
        // typeface but are made bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        signInLink.setTypeface(signInLink.getTypeface(), Typeface.BOLD);
        registerButton.setTypeface(registerButton.getTypeface(), Typeface.BOLD);
        // Both listeners are method references to the private handlers below.
        registerButton.setOnClickListener(this::onRegisterClicked);
        signInLink.setOnClickListener(this::onSignInClicked);
    }

    // validate all input fields when user click register
    private void onRegisterClicked(View view){
        // The request is sent only when every check passes; otherwise the first bad field shows
        // its error and takes focus.
        if (validateInputs()) submitRegistration();
    }

    // close this screen when user clicks sign in link
    private void onSignInClicked(View view){
        // Finishing removes this screen, so the user returns to the screen beneath it in the back
        // stack.
        finish();
    }

    // load request to server and show progress
    private void submitRegistration(){
        // With no network only a toast appears and nothing is sent.
        if (uiHelper.isNetworkAvailable()) {
            // The request carries "user_register", "normal", the raw name, email, password and
            // phone texts, and empty strings elsewhere. The user id, name, email and auth id
            // passed to onEnd are not used here.
            new SignInTask(new AuthCallback() {
                @Override
                public void onStart() { loadingDialog.show(); }
                @Override
                public void onEnd(String result, String success, String message, String userId, String userName, String email, String authId) {
                    // Dismissing first means every outcome below closes the dialog.
                    loadingDialog.dismiss();
                    if (result.equals("1")){
                        // success "1" means registered, "-1" means unauthorised access, and
                        // anything else is a field or server error text.
                        switch (success){
                            case "1":
                                Toast.makeText(RegisterActivity.this,message,Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in
                                // the task, the activities above it are removed; finish then
                                // closes this screen in either case.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("from","");
                                startActivity(intent); finish();
                                break;
                            case "-1":
                                // showError receives the unauthorised-access title and the
                                // server's message text.
                                uiHelper.showError(getString(R.string.error_unauth_access),message);
                                break;
                            default:
                                // Matching is by substring: any message containing "already",
                                // whatever field it concerns, is placed on the email field.
                                if (message.contains("already") || message.contains("Invalid email format")) {
                                    emailEdit.setError(message);
                                    emailEdit.requestFocus();
                                } else {
                                    Toast.makeText(RegisterActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    } else {
                        // Any result other than "1" is treated as a failed connection and the form
                        // stays filled in.
                        Toast.makeText(RegisterActivity.this,getString(R.string.server_no_conn),Toast.LENGTH_SHORT).show();
                    }
                }
            },uiHelper.buildRequest("user_register",0,"","normal","","","",
                    "",nameEdit.getText().toString(),emailEdit.getText().toString(),passwordEdit.getText().toString(),
                    phoneEdit.getText().toString(),"","")).execute();
        } else
            Toast.makeText(this,getString(R.string.internet_not_connected),Toast.LENGTH_SHORT).show();
    }

    // validate all input fields
    private Boolean validateInputs() {
        // Checks run in order and stop at the first failure. Name, email and phone are trimmed
        // only for the empty test. The password and confirmation are compared exactly, with no
        // trimming, so "abc" and "abc " do not match. Unlike the edit screen, a phone number is
        // required.
        if (nameEdit.getText().toString().trim().isEmpty()) {
            nameEdit.setError(getResources().getString(R.string.enter_name));
            nameEdit.requestFocus(); return false;
        } else if (emailEdit.getText().toString().trim().isEmpty()) {
            emailEdit.setError(getResources().getString(R.string.enter_email));
            emailEdit.requestFocus();  return false;
        } else if (!isValidEmail(emailEdit.getText().toString())) {
            emailEdit.setError(getString(R.string.error_invalid_email));
            emailEdit.requestFocus(); return false;
        } else if (passwordEdit.getText().toString().isEmpty()) {
            passwordEdit.setError(getResources().getString(R.string.enter_password));
            passwordEdit.requestFocus(); return false;
        } else if (passwordEdit.getText().toString().endsWith(" ")) {
            passwordEdit.setError(getResources().getString(R.string.pass_end_space));
            passwordEdit.requestFocus(); return false;
        } else if (confirmPasswordEdit.getText().toString().isEmpty()) {
            confirmPasswordEdit.setError(getResources().getString(R.string.enter_cpassword));
            confirmPasswordEdit.requestFocus(); return false;
        } else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.setError(getResources().getString(R.string.pass_nomatch));
            confirmPasswordEdit.requestFocus(); return false;
        }
        else if (phoneEdit.getText().toString().trim().isEmpty()){
            phoneEdit.setError(getResources().getString(R.string.enter_phone));
            phoneEdit.requestFocus(); return false;
        }

        return true;
    }

    private boolean isValidEmail(String email) { return (email.contains("@") && !email.contains(" ")); }
}
