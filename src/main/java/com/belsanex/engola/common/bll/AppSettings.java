/*
 * Keeps user settings in static fields with built-in defaults and stores them in a
 * SharedPreferences file named after the current user's id. load copies stored values into the
 * fields, save writes the fields back, and the helper methods turn stored display strings into
 * codes, locales or sort keys by comparing them with string resources. load and save need
 * GlobalVariables.APP_GLOBAL_CURRENT_USER to be set, and the helpers need
 * BelsaNexApplication.mContext, which the application's onCreate sets.
 */
package com.belsanex.engola.common.bll;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsanex.engola.R;
import com.belsanex.engola.common.BelsaNexApplication;

import java.util.Locale;

public class AppSettings {
    /**
     * save never writes this field and load never reads it, so a change lasts only while the
     * process runs.
     */
    public static Integer APP_DEFAULT_FONT_SITE = 12;

    /**
     * Each field from here down starts at a built-in default and is saved and loaded under a key
     * spelled exactly like the field name.
     */
    public static String APP_LEVEL_COLORS = "Application";//default color
    public static Integer APP_MESSAGE_DOWNLOAD_REPEAT_TIME = 1;
    public static Boolean APP_MESSAGE_ALERT_SHOW = true;
    public static Boolean APP_SHOW_TRANSLATION_OF_VERBS = true;
    public static Integer APP_TEST_PLAY_STATUS = 0;

    public static String APPLICATION_DEFLEVEL = "A1";
    public static Boolean APPLICATION_USEDEFLEVEL = true;
    public static Boolean APPLICATION_ORDER = true;
    public static String APPLICATION_ORDER_BY = "Level";
    public static Integer APPLICATION_DELAYBYCARMODE = 1000;
    public static Boolean GRM_TEST_AUTO_PLAY_SENTENCES = false;

    public static Boolean IRV_TEST_AUTO_PLAY_SENTENCES = false;
    public static Integer IRV_TEST_VERBS_NUMBER = 10;
    public static String IRV_TEST_LEVEL = "A1";
    public static Boolean IRV_TEST_ONLY_SELECTED_LEVEL = true;
    public static Boolean IRV_TEST_CHECKED_VERBS = true;
    public static String IRV_TRANSLATION_LANGUAGE = "Hungarian";
    public static String IRV_TRANSLATION_VERBS_LANGUAGE = "American english";
    public static String IRV_TRANSLATION_FORMS_TYPE = "Both";
    public static String APPLICATION_PRONUNCIATION = "American english";


    /**
     * Writes 20 fields, every one except APP_DEFAULT_FONT_SITE, into a file named by the current
     * user id, so each user keeps separate settings; with no current user, getUserId throws
     * NullPointerException.
     */
    public static void save(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mSharedPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            }
        });

        mEditor.putString("APP_LEVEL_COLORS", APP_LEVEL_COLORS);
        mEditor.putInt("APP_MESSAGE_DOWNLOAD_REPEAT_TIME", APP_MESSAGE_DOWNLOAD_REPEAT_TIME);
        mEditor.putBoolean("APP_MESSAGE_ALERT_SHOW", APP_MESSAGE_ALERT_SHOW);
        mEditor.putBoolean("APP_SHOW_TRANSLATION_OF_VERBS", APP_SHOW_TRANSLATION_OF_VERBS);
        mEditor.putInt("APP_TEST_PLAY_STATUS", APP_TEST_PLAY_STATUS);

        mEditor.putString("APPLICATION_DEFLEVEL", APPLICATION_DEFLEVEL);
        mEditor.putBoolean("APPLICATION_USEDEFLEVEL", APPLICATION_USEDEFLEVEL);
        mEditor.putBoolean("APPLICATION_ORDER", APPLICATION_ORDER);
        mEditor.putString("APPLICATION_ORDER_BY", APPLICATION_ORDER_BY);
        mEditor.putInt("APPLICATION_DELAYBYCARMODE", APPLICATION_DELAYBYCARMODE);
        mEditor.putBoolean("GRM_TEST_AUTO_PLAY_SENTENCES", GRM_TEST_AUTO_PLAY_SENTENCES);

        mEditor.putBoolean("IRV_TEST_AUTO_PLAY_SENTENCES", IRV_TEST_AUTO_PLAY_SENTENCES);
        mEditor.putInt("IRV_TEST_VERBS_NUMBER", IRV_TEST_VERBS_NUMBER);
        mEditor.putString("IRV_TEST_LEVEL", IRV_TEST_LEVEL);
        mEditor.putBoolean("IRV_TEST_ONLY_SELECTED_LEVEL", IRV_TEST_ONLY_SELECTED_LEVEL);
        mEditor.putBoolean("IRV_TEST_CHECKED_VERBS", IRV_TEST_CHECKED_VERBS);
        mEditor.putString("IRV_TRANSLATION_LANGUAGE", IRV_TRANSLATION_LANGUAGE);
        mEditor.putString("IRV_TRANSLATION_VERBS_LANGUAGE", IRV_TRANSLATION_VERBS_LANGUAGE);
        mEditor.putString("IRV_TRANSLATION_FORMS_TYPE", IRV_TRANSLATION_FORMS_TYPE);
        mEditor.putString("APPLICATION_PRONUNCIATION", APPLICATION_PRONUNCIATION);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load straight after save sees the new values.
        mEditor.apply();

    }


    /**
     * Each getter passes the field's current value as its default, so a key missing from the file,
     * for example on a user's first run, leaves that field unchanged instead of resetting it.
     */
    public static void load(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), context.MODE_PRIVATE);
        APP_LEVEL_COLORS = mSharedPreferences.getString("APP_LEVEL_COLORS", APP_LEVEL_COLORS);
        APP_MESSAGE_DOWNLOAD_REPEAT_TIME = mSharedPreferences.getInt("APP_MESSAGE_DOWNLOAD_REPEAT_TIME", APP_MESSAGE_DOWNLOAD_REPEAT_TIME);
        APP_MESSAGE_ALERT_SHOW = mSharedPreferences.getBoolean("APP_MESSAGE_ALERT_SHOW", APP_MESSAGE_ALERT_SHOW);
        APP_SHOW_TRANSLATION_OF_VERBS = mSharedPreferences.getBoolean("APP_SHOW_TRANSLATION_OF_VERBS",APP_SHOW_TRANSLATION_OF_VERBS);
        APP_TEST_PLAY_STATUS = mSharedPreferences.getInt("APP_TEST_PLAY_STATUS", APP_TEST_PLAY_STATUS);

        APPLICATION_DEFLEVEL = mSharedPreferences.getString("APPLICATION_DEFLEVEL", APPLICATION_DEFLEVEL);
        APPLICATION_USEDEFLEVEL = mSharedPreferences.getBoolean("APPLICATION_USEDEFLEVEL", APPLICATION_USEDEFLEVEL);
        APPLICATION_ORDER = mSharedPreferences.getBoolean("APPLICATION_ORDER", APPLICATION_ORDER);
        APPLICATION_ORDER_BY = mSharedPreferences.getString("APPLICATION_ORDER_BY", APPLICATION_ORDER_BY);
        APPLICATION_DELAYBYCARMODE = mSharedPreferences.getInt("APPLICATION_DELAYBYCARMODE", APPLICATION_DELAYBYCARMODE);
        GRM_TEST_AUTO_PLAY_SENTENCES = mSharedPreferences.getBoolean("GRM_TEST_AUTO_PLAY_SENTENCES", GRM_TEST_AUTO_PLAY_SENTENCES);

        IRV_TEST_AUTO_PLAY_SENTENCES = mSharedPreferences.getBoolean("IRV_TEST_AUTO_PLAY_SENTENCES", IRV_TEST_AUTO_PLAY_SENTENCES);
        IRV_TEST_VERBS_NUMBER = mSharedPreferences.getInt("IRV_TEST_VERBS_NUMBER", IRV_TEST_VERBS_NUMBER);
        IRV_TEST_LEVEL = mSharedPreferences.getString("IRV_TEST_LEVEL", IRV_TEST_LEVEL);
        IRV_TEST_ONLY_SELECTED_LEVEL = mSharedPreferences.getBoolean("IRV_TEST_ONLY_SELECTED_LEVEL", IRV_TEST_ONLY_SELECTED_LEVEL);
        IRV_TEST_CHECKED_VERBS = mSharedPreferences.getBoolean("IRV_TEST_CHECKED_VERBS", IRV_TEST_CHECKED_VERBS);
        IRV_TRANSLATION_LANGUAGE = mSharedPreferences.getString("IRV_TRANSLATION_LANGUAGE", IRV_TRANSLATION_LANGUAGE);
        IRV_TRANSLATION_VERBS_LANGUAGE = mSharedPreferences.getString("IRV_TRANSLATION_VERBS_LANGUAGE", IRV_TRANSLATION_VERBS_LANGUAGE);
        IRV_TRANSLATION_FORMS_TYPE = mSharedPreferences.getString("IRV_TRANSLATION_FORMS_TYPE", IRV_TRANSLATION_FORMS_TYPE);
        APPLICATION_PRONUNCIATION = mSharedPreferences.getString("APPLICATION_PRONUNCIATION", APPLICATION_PRONUNCIATION);
    }

    public static Locale getLocale(){
        // The pronunciation setting holds display text, so it is compared with the resource string
        // for British pronunciation; every other value returns Locale.US.
        if (APPLICATION_PRONUNCIATION.equals(BelsaNexApplication.mContext.getString(R.string.settings_pronun_gb))) {
            return Locale.UK;
        } else
            return Locale.US;
    }

    /**
     * Maps the verb-language setting to a code: 0 when it equals the American resource text, 1 for
     * the British one, and 2 for anything else. For example, the default "American english" gives
     * 0 only if that resource has exactly the same text.
     */
    public static int getAmeBre() {
        if (IRV_TRANSLATION_VERBS_LANGUAGE.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_irv_test_me_on_american_english)))
            return 0;
        else if (IRV_TRANSLATION_VERBS_LANGUAGE.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_irv_test_me_on_british_english)))
            return 1;
        else
            return 2;
    }

    /**
     * Gives the same three-way mapping for the forms setting: 0 for the most-common resource text,
     * 1 for the second resource text, and 2 for any other value, including the default "Both"
     * unless it matches one of them.
     */
    public static int getRareForm() {
        if (IRV_TRANSLATION_FORMS_TYPE.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_irv_test_me_most_common)))
            return 0;
        else if (IRV_TRANSLATION_FORMS_TYPE.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_irv_test_me_most_common_infrecment)))
            return 1;
        else
            return 2;
    }
    /**
     * Turns the order-by setting into a sort key: the thematic option gives "number", the title
     * option gives "title", and anything else, including the default "Level" unless it matches one
     * of those resources, gives "levels".
     */
    public static  String getGrammarOrder(){
        if (APPLICATION_ORDER_BY.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_application_order_by_thematic)))
            return "number";
        else if (APPLICATION_ORDER_BY.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_application_order_by_title)))
            return "title";
        else
            return "levels";
    }
    /**
     * Reads the same setting but has only two outcomes: the title option gives "forms", and every
     * other value gives "level".
     */
    public static  String  getIrvOrder(){
        if (APPLICATION_ORDER_BY.equals(BelsaNexApplication.mContext.getString(R.string.menu_settings_application_order_by_title)))
            return  "forms";
        else
            return  "level";
    }
}
