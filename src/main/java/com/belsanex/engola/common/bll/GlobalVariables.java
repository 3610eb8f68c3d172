/*
 * Holds the app's shared settings and state as static fields: constants for storage paths, delays
 * and colours; mutable fields that other classes read and write at run time, such as the login
 * status, current user, license and context; and many string keys for stored data, request extras
 * and license products. Because the mutable fields are plain statics, every reader sees the last
 * value any class wrote, and they return to their defaults when the process restarts.
 */
package com.belsanex.engola.common.bll;

import android.app.NotificationManager;
import android.content.Context;

import com.belsanex.engola.authentication.dll.entities.AppCoupon;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.entities.AppUserResultUser;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublic;
import com.belsanex.engola.studycentre.users.classes.dll.entities.StcClassSimple;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class GlobalVariables {
    /*
    CONSTANTS
     */

    public static final String APPLICATION_TYPE = "DEVELOPER";

    /**
     * GregorianCalendar months start at 0, so 0 is the first month of the year; getAppLiveDate
     * counts whole days from this local midnight.
     */
    public static final Date INIT_START_DATE = new GregorianCalendar(2019, 0, 1).getTime();

    public static final Integer APP_DB_VERSION = 26;
    public static final Boolean APP_CRASH_REPORT = true;

    public static final Integer APP_FEEDBACK_DURATION = 1000;

    public static final String APP_DB_NAME = "BelsaNex.db";
    public static final String APP_PREFERENCE_NAME = "com.belsanex.engola";
    public static final String APP_PATH = "/data/data/com.belsanex.engola/";
    /**
     * Both paths are APP_PATH with a subfolder appended, so changing APP_PATH moves them too.
     */
    public static final String APP_DB_PATH = APP_PATH + "databases/";
    public static final String APP_FILE_PATH = APP_PATH + "files/";

    public static Boolean APP_NETWORK_CONNECTED = false;

    public static Integer APP_MODULE_COMMON_USER_PROFILE_IMAGE_WITH = 80;
    public static Integer APP_MODULE_COMMON_USER_PROFILE_IMAGE_HEIGHT = 80;

    /**
     * Read by GlobalFunctions.sendNotification as the launcher badge count.
     */
    public static Integer APP_NOTIFICATION_COUNTER = 0;

    public static final int APP_SPLASH_DELAY = 1000;
    public static final int APP_TOOLTIP_DELAY = 5000;

    public static NotificationManager APP_NOTIFICATION_MANAGER;
    /**
     * Null until assigned; sendNotification builds its notification from it and then casts it to
     * MasterActivity to refresh the message badge.
     */
    public static Context APP_CONTEXT = null;

    public static Boolean APP_SHOW_WELCOME_MESSAGE = false;

    // Module Names
    public static String APP_MODULE_IRV_ID = "Irv"; // Irregular Verbs
    public static String APP_MODULE_GRM_ID = "Grm"; // Grammar
    public static String APP_MODULE_TEC_ID = "TEC"; // TEACHER


    public static String APP_RESULT_STATE_WRONG = "WRONG";
    public static String APP_RESULT_STATE_RIGHT = "RIGHT";

    /**
     * Each constant carries an explicit int, so WRONG stays 0 and RIGHT stays 1 even if the
     * constants are reordered, which ordinal() would not keep.
     */
    public enum ResultType {
        WRONG(0),
        RIGHT(1);
        private final int value;

        ResultType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Engola Module Colors (Center)
    public static String APP_MODULE_GRAMMAR_C_BGCOLOR = "#ffC4C6BB"; // Gray
    /**
     * Each colour here is #AARRGGBB, the leading ff pair being a fully opaque alpha.
     */
    public static String APP_MODULE_IRREGULARVERBS_C_BGCOLOR = "#ff47899B"; // Blue
    public static String APP_MODULE_STUDYCENTRE_C_BGCOLOR = "#ffFFC800"; // Yellow
    public static String APP_MODULE_FRIENDS_C_BGCOLOR = "#ffBADC6A";// Green
    public static String APP_MODULE_GRAMMARBATTLE_C_BGCOLOR = "#ffA79F9A";// Brown

    // Engola Module Colors (Bottom)
    public static String APP_MODULE_GRAMMAR_B_BGCOLOR = "#ff86C6DF";
    public static String APP_MODULE_IRREGULARVERBS_B_BGCOLOR = "#ff59B4DE"; // Blue
    public static String APP_MODULE_STUDYCENTRE_B_BGCOLOR = "#ff40A3DC";
    public static String APP_MODULE_FRIENDS_B_BGCOLOR = "#ff1D72C4";
    public static String APP_MODULE_GRAMMARBATTLE_B_BGCOLOR = "#ff17599A";

    // Backgroundcolors
    public static String APP_GLOBAL_COLOR = "#72CAF7"; // Blue
    /**
     * APP_GLOBAL_COLOR above has six digits and so no alpha pair, unlike the ff-prefixed header
     * colours here.
     */
    public static String APP_GLOBAL_HEADER_COLOR = "#ff72CAF7"; // Blue
    public static String APP_GLOBAL_HEADER_TEXT_COLOR = "#ffffffff"; // White

    public static String APP_GLOBAL_LINE_COLOR = "#ff808080";
    public static String APP_GLOBAL_CHECKBOX_COLOR = "#ff00de64";// Green

    /*
    GLOBAL VARIABLES
     */
    public static Boolean APP_GLOBAL_USER_LOGIN_STATUS = false;
    public static Boolean APP_GLOBAL_FIREBASE_ONLINE_STATUS = false;
    /**
     * Starts as "FREE"; checkLicense grants non-free content only when this equals
     * APP_LICENSE_TYPE_PREMIUM exactly.
     */
    public static String APP_GLOBAL_CURRENT_USER_LICENSE = "FREE";
    public static String APP_GLOBAL_DEVICE_OS = "ANDROID";
    public static String APP_GLOBAL_DEVICE_ID = "";
    public static String FIREBASE_DATACHANGE = "";

    public static final Float APP_UI_LIST_ITEM_INACTIVE_OPACITY = 0.3f;
    public static final Float APP_UI_LIST_FRIEND_ITEM_INACTIVE_OPACITY = 0.6f;
    public static String APP_TEST_ID = "xxx";
    public static String APP_TEST_TYPE = "xxx";
    /**
     * Each list is one shared instance created at class load, so any code holding a reference sees
     * later changes made through any other.
     */
    public static List<AppUserResultUser> appUserResultUserList = new ArrayList<>();
    public static List<StcClassPublic> PUBLIC_TEACHER_LIST = new ArrayList<>();
    public static List<StcClass> PUBLIC_CLASS_LIST = new ArrayList<>();
    public static List<AppCoupon> COUPON_LIST = new ArrayList<>();

    public static AppUser APP_GLOBAL_CURRENT_USER;
    public static String LAST_MESSAGE_CODE = "";

    /*
    TEMP VARIABLES
    */
    public static AppUser TEMP_USER;
    public static Boolean TEMP_USER_IS_PREMIUM = false;
    public static AppUser TEMP_TEACHER;

    public static StcClass STC_CLASS;
    public static StcClassSimple STC_SIMPLE_CLASS;

    /**
     * Tag passed to Log.e by GlobalFunctions.
     */
    public static final String LOG_TAG = "EngolaLog";
    public static final String DEVICE_ID = "deviceid";
    public static final String APPROVED_DATE = "approveddate";

    public static final String READ_DATE = "readdate";
    public static final String SCHOOL_CODE = "schoolcode";

    public static int COUNT_OF_LESSONS_BY_UID_AND_CLASS_CODE = 0;

    public static final String CLASS_ID = "CLASS_ID";
    public static final String LESSON_ID = "LESSON_ID";
    public static final String LESSON_CODE = "LESSON_CODE";

    public static final String LESSON_TITLE = "LESSON_TITLE";
    public static final String TEACHER_ID = "TEACHER_ID";
    public static final String DUE_DATE = "duedate";
    public static final String ANSWER_ID_LIST = "ANSWER_ID_LIST";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String QUESTION_ID_LIST = "QUESTION_ID_LIST";
    public static final String GOOD_ANSWER_ID_LIST = "GOOD_ANSWER_ID_LIST";
    public static final String ANSWER_STATUS_LIST = "ANSWER_STATUS_LIST";

    public static final String VERB_ID = "verbid";
    public static final String OPS = "ops";
    public static final String DATA = "data";


    public static final String LEVELS = "levels";

    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String DESCRIPT = "descript";
    public static final String EXPLANATION = "explanation";

    public static final String IS_PUBLIC = "ispublic";
    public static final String IS_TEST = "istest";
    public static final String IS_APPROVED = "isapproved";
    public static final String CREATE_DATE = "createdate";
    public static final String MOD_DATE = "moddate";
    public static final String IS_AVAILABLE = "isavailable";

    public static final String CLASS_NAME = "classname";
    public static final String SCHOOL_NAME = "schoolname";

    public static final String FRIENDNAME = "friendname";

    public static final String SENDER_EMAIL = "senderemail";
    public static final String SENDER_NAME = "sendername";
    public static final String MESSAGE = "message";
    public static final String TO_USER_ID = "touserid";
    public static final String TO_GROUP_CODE = "togroupcode";
    public static final String IS_READ = "isread";

    public static final String PARENT_MESSAGE_CODE = "parentmessagecode";

    public static final String IN = "IN";
    public static final String OUT = "OUT";

    /**
     * A single dash, distinct from the A1 to C1 level codes below.
     */
    public static final String LEVEL_NONE = "-";

    /*
    Pre Defined COMMON LIST
     */
    public static String[] langs = new String[]{"French", "Hungarian", "Italian", "Portuguese", "Spanish"};


    // Free license type
    static final String FREE = "FREE";

    // Schools List Adapter Type
    public static int SCHOOL_LIST_VIEW_IN_SCHOOL = 0;
    /**
     * Paired with SCHOOL_LIST_VIEW_IN_SCHOOL = 0 above; the two values must stay different for the
     * adapter types to be told apart.
     */
    public static int SCHOOL_LIST_VIEW_IN_CLASSROOM = 1;

    /*
    REQUEST VARIABLES
    */
    public static final String APP_REQUEST_GRM_ID = "grmid";
    public static final String APP_REQUEST_GRM_ANSWERS = "answers";

    public static final String APP_REQUEST_GRM_QUESTION_COUNT = "questioncount";
    public static final String APP_REQUEST_GRM_RIGHT_ANSWERS = "rightAnswers";
    public static final String APP_REQUEST_GRM_WRONG_ANSWERS = "wrongAnswers";
    public static final String APP_REQUEST_GRM_QUESTIONS = "questions";
    public static final String APP_REQUEST_GRM_QUESTION_AUTOPLAY = "autoplay";
    /**
     * Same "autoplay" text as the grammar autoplay key above, so both names refer to one request
     * key.
     */
    public static final String APP_REQUEST_IRV_QUESTION_AUTOPLAY = "autoplay";
    public static final String APP_REQUEST_COMMON_TERMS = "terms";
    public static final String APP_REQUEST_COMMON_PRIVACY = "privacy";
    public static final String APP_REQUEST_COMMON_PAYMENT = "payment";
    public static final String APP_REQUEST_AGREE = "agree";

    public static final String APP_REQUEST_STC_SCHOOL_ID = "StcSchoolId";
    public static final String APP_REQUEST_STC_LESSON_ID = "StcLessonId";
    public static final String APP_REQUEST_STC_VIEW_MODE = "ViewMode";

    /*
    Payment Licenses
     */
    public static final String APP_LICENSE_TYPE_FREE = "FREE";
    /**
     * checkLicense compares the current license to this with equals, so case matters; the
     * package-private FREE above holds the same text as APP_LICENSE_TYPE_FREE.
     */
    public static final String APP_LICENSE_TYPE_PREMIUM = "PREMIUM";

    public static final String APP_LICENSE_TEACHER_MONTHLY = "teacher_monthly";
    public static final String APP_LICENSE_TEACHER_YEARLY = "teacher_yearly";
    public static final String APP_LICENSE_USER_MONTHLY = "user_monthly";
    public static final String APP_LICENSE_USER_YEARLY = "user_yearly";

    public static final String A1 = "A1";
    public static final String A2 = "A2";
    public static final String B1 = "B1";
    public static final String B2 = "B2";
    public static final String C1 = "C1";

    /**
     * Same text as APP_RESULT_STATE_RIGHT and APP_RESULT_STATE_WRONG, so values from either pair
     * compare equal.
     */
    public static final String RIGHT = "RIGHT";
    public static final String WRONG = "WRONG";

    /*
    GRM VAL
    */
    public static final String APP_GRM_TOPIC_LICENSE_FREE = "FREE";
    /**
     * APP_GRM_TOPIC_LICENSE_FREE has the same text as the license FREE constants.
     */
    public static final String APP_GRM_TOPIC_LICENSE_PAID = "PAID";

}
