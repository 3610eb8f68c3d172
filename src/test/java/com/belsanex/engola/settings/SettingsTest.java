/*
 * Robolectric tests for the screens reached from the dashboard's navigation drawer: the settings
 * tabs, sync, level counts, about and error screens, user mode, premium purchase, coupons, and the
 * licence chosen at start. Tests sign users up through App.dashboard and move between activities
 * with App.next. They check views, the SQLite database, Robolectric's toast, dialog and log
 * shadows, and the GlobalVariables and AppSettings statics. Because those statics are shared, the
 * @Before/@After pair snapshots every public AppSettings field by reflection, writes them back,
 * and resets the licence to free.
 */
package com.belsanex.engola.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppCoupon;
import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.billing.dll.entities.AppSubscriptions;
import com.belsanex.engola.billing.dll.resources.local.AppSubscriptionsResource;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.ui.CouponActivity;
import com.belsanex.engola.common.ui.ErrorActivity;
import com.belsanex.engola.grammar.ui.GrmTopicView;
import com.belsanex.engola.menu.MenuHandler;
import com.belsanex.engola.menu.settings.ui.UserModeSwitchActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** AppSettings and the licence are global: every test leaves them as it found them. */
    private final Map<Field, Object> kept = new HashMap<>();

    @Before
    public void keepSettings() throws IllegalAccessException {
        // getFields returns public fields only, and get(null) works only on statics, so this
        // requires every public AppSettings field to be static.
        for (Field f : AppSettings.class.getFields())
            kept.put(f, f.get(null));
    }

    @After
    public void restoreSettings() throws IllegalAccessException {
        // Writes back both the values the tests set directly and those that AppSettings.load read
        // in.
        for (Map.Entry<Field, Object> e : kept.entrySet())
            e.getKey().set(null, e.getValue());
        // The licence sits in GlobalVariables, outside the snapshot, and the coupon and licence
        // tests set it to premium, so it is reset here on its own.
        GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = GlobalVariables.APP_LICENSE_TYPE_FREE;
    }

    /** Taps a drawer item, which must be shown. */
    private static Activity drawer(Activity from, int item) {
        // Fails if the item is hidden, then runs it as a menu action and returns the activity that
        // App.next gives.
        Menu menu = ((NavigationView) from.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        return App.next(from);
    }

    private static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network and a CONNECTIVITY_ACTION broadcast, registered receivers see the
        // app as offline; App.idle lets them run.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.idle();
    }

    private static String dialogText() {
        // The cast requires the newest dialog to be a SweetAlertDialog.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    private static boolean logged(String tag, String msg) {
        // Exact message match among the log lines recorded for the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(msg))
                return true;
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tab(Activity settings, int index) {
        ((TabLayout) settings.findViewById(R.id.tablayout)).getTabAt(index).select();
        // Idling after selecting lets the tab's page come up, so its views can be found.
        App.idle();
    }

    @Test
    public void settingsChangedOnTheTabsAreSavedOnPause() {
        Activity settings = drawer(App.dashboard("Settler", "saved@settings.test", false), R.id.action_settings);
        settings.findViewById(R.id.level_b2).performClick();
        settings.findViewById(R.id.level_colors_standard).performClick();
        settings.findViewById(R.id.order_by_thematic).performClick();
        settings.findViewById(R.id.pronun_gb).performClick();
        settings.findViewById(R.id.use_default_level).performClick();
        tab(settings, 1);
        settings.findViewById(R.id.british_english).performClick();
        settings.findViewById(R.id.most_common).performClick();
        settings.findViewById(R.id.show_translation_of_verbs).performClick();
        tab(settings, 2);
        settings.findViewById(R.id.auto_play_by_lesson).performClick();
        ((SeekBar) settings.findViewById(R.id.listen_delay)).setProgress(3);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        AppSettings.APPLICATION_DEFLEVEL = AppSettings.APP_LEVEL_COLORS = AppSettings.APPLICATION_ORDER_BY = "";
        AppSettings.APPLICATION_PRONUNCIATION = AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE = AppSettings.IRV_TRANSLATION_FORMS_TYPE = "";
        AppSettings.APPLICATION_USEDEFLEVEL = AppSettings.APP_SHOW_TRANSLATION_OF_VERBS = true;
        AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES = false;
        AppSettings.APPLICATION_DELAYBYCARMODE = 0;
        AppSettings.load(settings);

        // Mapping read back: thematic order becomes 'number', pronun_gb becomes Locale.UK,
        // british_english becomes AmeBre 1, most_common becomes RareForm 0, and delay progress 3
        // becomes 3000.
        assertEquals("B2", AppSettings.APPLICATION_DEFLEVEL);
        assertEquals("Standard", AppSettings.APP_LEVEL_COLORS);
        assertEquals("number", AppSettings.getGrammarOrder());
        assertEquals(Locale.UK, AppSettings.getLocale());
        assertFalse(AppSettings.APPLICATION_USEDEFLEVEL);
        assertEquals(1, AppSettings.getAmeBre());
        assertEquals(0, AppSettings.getRareForm());
        assertFalse(AppSettings.APP_SHOW_TRANSLATION_OF_VERBS);
        assertTrue(AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES);
        assertEquals(3000, (int) AppSettings.APPLICATION_DELAYBYCARMODE);
    }

    @Test
    public void syncButtonSyncsOnlineAndRefusesOffline() throws ReflectiveOperationException {
        // The sync counts its work in static counters: start them as a new process does.
        for (String counter : new String[]{"taskCount", "taskCounter"}) {
            // Private statics are reached by reflection, and setAccessible must come before set.
            Field f = TaskHandler.class.getDeclaredField(counter);
            f.setAccessible(true);
            f.set(null, 0);
        }
        Activity settings = drawer(App.dashboard("Syncer", "sync@settings.test", false), R.id.action_settings);
        View sync = settings.findViewById(R.id.syncronizeBtn);
        sync.performClick();
        // Online, the toast goes from started to finished once queued work runs, and the button
        // stays visible.
        assertEquals("Sync task started", ShadowToast.getTextOfLatestToast());
        App.idle();
        assertEquals("Sync task finished", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, sync.getVisibility());

        // Offline, the same button shows the no-network text in a SweetAlertDialog.
        offline();
        sync.performClick();
        assertEquals(settings.getString(R.string.app_error_nonetwork), dialogText());
    }

    @Test
    public void levelCountsMatchTheShippedRows() {
        Activity levels = drawer(App.dashboard("Leveller", "levels@settings.test", false), R.id.action_levels);
        String[] codes = {"A1", "A2", "B1", "B2", "C1"};
        // Row t holds the level views for grammar topics (t=0) and for verbs (t=1); index 5 is the
        // total.
        int[][] ids = {{R.id.a1Topics, R.id.a2Topics, R.id.b1Topics, R.id.b2Topics, R.id.c1Topics, R.id.sumOfTopics},
                {R.id.a1Verbs, R.id.a2Verbs, R.id.b1Verbs, R.id.b2Verbs, R.id.c1Verbs, R.id.sumOfVerbs}};
        // Fragments spliced into the query; t=0 gives SELECT COUNT(*) FROM grm_topic WHERE levels
        // = ?.
        String[] tables = {"grm_topic WHERE levels", "irv_verbs WHERE level"};
        BarData chart = ((BarChart) levels.findViewById(R.id.levelsBarChart)).getBarData();
        for (int t = 0; t < 2; t++) {
            int total = 0;
            for (int l = 0; l < 5; l++) {
                Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery("SELECT COUNT(*) FROM " + tables[t] + " = ?", new String[]{codes[l]});
                c.moveToFirst();
                int count = c.getInt(0);
                c.close();
                assertEquals(codes[l], String.valueOf(count), text(levels, ids[t][l]));
                // The bar at index l of data set t must equal the same count.
                assertEquals(count, chart.getDataSetByIndex(t).getEntryForIndex(l).getY(), 0f);
                total += count;
            }
            // A zero total would let empty data pass every comparison, so at least one row is
            // required.
            assertTrue(total > 0);
            assertEquals(String.valueOf(total), text(levels, ids[t][5]));
        }
    }

    @Test
    public void aboutShowsTheVersionAndTheErrorScreenOpensSupport() {
        Activity about = drawer(App.dashboard("Abouter", "about@settings.test", false), R.id.action_about);
        // The about text must contain the version string.
        assertTrue(text(about, R.id.content), text(about, R.id.content).contains("1.0.3"));

        // The error screen is launched directly as a new, cleared task rather than from the
        // drawer.
        Activity error = App.launch(new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(text(error, R.id.content).contains("The error was reported to developers"));
        error.findViewById(R.id.supportBtn).performClick();
        Intent support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        // Support opens MenuHandler.SUPPORT_URL with ACTION_VIEW.
        assertEquals(MenuHandler.SUPPORT_URL, support.getDataString());
    }

    @Test
    public void teacherSwitchesBetweenTeacherAndStudentMode() {
        // Signed up as a teacher (last argument true), the user can switch getIsTeacher to 0 and
        // back to 1. After back, the resulting activity's drawer still offers user mode.
        Activity mode = drawer(App.dashboard("Teacher", "mode@settings.test", true), R.id.action_user_mode);
        mode.findViewById(R.id.student_mode).performClick();
        assertEquals(0, (int) GlobalVariables.APP_GLOBAL_CURRENT_USER.getIsTeacher());

        mode.onBackPressed();
        mode = drawer(App.next(mode), R.id.action_user_mode);
        assertTrue(mode instanceof UserModeSwitchActivity);
        mode.findViewById(R.id.teacher_mode).performClick();
        assertEquals(1, (int) GlobalVariables.APP_GLOBAL_CURRENT_USER.getIsTeacher());
    }

    @Test
    public void studentHasNoUserModeAndAFreePurchaseEndsUnpaid() {
        Activity dashboard = App.dashboard("Student", "buy@settings.test", false);
        // A student's drawer hides user mode.
        assertFalse(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_user_mode).isVisible());
        IabActivity iab = (IabActivity) drawer(dashboard, R.id.action_account_premium);
        String free = iab.getString(R.string.app_billing_your_current_status_is_free);
        assertEquals(free, text(iab, R.id.license_status));

        // Clears the log buffer so that only this purchase's lines are searched.
        ShadowLog.clear();
        iab.findViewById(R.id.app_billing_monthly).performClick();
        App.idle();
        assertTrue(logged("IabActivity", "Selected subs: user_monthly"));
        // The purchase listener logs response code 1, after which the licence stays free, the
        // status text is unchanged and no subscription is stored.
        assertTrue(logged("BillingManager", "onPurchasesUpdated: response code 1"));
        assertEquals(GlobalVariables.APP_LICENSE_TYPE_FREE, GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE);
        assertEquals(free, text(iab, R.id.license_status));
        assertEquals(null, new AppSubscriptionsResource().getSubscriptionByUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()));

        // Offline, the yearly button shows the no-network dialog instead.
        offline();
        iab.findViewById(R.id.app_billing_yearly).performClick();
        assertEquals(iab.getString(R.string.app_error_nonetwork), dialogText());
    }

    @Test
    public void emptyAndUnknownCouponsAreRefused() {
        Activity iab = drawer(App.dashboard("Couponer", "coupon@settings.test", false), R.id.action_account_premium);
        // An empty code and an unknown code each show their own dialog message and leave the
        // licence free.
        iab.findViewById(R.id.app_billing_coupon).performClick();
        Activity coupon = App.next(iab);
        assertTrue(coupon instanceof CouponActivity);
        coupon.findViewById(R.id.action_free_coupon_activate).performClick();
        assertEquals(coupon.getString(R.string.coupon_empty_message), dialogText());
        ((EditText) coupon.findViewById(R.id.coupon_code)).setText("NOSUCHCODE");
        coupon.findViewById(R.id.action_free_coupon_activate).performClick();
        assertEquals(coupon.getString(R.string.coupon_not_exists_message), dialogText());
        assertEquals(GlobalVariables.APP_LICENSE_TYPE_FREE, GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE);
    }

    /** The PAID topic "First conditional" tapped from the dashboard's grammar list: the screen it opens. */
    private static Activity paidTopic(Activity dashboard) {
        // Under the B1 filter, row 1 must be the topic. Tapping it opens the topic screen or the
        // purchase screen, depending on the licence.
        dashboard.findViewById(R.id.grammarTile).performClick();
        Activity topics = App.next(dashboard);
        topics.findViewById(R.id.level_b1).performClick();
        ListView list = topics.findViewById(R.id.listView1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("First conditional", text(row, R.id.title));
        row.performClick();
        return App.next(topics);
    }

    @Test
    public void aLogOutLeavesNoLicenceToTheNextUser() {
        // Seeds the coupon in Firebase with limit 3 and number 0; activating it must make the user
        // premium.
        DatabaseReference gift = FirebaseDatabase.getInstance().getReference("app_coupon").child("SPRING15");
        gift.child("limit").setValue(3);
        gift.child("number").setValue(0);
        Activity iab = drawer(App.dashboard("Gifted", "gifted@settings.test", false), R.id.action_account_premium);
        iab.findViewById(R.id.app_billing_coupon).performClick();
        Activity coupon = App.next(iab);
        ((EditText) coupon.findViewById(R.id.coupon_code)).setText("SPRING15");
        coupon.findViewById(R.id.action_free_coupon_activate).performClick();
        assertEquals(GlobalVariables.APP_LICENSE_TYPE_PREMIUM, GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE);
        // Logs out from the coupon screen; the next signup must not inherit the premium licence.
        drawer(coupon, R.id.action_user_logout);

        // The new free user gets the purchase screen. Logging in again as the coupon user gives
        // the topic itself, and the free user then gets the purchase screen again, so the licence
        // follows each login.
        Activity free = App.dashboard("Freebie", "free@settings.test", false);
        assertTrue("signed up", paidTopic(free) instanceof IabActivity);
        Activity gifted = App.logIn(drawer(free, R.id.action_user_logout), "gifted@settings.test");
        assertTrue(paidTopic(gifted) instanceof GrmTopicView);
        free = App.logIn(drawer(gifted, R.id.action_user_logout), "free@settings.test");
        assertTrue("logged in", paidTopic(free) instanceof IabActivity);
    }

    private static String licenceAfterStart() {
        // Runs App.start and returns the licence it left in the global; the test below changes
        // storage before each call.
        App.start();
        return GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE;
    }

    /**
     * Stores a subscription with the device OS, the upper-cased type, and a create date daysAgo
     * days back, formatted yyyy-MM-dd HH:mm:ss. The long literal keeps 400 days, 34,560,000,000
     * ms, from overflowing int.
     */
    private static void subscribe(String uid, String type, int daysAgo) throws Exception {
        AppSubscriptions s = new AppSubscriptions();
        s.setUserId(uid);
        s.setDevice(GlobalVariables.APP_GLOBAL_DEVICE_OS);
        s.setType(type.toUpperCase());
        s.setCreateDate(GlobalFunctions.convertDateToStringByFormat(new Date(System.currentTimeMillis() - daysAgo * 86400000L), "yyyy-MM-dd HH:mm:ss"));
        s.save();
    }

    @Test
    public void licenceManagerSetsTheLicenceAtStart() throws Exception {
        App.dashboard("Licensee", "licence@settings.test", false);
        String uid = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
        // Set to premium first, so a free result proves that App.start recomputed it.
        GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = GlobalVariables.APP_LICENSE_TYPE_PREMIUM;
        assertEquals("fresh user", GlobalVariables.APP_LICENSE_TYPE_FREE, licenceAfterStart());

        new AppLicenceFirebaseResource().saveAppLicense(uid, GlobalVariables.APP_LICENSE_TYPE_PREMIUM);
        subscribe(uid, GlobalVariables.APP_LICENSE_USER_MONTHLY, 40);
        assertEquals("expired month", GlobalVariables.APP_LICENSE_TYPE_FREE, licenceAfterStart());

        subscribe(uid, GlobalVariables.APP_LICENSE_USER_YEARLY, 40);
        assertEquals("running year", GlobalVariables.APP_LICENSE_TYPE_PREMIUM, licenceAfterStart());

        subscribe(uid, GlobalVariables.APP_LICENSE_USER_YEARLY, 400);
        AppCoupon coupon = new AppCoupon();
        coupon.setCode("GIFT");
        coupon.setNumber(0);
        new AppLicenceFirebaseResource().saveCouponData(uid, coupon);
        assertEquals("coupon", GlobalVariables.APP_LICENSE_TYPE_PREMIUM, licenceAfterStart());
    }
}
