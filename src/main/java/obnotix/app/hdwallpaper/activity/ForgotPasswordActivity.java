/*
 * Shows a screen where the user types an email address and asks the server to send a password
 * reset, with the toolbar's up arrow going back. A tap on the send button runs attemptReset, which
 * checks for a network connection and a non-blank email before sendResetRequest builds a
 * "forgot_pass" request through AppHelper and runs it with a StatusLoader. The loader's callback
 * shows the progress dialog when it starts and dismisses it at the end, then shows a toast. The
 * helper, dialog and email field are set in onCreate and read by the later methods, so those
 * methods only work after onCreate has run.
 */
package obnotix.app.hdwallpaper.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Objects;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.loader.StatusLoader;
import obnotix.app.hdwallpaper.utils.AppHelper;

public class ForgotPasswordActivity extends AppCompatActivity {

  private ProgressDialogView progressDialog;
  private AppHelper helper;
  private EditText emailEt;

  /**
   * Wrapping the base context with ViewPump lets its interceptors act on the views this activity
   * inflates; it has to happen here, before any layout is inflated.
   */
  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgotpass);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_forgostpass);
    helper = new AppHelper(this);
    helper.setupWindow(getWindow());
    helper.styleWindow(getWindow());
    setSupportActionBar(toolbar);
    // requireNonNull throws at once if the theme supplies no action bar, instead of failing later
    // on a null.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    progressDialog = new ProgressDialogView(this);
    progressDialog.setMessage(getString(R.string.loading));

    ImageView iv = (ImageView) findViewById(R.id.iv);
    TextView tv = (TextView) findViewById(R.id.tv);
    Button button_send = (Button) findViewById(R.id.button_forgot_send);
    emailEt = (EditText) findViewById(R.id.et_forgot_email);

    iv.setColorFilter(ContextCompat.getColor(this, R.color.primary));
    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
    button_send.setBackground(helper.createButtonBackground(ContextCompat.getColor(this, R.color.primary)));
    button_send.setTypeface(button_send.getTypeface(), Typeface.BOLD);

    button_send.setOnClickListener(view -> {
      attemptReset(view);
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void attemptReset(View view) {
    if (helper.isNetworkAvailable()) {
      // The trim is used only for this check, so input like "   " is rejected, but the request
      // later sends the untrimmed text.
      if (!emailEt.getText().toString().trim().isEmpty()) {
        sendResetRequest();
      } else {
        Toast.makeText(this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
    }
  }

  private void sendResetRequest() {


    StatusLoader loadApiTasks = new StatusLoader(new FavoriteCallback() {
      @Override public void onStart() {
        progressDialog.show();
      }

      @Override public void onEnd(String result, String success, String message) {
        progressDialog.dismiss();
        // Only a result of "1" shows the server's message; any other value shows the generic
        // no-connection text, and the server's message is not shown.
        if (result.equals("1")) {
          Toast.makeText(ForgotPasswordActivity.this,
              message, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(ForgotPasswordActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
        }
      }
    }, helper
        .buildRequest("forgot_pass", 0, "", "", "", "", "",
            "", "", emailEt.getText().toString(), "", "", "", "" )
    );

    // Starting the loader is what triggers the onStart and onEnd callbacks above that drive the
    // dialog.
    loadApiTasks.execute();
  }
}
