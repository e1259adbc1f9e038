/*
 * Drives the account screens against the local API server. Covered here are registering, logging
 * in with remember-me, profile display and editing, forgotten passwords, field validation order,
 * the server's refusals, and Google sign-in. Each test builds activities directly, fills their
 * fields, clicks their buttons, and uses awaitNext to wait for the screen the app opens after a
 * server reply. Logging in replaces AppConfig.currentUser, so each test restores the value
 * captured before it ran.
 */
package obnotix.app.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.model.Settings;
import obnotix.app.hdwallpaper.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ApiTestBase {

    /**
     * Captured when the test instance is built, before any test logs in, so it holds the
     * logged-out user.
     */
    private final Settings loggedOut = AppConfig.currentUser;

    @After
    public void logOut() {
        // Runs after each test, because login replaces this static user and the next test would
        // otherwise start logged in.
        AppConfig.currentUser = loggedOut;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next screen opened, past the sign-in requests that have no screen here. */
    private static Intent awaitNext(Activity activity) throws InterruptedException {
        // Each poll drops started intents that have no component, such as sign-in requests, until
        // a real screen or nothing is left, so the caller gets the first actual screen.
        await(() -> {
            while (shadowOf(activity).peekNextStartedActivity() != null && shadowOf(activity).peekNextStartedActivity().getComponent() == null) {
                shadowOf(activity).getNextStartedActivity();
            }
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fills all five fields and clicks register, then returns without waiting; client-side errors
     * are already set when it returns, while server replies arrive later.
     */
    private static RegisterActivity register(String name, String email, String password, String confirm, String phone) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_regis_name, name);
        type(register, R.id.et_regis_email, email);
        type(register, R.id.et_regis_password, password);
        type(register, R.id.et_regis_cpassword, confirm);
        type(register, R.id.et_regis_phone, phone);
        register.findViewById(R.id.button_register).performClick();
        return register;
    }

    private static LoginActivity logIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, password);
        // Clicking the checkbox row turns on remember-me, which the later check of a pre-filled
        // email depends on.
        login.findViewById(R.id.ll_checkbox).performClick();
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** The profile as the drawer opens it. */
    private static ProfileActivity openProfile(MainActivity main) {
        // Calls the drawer's handler directly with the profile menu item, as a tap on that entry
        // would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile));
        // The intent MainActivity started is used to build the profile, so it gets whatever extras
        // the drawer set.
        return Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void registerThenLogInThenSeeTheProfile() throws Exception {
        ProfileActivity loggedOut = openProfile(start());
        // Before login, the profile shows the not-logged-in text and hides the phone row.
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.textView_notlog).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.ll_prof_phone).getVisibility());
        RegisterActivity register = register("Ann", "ann@example.com", "secret", "secret", "555");
        // A successful registration sends the user on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), awaitNext(register).getComponent().getClassName());

        LoginActivity login = logIn("ann@example.com", "secret");
        Intent home = awaitNext(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AppConfig.isLoggedIn);
        // Remembered for the next time.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen pre-fills the email saved by the remembered login.
        assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.et_login_email)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ProfileActivity profile = openProfile(main);
        // The profile fills its fields from a server reply, so the test waits for the name before
        // checking the rest.
        await(() -> ((TextView) profile.findViewById(R.id.tv_prof_fname)).getText().toString().equals("Ann"));
        assertEquals("ann@example.com", ((TextView) profile.findViewById(R.id.tv_prof_email)).getText().toString());
        assertEquals("555", ((TextView) profile.findViewById(R.id.tv_prof_mobile)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_prof_phone).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.textView_notlog).getVisibility());
        shadowOf(profile).clickMenuItem(R.id.item_profile_edit);
        // The edit menu item opens ProfileEditActivity.
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // A user the server no longer knows is logged out.
        server.users.remove(AppConfig.currentUser.getId());
        openProfile(main);
        await(() -> !AppConfig.isLoggedIn);
        // After logout the current user has an empty id.
        assertEquals("", AppConfig.currentUser.getId());
    }

    @Test
    public void editProfileAndForgotPassword() throws Exception {
        start();
        awaitNext(register("Bob", "bob@example.com", "secret", "secret", "556"));
        awaitNext(logIn("bob@example.com", "secret"));

        // The edit screen starts with the logged-in user's email filled in.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals("bob@example.com", ((EditText) edit.findViewById(R.id.editText_profedit_email)).getText().toString());
        type(edit, R.id.editText_profedit_name, "Robert");
        edit.findViewById(R.id.button_prof_update).performClick();
        // The edit screen finishes once the server accepts the update, and a new profile then
        // shows the new name.
        await(edit::isFinishing);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        await(() -> ((TextView) profile.findViewById(R.id.tv_prof_fname)).getText().toString().equals("Robert"));

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // With the email empty, the toast appears at once and no request is sent.
        forgot.findViewById(R.id.button_forgot_send).performClick();
        assertEquals(forgot.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_forgot_email, "bob@example.com");
        forgot.findViewById(R.id.button_forgot_send).performClick();
        // The toast text here is the server's reply message.
        await(() -> "Password sent to your email".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFieldChecksComeInOrderAndTheServersRefusalsLandOnTheEmail() throws Exception {
        start();
        // Each row holds name, email, password, confirmation, phone and the id name of the field
        // expected to get the error. Every field before the broken one is valid, so the error
        // landing on that field shows the checks run in field order. For example, "pw " with a
        // trailing space is refused at the password field.
        String[][] cases = {
                {"", "a@b.c", "pw", "pw", "1", "et_regis_name"},
                {"A", "", "pw", "pw", "1", "et_regis_email"},
                {"A", "a b", "pw", "pw", "1", "et_regis_email"},
                {"A", "a@b.c", "pw ", "pw ", "1", "et_regis_password"},
                {"A", "a@b.c", "pw", "", "1", "et_regis_cpassword"},
                {"A", "a@b.c", "pw", "px", "1", "et_regis_cpassword"},
                {"A", "a@b.c", "pw", "pw", "", "et_regis_phone"},
        };
        for (String[] c : cases) {
            RegisterActivity register = register(c[0], c[1], c[2], c[3], c[4]);
            // Resolves the row's id name, such as "et_regis_email", to its resource id.
            int field = register.getResources().getIdentifier(c[5], "id", register.getPackageName());
            assertTrue(c[5], ((EditText) register.findViewById(field)).getError() != null);
            // Validation errors stop registration before any screen opens.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
        awaitNext(register("C", "c@example.com", "pw", "pw", "1"));
        // The same email a second time passes the client checks, and the server's refusal is shown
        // as an error on the email field.
        RegisterActivity twice = register("C", "c@example.com", "pw", "pw", "1");
        EditText email = twice.findViewById(R.id.et_regis_email);
        await(() -> email.getError() != null && email.getError().toString().contains("already"));

        // A wrong password produces a toast and opens no screen.
        LoginActivity wrong = logIn("c@example.com", "nope");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(wrong).getNextStartedActivity());
        LoginActivity empty = logIn("", "pw");
        // An empty email is caught on the field itself with the cannot_empty message.
        assertEquals(empty.getString(R.string.cannot_empty), ((EditText) empty.findViewById(R.id.et_login_email)).getError().toString());
    }

    @Test
    public void googleSignsNobodyInByItselfAndAHandedAccountIsRegistered() throws Exception {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_google).performClick();
        // Google sign-in starts as an activity for result; the test answers it with RESULT_OK and
        // an empty intent.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // With no account handed over, that result logs nobody in and shows the error toast.
        assertEquals(login.getString(R.string.error_login_goole), ShadowToast.getTextOfLatestToast());

        // Once an account is handed over, the same flow registers and logs in that account with
        // the login type "google".
        com.google.android.gms.auth.api.signin.GoogleSignIn.handAccount(
                new com.google.android.gms.auth.api.signin.GoogleSignInAccount("g-7", "Gil", "gil@example.com"));
        login.findViewById(R.id.btn_login_google).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertEquals("gil@example.com", AppConfig.currentUser.getEmail());
        assertEquals("google", AppConfig.currentUser.getLoginType());
    }
}
