/*
 * Tests sign-up, the welcome slides, log-in, password reset and a start with a stored login,
 * driving the real screens through App and checking the SQLite rows, shared preferences, Firebase
 * nodes, dialogs and toasts each produces. The package-level helpers type, error, dialogText and
 * row are shared with DashboardTest. signUpScreen and logInScreen log out first, so each starts
 * from SignLogin whatever an earlier step left behind.
 */
package com.belsanex.engola.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.ui.LogIn;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.welcome.ui.WelcomeSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Sign-up, welcome, log-in, password reset and the start with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field shows no error, so a test can tell no error from an empty one.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Expects the latest dialog to be a SweetAlertDialog; any other dialog fails the cast.
     */
    static String dialogText() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /**
     * Returns the first column of the first row, or null when nothing matches; the cursor is
     * closed in finally even if reading fails.
     */
    static String row(String sql, String... args) {
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static Activity signUpScreen() {
        // Logging out first makes the launch reach SignLogin rather than the dashboard.
        new AuthModel(RuntimeEnvironment.getApplication()).logout();
        Activity signLogin = App.next(App.start());
        signLogin.findViewById(R.id.authentication_btn_signup).performClick();
        return App.next(signLogin);
    }

    private static void submit(Activity signUp, String name, String email, boolean agree) {
        type(signUp, R.id.authentication_signup_name, name);
        type(signUp, R.id.authentication_email, email);
        type(signUp, R.id.authentication_password, App.PASSWORD);
        ((Switch) signUp.findViewById(R.id.authentication_agreements)).setChecked(agree);
        signUp.findViewById(R.id.signup_button).performClick();
        // Idling lets the background sign-up and its callbacks finish before the test checks the
        // result.
        App.idle();
    }

    private static Activity logInScreen() {
        new AuthModel(RuntimeEnvironment.getApplication()).logout();
        Activity signLogin = App.next(App.start());
        signLogin.findViewById(R.id.authentication_btn_login).performClick();
        return App.next(signLogin);
    }

    private static void logIn(Activity logIn, String email, String password) {
        type(logIn, R.id.authentication_email, email);
        type(logIn, R.id.authentication_password, password);
        logIn.findViewById(R.id.login_button).performClick();
        App.idle();
    }

    @Test
    public void signUpStoresTheUserLocallyAndInFirebase() {
        Activity welcome = App.signUp("newbie", "new@signup.test", true);
        assertTrue(welcome instanceof WelcomeSliderActivity);
        String uid = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
        // The name typed as "newbie" is stored capitalised, with isteacher set to 1.
        assertEquals("Newbie", row("SELECT username FROM app_user WHERE email = ? AND isteacher = 1", "new@signup.test"));
        assertNotNull(row("SELECT logindate FROM app_login WHERE userid = ?", uid));
        // The first login leaves the login counter at 1.
        assertEquals("1", row("SELECT counter FROM app_login_counter WHERE userid = ?", uid));
        SharedPreferences prefs = welcome.getSharedPreferences("com.belsanex.engola.auth", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(AuthModel.IS_LOGIN, false));
        assertEquals("new@signup.test", prefs.getString(AuthModel.KEY_EMAIL, null));
        assertEquals("Newbie", ((Map<?, ?>) App.firebase("app_user/" + uid)).get("username"));
        assertNotNull(App.firebase("app_database_change/" + uid));
        // Sign-up also writes a database change marker and a FREE licence node for the new user.
        assertNotNull(App.firebase("app_license/" + uid + "/FREE"));
    }

    @Test
    public void signUpRefusesMissingFieldsShortNamesUntickedAgreementsAndTakenEmails() {
        Activity signUp = signUpScreen();
        // An empty form shows errors on email, password and name at once and opens no dialog.
        signUp.findViewById(R.id.signup_button).performClick();
        assertEquals(signUp.getString(R.string.app_login_error_email_is_required), error(signUp, R.id.authentication_email));
        assertEquals(signUp.getString(R.string.app_login_error_password_is_required), error(signUp, R.id.authentication_password));
        assertEquals(signUp.getString(R.string.app_login_error_name_is_short), error(signUp, R.id.authentication_signup_name));
        assertNull(ShadowDialog.getLatestDialog());

        // "Bob" is refused as too short with all other fields valid, while "Bobby" passes below.
        submit(signUp, "Bob", "bob@signup.test", true);
        assertEquals(signUp.getString(R.string.app_login_error_name_is_short), error(signUp, R.id.authentication_signup_name));
        assertNull(ShadowDialog.getLatestDialog());

        // With the agreements unticked a dialog explains them and no user row is saved.
        submit(signUp, "Bobby", "bob@signup.test", false);
        assertEquals(signUp.getString(R.string.app_user_agreements_dialog_text), dialogText());
        assertNull(row("SELECT email FROM app_user WHERE email = ?", "bob@signup.test"));

        App.signUp("Taken", "taken@signup.test", false);
        signUp = signUpScreen();
        // A taken email shows the authentication error dialog and starts no screen.
        submit(signUp, "Again", "taken@signup.test", true);
        assertEquals(signUp.getString(R.string.app_user_authentication_error_title), dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void welcomeSlidesLeadToTheDashboard() {
        Activity welcome = App.signUp("Welcomed", "slides@signup.test", false);
        // Three Next clicks are enough to pass the last slide, where Next acts as skip.
        for (int i = 0; i < 3; i++)
            welcome.findViewById(R.id.welcome_next).performClick();
        assertTrue(App.next(welcome) instanceof DashboardActivity);
    }

    @Test
    public void logInOpensTheDashboardWithTheWelcomeToast() {
        App.signUp("Logger", "login@signup.test", false);
        Activity logIn = logInScreen();
        assertTrue(logIn instanceof LogIn);
        logIn(logIn, "login@signup.test", App.PASSWORD);
        assertTrue(App.next(logIn) instanceof DashboardActivity);
        // The welcome toast uses a custom view, so its text is read from customToastText.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.customToastText);
        assertEquals(logIn.getString(R.string.app_user_profile_login_success_message), toast.getText().toString());
    }

    @Test
    public void refusedSignInTriesTheLocalLoginOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // Stores a login for an email that was never signed up through the screens; the log-in
        // must still reach the dashboard.
        new AuthModel(app).loginWithEmailAndPassword("local@signup.test", App.PASSWORD, "localUid");
        Activity logIn = logInScreen();
        logIn(logIn, "local@signup.test", App.PASSWORD);
        assertTrue(App.next(logIn) instanceof DashboardActivity);
        // Only the dashboard was started; no second screen follows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        logIn = logInScreen();
        type(logIn, R.id.authentication_email, "");
        logIn.findViewById(R.id.login_button).performClick();
        assertEquals(logIn.getString(R.string.app_login_error_email_is_required), error(logIn, R.id.authentication_email));
        assertEquals(logIn.getString(R.string.app_login_error_password_is_required), error(logIn, R.id.authentication_password));

        // The count before the wrong password proves that exactly one toast is shown for it.
        int toasts = ShadowToast.shownToastCount();
        logIn(logIn, "local@signup.test", "wrong123");
        assertEquals("Login failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsForKnownEmailsOnly() {
        App.signUp("Forgetful", "forgot@signup.test", false);
        Activity logIn = logInScreen();
        // An empty email stops the reset with the required-email error.
        type(logIn, R.id.authentication_email, "");
        logIn.findViewById(R.id.authentication_forgot_password).performClick();
        assertEquals(logIn.getString(R.string.app_login_error_email_is_required), error(logIn, R.id.authentication_email));

        type(logIn, R.id.authentication_email, "forgot@signup.test");
        logIn.findViewById(R.id.authentication_forgot_password).performClick();
        App.idle();
        // A signed-up email gets the sent message; an unknown one below gets the error message.
        assertEquals(logIn.getString(R.string.app_user_forgot_password_sent_message), dialogText());

        type(logIn, R.id.authentication_email, "nobody@signup.test");
        logIn.findViewById(R.id.authentication_forgot_password).performClick();
        App.idle();
        assertEquals(logIn.getString(R.string.app_user_forgot_password_error_message), dialogText());
    }

    @Test
    public void startWithStoredLoginSyncsAndOpensTheDashboard() {
        App.signUp("Returner", "stored@signup.test", false);
        String uid = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
        // Clearing the current user makes the next launch restore it from the stored login.
        GlobalVariables.APP_GLOBAL_CURRENT_USER = null;
        Activity splash = App.start();
        // Lets a second of delayed main-looper work run, so the splash can sync and start the next
        // screen.
        App.later(1000);
        assertTrue(App.next(splash) instanceof DashboardActivity);
        assertEquals(uid, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // The synced user has a FREE licence row in the local database.
        assertEquals("FREE", row("SELECT licenseid FROM app_license WHERE userid = ?", uid));
    }
}
