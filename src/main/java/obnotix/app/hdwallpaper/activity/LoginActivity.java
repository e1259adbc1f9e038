/*
 * Signs a user in by one of two routes, or lets them skip to the main screen or open the
 * registration or password-reset screens. The email route runs validateAndLogin to check the
 * fields, then loginWithServer sends a "user_login" request through LoginTask. The Google route
 * starts the sign-in intent with request code 112. onActivityResult takes the ID token from the
 * result, firebaseAuthWithGoogle exchanges it for a Firebase sign-in, and onGoogleSignInComplete
 * passes the Firebase user to registerUser, which sends "user_register" through SignInTask. When
 * either route succeeds, it sets AppConfig.currentUser and AppConfig.isLoggedIn, saves the session
 * through PrefsManager and calls openMainActivity, which finishes this screen.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.refactor.library.SmoothCheckBox;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.AuthCallback;
import obnotix.app.hdwallpaper.callback.LoginCallback;
import obnotix.app.hdwallpaper.model.Settings;
import obnotix.app.hdwallpaper.loader.LoginTask;
import obnotix.app.hdwallpaper.loader.SignInTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class LoginActivity extends AppCompatActivity {
  private MaterialButton googleButton;
  LinearLayout rememberLayout;
  SmoothCheckBox rememberCheckBox;
  EditText emailField;
  EditText passwordField;
  Button loginButton;
  Button skipButton;
  TextView signUpText;
  TextView forgotPassText;

  ProgressDialogView progressDialog;
  PrefsManager sessionManager;
  AppHelper helper;
  private FirebaseAuth firebaseAuth;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_login);
    firebaseAuth = FirebaseAuth.getInstance();

    getIntent().getStringExtra("from");

    sessionManager = new PrefsManager(this);
    helper = new AppHelper(this);
    helper.setupWindow(this.getWindow());
    helper.styleWindow(this.getWindow());

    progressDialog = new ProgressDialogView(this);
    progressDialog.setMessage(getString(R.string.loading));
    // The dialog cannot be dismissed by the user while a request runs; only the callbacks' onEnd
    // methods dismiss it.
    progressDialog.setCancelable(false);

    googleButton = (MaterialButton) findViewById(R.id.btn_login_google);
    rememberLayout = (LinearLayout) findViewById(R.id.ll_checkbox);
    rememberCheckBox = (SmoothCheckBox) findViewById(R.id.cb_rememberme);
    emailField = (EditText) findViewById(R.id.et_login_email);
    passwordField = (EditText) findViewById(R.id.et_login_password);
    loginButton = (Button) findViewById(R.id.button_login);
    skipButton = (Button) findViewById(R.id.button_skip);
    signUpText = (TextView) findViewById(R.id.tv_login_signup);
    forgotPassText = (TextView) findViewById(R.id.tv_forgotpass);

    loginButton.setBackground(helper.createButtonBackground(ContextCompat.getColor(this, R.color.primary)));
    skipButton.setBackground(helper.createButtonBackground(Color.WHITE));
    skipButton.setTextColor(ContextCompat.getColor(this, R.color.primary));
    TextView tv = (TextView) findViewById(R.id.tv);
    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
    forgotPassText.setTypeface(forgotPassText.getTypeface(), Typeface.BOLD);
    signUpText.setTypeface(signUpText.getTypeface(), Typeface.BOLD);
    loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
    skipButton.setTypeface(skipButton.getTypeface(), Typeface.BOLD);

    // When remember-me was saved earlier, both fields are filled in from the stored email and
    // password.
    if (sessionManager.isRememberMe()) {
      emailField.setText(sessionManager.getEmail());
      passwordField.setText(sessionManager.getPassword());
    }

    // A tap anywhere in the row flips the checkbox, not only a tap on the box itself.
    rememberLayout.setOnClickListener(view -> toggleRememberMe(view));
    skipButton.setOnClickListener(view -> onSkipClick(view));
    signUpText.setOnClickListener(view -> onSignUpClick(view));
    forgotPassText.setOnClickListener(view -> onForgotPassClick(view));
    loginButton.setOnClickListener(view -> onLoginClick(view));
    googleButton.setOnClickListener(view -> onGoogleLoginClick(view));
  }

  private void toggleRememberMe(View view){
    rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
  }

  private void onSkipClick(View view) {
    openMainActivity();
  }

  private void onSignUpClick(View view) {
    Intent intent = new Intent(this, RegisterActivity.class);
    // With CLEAR_TOP, if a RegisterActivity is already in the back stack, the activities above it
    // are removed and that instance is brought forward instead of another one being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  private void onForgotPassClick(View view) {
    Intent intent = new Intent(this, ForgotPasswordActivity.class);
    startActivity(intent);
  }

  private void onLoginClick(View view) {
    validateAndLogin();
  }

  private void onGoogleLoginClick(View view) {
    if (helper.isNetworkAvailable()) {
      GoogleSignInOptions.Builder signInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
      // The ID token requested here is what onActivityResult later hands to Firebase, and
      // requestEmail adds the account's email to the result.
      signInOptionsBuilder.requestIdToken(getString(R.string.facebook_app_id));
      signInOptionsBuilder.requestEmail();

      GoogleSignInOptions gso = signInOptionsBuilder.build();
      GoogleSignInClient signInClient = GoogleSignIn.getClient(this, gso);
      Intent signInIntent = signInClient.getSignInIntent();
      // The request code 112 must match the check in onActivityResult, or the result is never
      // handled.
      startActivityForResult(signInIntent, 112);
    } else {
      Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Every check runs without stopping early, so every bad field gets its error. focusView ends at
   * the last failing check, so an email error takes focus over a password error. For example, an
   * empty email and an empty password show both errors and focus the email field.
   */
  private void validateAndLogin() {
    boolean cancel = false;
    View focusView = null;
    emailField.setError(null);
    passwordField.setError(null);

    String email = emailField.getText().toString();
    String password = passwordField.getText().toString();

    // isEmpty and isValidPassword both only test for zero length, so a password of any non-zero
    // length passes this check.
    if (TextUtils.isEmpty(password) || !isValidPassword(password)) {
      passwordField.setError(getString(R.string.error_password_sort));
      focusView = passwordField;
      cancel = true;
    }

    // A trailing space replaces any earlier password error; for example, "abc " fails only here.
    if (passwordField.getText().toString().endsWith(" ")) {
      passwordField.setError(getString(R.string.pass_end_space));
      focusView = passwordField;
      cancel = true;
    }

    if (TextUtils.isEmpty(email)) {
      emailField.setError(getString(R.string.cannot_empty));
      focusView = emailField;
      cancel = true;
    } else if (!isValidEmail(email)) {
      emailField.setError(getString(R.string.error_invalid_email));
      focusView = emailField;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      loginWithServer();
    }
  }

  private boolean isValidEmail(String email) {
    return email.contains("@") && !email.contains(" ");
  }

  private boolean isValidPassword(String password) {
    return password.length() > 0;
  }

  private void loginWithServer() {
    if (helper.isNetworkAvailable()) {


      LoginTask loadApiTasks = new LoginTask(new LoginCallback() {
        @Override public void onStart() {
          progressDialog.show();
        }

        @Override
        public void onEnd(String successCode, String packageRegisterCode, String packageMessage, String id, String name) {
          progressDialog.dismiss();
          // Login needs both codes to be "1". A successCode of "1" with any other second code
          // shows the server's message and stays on this screen, and any other successCode shows
          // the generic no-connection text.
          if (successCode.equals("1")) {
            if (packageRegisterCode.equals("1")) {
              // The email comes from the field as it reads when the callback runs, not from the
              // value that was sent.
              AppConfig.currentUser =
                  new Settings(id, name,
                          emailField.getText().toString(), "", "", "normal");

              // When checked, the user, the remember flag and the typed password are stored with
              // type "normal"; when unchecked, only the remember-me flag is cleared, so the next
              // launch does not fill in the fields.
              if (rememberCheckBox.isChecked()) {
                sessionManager.setLoginDetails(AppConfig.currentUser,
                        rememberCheckBox.isChecked(),
                        passwordField.getText().toString(), "normal");
              } else {
                sessionManager.setRememberMe(false);
              }

              sessionManager.setLoggedIn(true);
              AppConfig.isLoggedIn = true;
              Toast.makeText(LoginActivity.this, packageMessage, Toast.LENGTH_SHORT)
                  .show();
              openMainActivity();
            } else {
              Toast.makeText(LoginActivity.this, packageMessage, Toast.LENGTH_SHORT)
                  .show();
            }
          } else {
            Toast.makeText(LoginActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
          }
        }
      }, helper
          .buildRequest("user_login", 0, "", "normal"
                  ,  "", "", "",
              "", "", emailField.getText().toString(), passwordField.getText().toString(), "", "", "" )
      );

      loadApiTasks.execute();
    } else {
      Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Sends the Firebase identity from a Google sign-in to the server as a "user_register" request,
   * with the email and login type first and the Firebase uid and name in the seventh and eighth
   * string slots.
   */
  private void registerUser(String loginType, String pId, String name, String email) {
    if (helper.isNetworkAvailable()) {
      SignInTask loadServerRegisterUser = new SignInTask(new AuthCallback() {
        @Override public void onStart() {
          progressDialog.show();
        }

        @Override
        public void onEnd(String successCode, String packageRegisterCode, String packageMessage, String id, String userName, String userEmail, String authId) {
          progressDialog.dismiss();
          if (successCode.equals("1")) {
            switch (packageRegisterCode) {
              case "1":
                // The user is built from the id, name and email the server returns, plus the email
                // passed in and the login type. It is always stored with remember-me on and an
                // empty password.
                AppConfig.currentUser = new Settings(
                        id, userName,
                    userEmail, "", email, loginType);

                sessionManager.setLoginDetails(AppConfig.currentUser,
                    true, "", loginType);
                sessionManager.setLoggedIn(true);
                AppConfig.isLoggedIn = true;

                Toast.makeText(LoginActivity.this,
                    getString(R.string.login_success), Toast.LENGTH_SHORT)
                    .show();

                openMainActivity();

                break;
              // "-1" shows an error dialog through the helper with the server's message instead of
              // a toast.
              case "-1":
                helper.showError(getString(R.string.error_unauth_access),
                    packageMessage);
                break;
              // For any other code, messages containing "already" or "Invalid email format" are
              // shown as an error on the email field, and any other message is shown as a toast.
              default:
                if (packageMessage.contains("already") || packageMessage.contains("Invalid email format")) {
                  emailField.setError(packageMessage);
                  emailField.requestFocus();
                } else {
                  Toast.makeText(LoginActivity.this, packageMessage, Toast.LENGTH_SHORT)
                      .show();
                }

                try {
                    // For a Google login the Firebase session from this attempt is signed out; any
                    // exception from this is only printed.
                    if (loginType.equals("google")) {
                        FirebaseAuth.getInstance().signOut();
                    }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                break;
            }
          } else {
            // A successCode other than "1" shows the server-error text, a different string from
            // the one the email route uses.
            Toast.makeText(LoginActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
          }
        }
      }, helper
          .buildRequest("user_register", 0, email, loginType
                  ,  "", "",
              "", "", pId, name, "","","","" )
      );

      loadServerRegisterUser.execute();
    } else {
      Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
    }
  }

  private void openMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    // CLEAR_TOP together with finish keeps this screen out of the back stack once the main screen
    // opens.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 112) {
      try {
        // A resultCode of 0 (RESULT_CANCELED) counts as a failure, and any other value is treated
        // as a success. getResult throws if the sign-in task failed, and the catch below shows the
        // same toast as a cancel.
        if (resultCode != 0) {
          Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
          GoogleSignInAccount account = task.getResult();
          firebaseAuthWithGoogle(account.getIdToken());
        } else {
          Toast.makeText(this, getString(R.string.error_login_goole), Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        Toast.makeText(this, getString(R.string.error_login_goole), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }
    // super runs for every request code, so results this screen does not handle still get the
    // default handling.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void firebaseAuthWithGoogle(String idToken) {
    // The null second argument is the access token, which a Google credential does not need when
    // an ID token is given.
    AuthCredential authCredential = GoogleAuthProvider.getCredential(idToken, null);
    // Passing the activity to addOnCompleteListener ties the listener to this activity's
    // lifecycle, so it is removed when the activity stops.
    firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(this, this::onGoogleSignInComplete);
  }

  private void onGoogleSignInComplete(Task task) {
    // On success, the signed-in Firebase user's uid, display name and email are passed on with the
    // type "google"; a failed task shows a fixed toast instead.
    if (task.isSuccessful()) {
      FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

      registerUser("google", firebaseUser.getUid()
          , firebaseUser.getDisplayName()
          , firebaseUser.getEmail());
    } else {
      Toast.makeText(this, "Failed to Sign IN", Toast.LENGTH_SHORT).show();
    }
  }
}
