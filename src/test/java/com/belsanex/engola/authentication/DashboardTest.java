/*
 * Drives the dashboard as a user would through the App helpers: each test signs up its own user
 * with a distinct email, then taps tiles, the drawer header, app bar icons and drawer menu items
 * and checks the intent each starts by component class, action or data. Some screens start from
 * the application context, so started looks there when the activity started nothing. The profile
 * test checks the SQLite row through SignUpTest.row and the Firebase node through App.firebase,
 * then reopens the screen to check that cancel and a refused downgrade keep the saved values.
 */
package com.belsanex.engola.authentication;

import static com.belsanex.engola.authentication.SignUpTest.dialogText;
import static com.belsanex.engola.App.firebase;
import static com.belsanex.engola.authentication.SignUpTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.ui.AgreementsActivity;
import com.belsanex.engola.authentication.ui.AppUserData;
import com.belsanex.engola.authentication.ui.SignLogin;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.AboutActivity;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.friends.ui.FrdFriendsActivity;
import com.belsanex.engola.grammar.ui.GrmTopics;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;
import com.belsanex.engola.menu.MenuHandler;
import com.belsanex.engola.menu.settings.ui.LevelsActivity;
import com.belsanex.engola.menu.settings.ui.SettingsActivity;
import com.belsanex.engola.menu.settings.ui.UserModeSwitchActivity;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.car.ui.StcCarModeActivity;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Dashboard tiles, drawer and app bar, agreements and the profile. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** The intent the screen (or the application context) started last. */
    private static Intent started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the last call.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null)
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    private static String target(Activity a) {
        // Returns the fully qualified class name, which is compared with Class.getName.
        return started(a).getComponent().getClassName();
    }

    private static Menu menu(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    private static Intent item(Activity a, int id) {
        // Runs the item's handler as a selection would, with no flags, and returns the intent it
        // started.
        menu(a).performIdentifierAction(id, 0);
        return started(a);
    }

    private static View header(Activity a, int id) {
        // Header index 0 is the drawer's first header view, where the user's name, email and edit
        // link sit.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOpenTheirModules() {
        Activity dashboard = App.dashboard("Tiler", "tiles@dashboard.test", false);
        // tiles and screens are parallel arrays; the grammar battle and car mode tiles both open
        // StcCarModeActivity.
        int[] tiles = {R.id.grammarTile, R.id.irregularVerbsTile, R.id.studyCentreTile, R.id.friendsTile, R.id.grammarBattleTile, R.id.carModeTile};
        Class<?>[] screens = {GrmTopics.class, IrregularVerbsMainActivity.class, StudyCentreMainActivity.class,
                FrdFriendsActivity.class, StcCarModeActivity.class, StcCarModeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each click's intent is taken by target before the next click, so intents never pile
            // up in the queue.
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), target(dashboard));
        }
        assertNotNull(((android.widget.ImageView) dashboard.findViewById(R.id.imgViewGrammar)).getDrawable());
    }

    @Test
    public void drawerAndAppBarOpenTheirTargets() {
        Activity dashboard = App.dashboard("Drawer", "drawer@dashboard.test", false);
        // The header shows the name as typed at sign-up, here not changed in case.
        assertEquals("Drawer", ((TextView) header(dashboard, R.id.navUsernameText)).getText().toString());
        assertEquals("drawer@dashboard.test", ((TextView) header(dashboard, R.id.navEmailText)).getText().toString());
        header(dashboard, R.id.navEditPersonalData).performClick();
        assertEquals(AppUserData.class.getName(), target(dashboard));
        dashboard.findViewById(R.id.home_button).performClick();
        assertEquals(DashboardActivity.class.getName(), target(dashboard));
        dashboard.findViewById(R.id.message_icon).performClick();
        assertEquals(StcMessagesActivity.class.getName(), target(dashboard));

        // Share starts ACTION_SEND, while web, support, rate, Facebook and Twitter start intents
        // checked by their data URI.
        assertEquals(Intent.ACTION_SEND, item(dashboard, R.id.action_share).getAction());
        assertEquals(MenuHandler.WEBSITE_URL, item(dashboard, R.id.action_web).getDataString());
        assertEquals(MenuHandler.SUPPORT_URL, item(dashboard, R.id.action_support).getDataString());
        // The rate item points to the market details page of the app's own package id.
        assertEquals("market://details?id=com.belsanex.engola", item(dashboard, R.id.action_rate).getDataString());
        assertEquals(MenuHandler.FACEBOOK_URL, item(dashboard, R.id.action_facebook).getDataString());
        assertEquals("https://twitter.com/" + MenuHandler.APP_NAME, item(dashboard, R.id.action_twitter).getDataString());
        // Parallel arrays again: each item must open the screen at the same index.
        int[] items = {R.id.action_settings, R.id.action_levels, R.id.action_about, R.id.action_account_premium};
        Class<?>[] screens = {SettingsActivity.class, LevelsActivity.class, AboutActivity.class, IabActivity.class};
        for (int i = 0; i < items.length; i++)
            assertEquals(screens[i].getName(), item(dashboard, items[i]).getComponent().getClassName());
        Intent payment = item(dashboard, R.id.action_payment);
        assertEquals(AgreementsActivity.class.getName(), payment.getComponent().getClassName());
        // The "agree" extra set to "payment" makes the agreements screen show the payment text.
        assertEquals("payment", payment.getStringExtra("agree"));
        // This user signed up with teacher false, so the user mode item stays hidden.
        assertFalse(menu(dashboard).findItem(R.id.action_user_mode).isVisible());
    }

    @Test
    public void teacherKeepsUserModeAfterChoosingStudentMode() {
        Activity dashboard = App.dashboard("Teacher", "mode@dashboard.test", true);
        assertEquals(UserModeSwitchActivity.class.getName(), item(dashboard, R.id.action_user_mode).getComponent().getClassName());
        // The mode screen is launched directly from a new intent rather than through the menu
        // intent checked above.
        Activity mode = App.launch(new Intent(dashboard, UserModeSwitchActivity.class));
        mode.findViewById(R.id.student_mode).performClick();
        // Back from the mode screen starts another screen; App.next opens it, and its menu must
        // still show the mode item after student mode was chosen.
        mode.onBackPressed();
        Activity again = App.next(mode);
        assertTrue(menu(again).findItem(R.id.action_user_mode).isVisible());
    }

    @Test
    public void logoutEndsTheLogin() {
        Activity dashboard = App.dashboard("Leaver", "logout@dashboard.test", false);
        // Logout returns to SignLogin, and a new launch also lands there, so the stored login was
        // cleared.
        assertEquals(SignLogin.class.getName(), item(dashboard, R.id.action_user_logout).getComponent().getClassName());
        assertTrue(App.next(App.start()) instanceof SignLogin);
    }

    @Test
    public void agreementsOpenFromSignUpLinksAndThePaymentItem() {
        Activity signLogin = App.next(App.start());
        signLogin.findViewById(R.id.authentication_btn_signup).performClick();
        Activity signUp = App.next(signLogin);
        // Reached from sign-up without signing in, so the links work before any account exists.
        signUp.findViewById(R.id.authentication_agreements_terms).performClick();
        Activity terms = App.next(signUp);
        // The terms screen titles itself with the terms string.
        assertEquals(terms.getString(R.string.app_terms_and_conditions), terms.getTitle().toString());
        assertTrue(text(terms, R.id.agreements_content).contains("Premium content needs a valid licence."));
        signUp.findViewById(R.id.authentication_agreements_privacy).performClick();
        Activity privacy = App.next(signUp);
        assertTrue(text(privacy, R.id.agreements_content).startsWith("Privacy policy"));
        // Back from the agreements screen starts DashboardActivity and finishes the screen.
        privacy.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), target(privacy));
        assertTrue(privacy.isFinishing());

        Activity dashboard = App.dashboard("Payer", "payment@dashboard.test", false);
        // item returns the started intent, which is then launched to open the payment screen.
        Activity payment = App.launch(item(dashboard, R.id.action_payment));
        assertTrue(text(payment, R.id.agreements_content).contains(payment.getString(R.string.student_monthly_price)));
        payment.findViewById(R.id.privacyLink).performClick();
        // The privacy link hides the links row and swaps in the privacy text; the first back
        // restores the links and the payment title, the second leaves to the dashboard.
        assertEquals(View.GONE, payment.findViewById(R.id.links).getVisibility());
        assertTrue(text(payment, R.id.agreements_content).startsWith("Privacy policy"));
        payment.onBackPressed();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.links).getVisibility());
        assertEquals(payment.getString(R.string.app_user_payment_information_title), payment.getTitle().toString());
        payment.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), target(payment));
    }

    /**
     * Scans the whole adapter with equals, so it expects an adapter to be set and returns false on
     * an empty one.
     */
    private static boolean offers(AutoCompleteTextView view, String value) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (value.equals(adapter.getItem(i)))
                return true;
        return false;
    }

    @Test
    public void profileSavesToTheUserAndCancelKeepsIt() {
        Activity dashboard = App.dashboard("Profiler", "profile@dashboard.test", false);
        // Read right after sign-up; it keys the Firebase node checked at the end.
        String uid = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
        header(dashboard, R.id.navEditPersonalData).performClick();
        Activity data = App.next(dashboard);
        assertEquals("profile@dashboard.test", text(data, R.id.emailText));
        ((EditText) data.findViewById(R.id.username)).setText("renamed");
        ((EditText) data.findViewById(R.id.mobile)).setText("+3612345");
        ((EditText) data.findViewById(R.id.mood)).setText("Happy");
        ((EditText) data.findViewById(R.id.app_user_profile_gender)).setText("Female");
        AutoCompleteTextView country = data.findViewById(R.id.app_user_profile_country);
        assertTrue(offers(country, "Hungary"));
        country.setText("Hungary");
        AutoCompleteTextView city = data.findViewById(R.id.app_user_profile_city);
        // The city suggestions are checked only after Hungary is set as the country, and must
        // include Budapest.
        city.setText("Bu");
        assertTrue(offers(city, "Budapest"));
        city.setText("Budapest");
        data.findViewById(R.id.birthdate).performClick();
        // Idling lets the click show the date picker before it is fetched.
        App.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: month 2 is March, so day 7 shows as 07-03-1995.
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("07-03-1995", text(data, R.id.birthdate));
        ((Switch) data.findViewById(R.id.dataisvisible)).setChecked(true);
        ((Switch) data.findViewById(R.id.isteacher)).setChecked(true);
        // Turning teacher on only shows an alert; the switch stays on and is saved below.
        assertTrue(dialogText().startsWith(data.getString(R.string.app_user_change_teacher_alert)));
        data.findViewById(R.id.action_user_profile_save_button).performClick();
        App.idle();
        assertEquals(DashboardActivity.class.getName(), target(data));
        // All columns are joined with '|' to compare the row at once: "renamed" is saved as
        // "Renamed", gender "Female" as 1, and both switches as 1.
        assertEquals("Renamed|+3612345|Happy|1|Hungary|Budapest|07-03-1995|1|1", row("SELECT username || '|' || mobile || '|' || mood || '|' || gender || '|' || country"
                + " || '|' || city || '|' || birthdate || '|' || dataisvisible || '|' || isteacher FROM app_user WHERE email = ?", "profile@dashboard.test"));
        // The saved username also reaches the user's app_user node in Firebase.
        assertEquals("Renamed", ((Map<?, ?>) firebase("app_user/" + uid)).get("username"));

        data = App.launch(new Intent(dashboard, AppUserData.class));
        Switch teacher = data.findViewById(R.id.isteacher);
        teacher.setChecked(false);
        // Turning teacher off shows the downgrade alert and the switch is put back on.
        assertEquals(data.getString(R.string.app_user_change_teacher_downgrade_alert), dialogText());
        assertTrue(teacher.isChecked());
        ((EditText) data.findViewById(R.id.username)).setText("Unsaved");
        // Cancel returns to the dashboard without saving, so the database still holds "Renamed"
        // and not "Unsaved".
        data.findViewById(R.id.action_user_profile_cancel_button).performClick();
        assertEquals(DashboardActivity.class.getName(), target(data));
        assertEquals("Renamed", row("SELECT username FROM app_user WHERE email = ?", "profile@dashboard.test"));
    }

    @Test
    public void freeUserCannotChangeThePicture() {
        Activity dashboard = App.dashboard("Picture", "picture@dashboard.test", false);
        Activity data = App.launch(new Intent(dashboard, AppUserData.class));
        data.findViewById(R.id.app_user_profile_image_change).performClick();
        // A free user gets a message and no picker activity is started.
        assertEquals(data.getString(R.string.app_user_picture_change_message), dialogText());
        assertNull(shadowOf(data).getNextStartedActivity());
    }
}
