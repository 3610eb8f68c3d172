/*
 * Static helpers shared across the app: date and time text built with SimpleDateFormat in the
 * device's default locale and time zone, small integer maths for scores, a new-message
 * notification, avatar binding for users and friends, license checks and the billing screen
 * launch. Several helpers read shared state from GlobalVariables: APP_CONTEXT for the
 * notification, INIT_START_DATE for the day count, the current user license for checkLicense, and
 * LOG_TAG for logging. A new SimpleDateFormat is created on every call, so no formatter is shared
 * between threads. All members are static and the constructor is private.
 */
package com.belsanex.engola.common.bll;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GlobalFunctions {
    private GlobalFunctions() {
    }

    public static String generateTestId(String type, String testNode) {
        Calendar cal = Calendar.getInstance();
        // The fields come out in the order day, month, year, 24-hour hour, seconds, minutes; any
        // code that parses these ids depends on that order.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHssmm");

        String testIdTemp = sdf.format(cal.getTime());
        // The id is type, testNode and the 14-digit timestamp joined with no separator, so the
        // parts can only be split again by knowing the lengths of type and testNode.
        String testId = type + testNode + testIdTemp;

        return testId;
    }

    public static String getCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        // Fields run from year down to seconds, zero-padded on a 24-hour clock, so the text sorts
        // in the same order as the times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(cal.getTime()).toString();
    }

    /**
     * The date and today are both parsed as midnight local time, so the given day counts as past
     * only from the next day on. Unparseable input returns false.
     */
    public static Boolean dateIsPast(String dateData){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        Boolean isPast = false;

        try {
            date = formatter.parse(dateData);
            Date now = formatter.parse(formatter.format(new Date()));
            isPast = now.getTime() > date.getTime();

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return isPast;
    }

    public static String getCurrentDateTimeByFormat(String dateTimeFormat) {

        Calendar cal = Calendar.getInstance();
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);

        return sdf.format(cal.getTime()).toString();
    }

    public static String convertDateToStringByFormat(Date date, String dateTimeFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);

        return sdf.format(date).toString();
    }

    /**
     * Parses dateTime with the first pattern and formats it with the second, for example
     * "yyyy-MM-dd" in and "dd/MM/yyyy" out. Text that does not match the first pattern is returned
     * as it is.
     */
    public static String convertDateTimeByFormat(String dateTime, String targetDateTimeFormat, String outputDateTimeFormat) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(targetDateTimeFormat);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateTimeFormat);

        Date d = null;

        try {

            d = inputFormat.parse(dateTime);

        } catch (ParseException e) {
            Log.e(GlobalVariables.LOG_TAG, e.getLocalizedMessage(), e);
        }

        return d == null ? dateTime : outputFormat.format(d);
    }

    public static Date convertStringToDateByFormat(String dateTime, String targetDateFormat) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(targetDateFormat);
        Date d = null;

        try {

            d = inputFormat.parse(dateTime);

        } catch (ParseException e) {
            Log.e(GlobalVariables.LOG_TAG, e.getLocalizedMessage(), e);
        }

        // Returns null when dateTime does not match the pattern, so callers must check before
        // using the Date; the failure is only logged.
        return d;
    }

    /**
     * Chooses a short label for a message time: just "HH:mm" when createdate falls on today's
     * local date, else "dd/MM/yyyy". For example a createdate of today at 14:05 gives "14:05",
     * while one from any other day gives that day's date with slashes.
     */
    public static String getMessageCreateDateTime(String createdate) {
        // createdate : "yyyy-MM-dd HH:mm"

        DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");

        String currentdate = formatDate.format(new Date());

        String targetDate;

        long date1date;
        long date2date;

        try {
            date1date = formatDate.parse(currentdate).getTime();

            // DateFormat.parse(String) reads only as much text as the pattern needs, so the time
            // part of createdate is ignored and both values are midnight of their days, which
            // turns the != test into a same-day check.
            date2date = formatDate.parse(createdate).getTime();

            String targetTime;
            String targetDateTime;

            // This parse needs the minutes, so a createdate without a time throws ParseException
            // and the method returns null.
            targetTime = new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(createdate));
            targetDateTime = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(createdate));

            targetDate = targetTime ;

            if( date1date != date2date)
            {
                targetDate = targetDateTime;
            }

        } catch (ParseException e) {
            Log.e(GlobalVariables.LOG_TAG,"exception",e);
            targetDate = null;
        } catch (NullPointerException e) {
            Log.e(GlobalVariables.LOG_TAG,"exception",e);
            targetDate = null;
        }

        return targetDate;
    }

    public static Integer sumValues(Map<String, Integer> stringIntegerMap) {
        // Adds the values as float and rounds once; an empty map gives 0 and a null value throws
        // NullPointerException on unboxing. For example values 2 and 3 sum to 5.0 and return 5.
        float sum = 0;

        for (Integer value : stringIntegerMap.values()) {
            sum += value;
        }

        return Math.round(sum);
    }

    public static Integer getPercent(Integer count, Integer total) {
        // count is scaled by 100 in double before dividing so the fraction is kept, then rounded
        // half up; for example 3 of 8 gives 300 / 8 = 37.5, which rounds to 38.
        return (int) Math.round(((double) count * 100) / total);
    }

    public static void sendNotification() {

        // GO TO MESSAGES PAGE WHEN USER TAPS ON THE NOTIFICATION

        try {

            Intent intentGotoMessagesPage = new Intent(GlobalVariables.APP_CONTEXT, StcMessagesActivity.class);

            // With request code 0 and no flags, repeated calls reuse the matching PendingIntent,
            // which is enough because the Intent carries no extras.
            PendingIntent pl = PendingIntent.getActivity(GlobalVariables.APP_CONTEXT, 0, intentGotoMessagesPage, 0);
            NotificationCompat.Builder notiBuilder =
                    new NotificationCompat.Builder(GlobalVariables.APP_CONTEXT)
                            .setSmallIcon(R.drawable.engola_dog)
                            .setContentTitle("You have a new message...")
                            .setContentText("Tap to read it!")
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setAutoCancel(true)
                            .setContentIntent(pl);

            NotificationManager notify_manager = (NotificationManager) GlobalVariables.APP_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new message notification replace the one before instead of
            // stacking.
            notify_manager.notify(0, notiBuilder.build());
            // The badge shows APP_NOTIFICATION_COUNTER as it stands; this method does not change
            // the counter.
            ShortcutBadger.applyCount(GlobalVariables.APP_CONTEXT, GlobalVariables.APP_NOTIFICATION_COUNTER);

            // The cast needs APP_CONTEXT to be a MasterActivity; any other Context throws
            // ClassCastException, which is caught and logged after the notification and badge are
            // already posted. A null APP_CONTEXT fails earlier, before anything is shown.
            MasterActivity masterActivity = (MasterActivity) GlobalVariables.APP_CONTEXT;
            masterActivity.setMessageBadge();
        } catch (Exception e) {
            Log.e(GlobalVariables.LOG_TAG, e.getLocalizedMessage(), e);
        }

    }

    /**
     * Uses "Engola User" as the name whose initials are drawn when the friend has no name.
     */
    public static void setInitiale(Context context, FrdFriend frdFriend, FrameLayout frameLayout) {
        setInitiale(context, frdFriend, frameLayout, "Engola User");
    }

    public static void setInitiale(Context context, AppUser appUser, FrameLayout frameLayout) {
        setInitiale(context, appUser, frameLayout, "Engola User");
    }

    /**
     * Colours the placeholder text by the initials of the username, falling back to name when the
     * user or username is null or empty, then shows the Base64 image over it only when
     * getDataIsVisible() is 1 and an image is present.
     */
    public static void setInitiale(Context context, AppUser appUser, FrameLayout frameLayout, String name) {
        // SET INITIALE AND IMAGE
        CircleImageView circularImage = (CircleImageView) frameLayout.findViewById(R.id.teacher_initiale);
        TextView textView = (TextView) frameLayout.findViewById(R.id.placeholder);

        if (appUser != null && appUser.getUsername() != null && !appUser.getUsername().isEmpty()) {
            ColorHandler colorHandler = new ColorHandler(context);
            colorHandler.setTextViewColorsByInitiale(textView, StringHelper.initiales(appUser.getUsername()));
        } else {
            ColorHandler colorHandler = new ColorHandler(context);
            colorHandler.setTextViewColorsByInitiale(textView, StringHelper.initiales(name));
        }

        if (appUser != null && appUser.getDataIsVisible() != null
                && appUser.getDataIsVisible() == 1 && appUser.getImage() != null && !appUser.getImage().isEmpty()) {
            // Decode UserImage
            byte[] decodedString = Base64.decode(appUser.getImage(), Base64.DEFAULT);

            Glide.with(context)
                    .load(decodedString)
                    .thumbnail(0.9f)
                    .into(circularImage);

        } else {
            // Clearing the Glide target cancels any load still running into this view, and the
            // null drawable removes an image set earlier, so only the initials remain when this
            // user has no visible image.
            Glide.with(context).clear(circularImage);
            circularImage.setImageDrawable(null);
        }

    }

    /**
     * Works like the AppUser version, except that the friend image is shown whenever it is
     * non-empty, with no visibility flag checked.
     */
    public static void setInitiale(Context context, FrdFriend frdFriend, FrameLayout frameLayout, String name) {
        // SET INITIALE AND IMAGE
        CircleImageView circularImage = (CircleImageView) frameLayout.findViewById(R.id.teacher_initiale);
        TextView textView = (TextView) frameLayout.findViewById(R.id.placeholder);

        if (frdFriend != null && frdFriend.getFriendName() != null && !frdFriend.getFriendName().isEmpty()) {
            ColorHandler colorHandler = new ColorHandler(context);
            colorHandler.setTextViewColorsByInitiale(textView, StringHelper.initiales(frdFriend.getFriendName()));
        } else {
            ColorHandler colorHandler = new ColorHandler(context);
            colorHandler.setTextViewColorsByInitiale(textView, StringHelper.initiales(name));
        }

        if (frdFriend != null && frdFriend.getFriendImage() != null && !frdFriend.getFriendImage().isEmpty()) {
            // Decode UserImage
            byte[] decodedString = Base64.decode(frdFriend.getFriendImage(), Base64.DEFAULT);

            Glide.with(context)
                    .load(decodedString)
                    .thumbnail(0.9f)
                    .into(circularImage);

        } else {
            Glide.with(context).clear(circularImage);
            circularImage.setImageDrawable(null);
        }

    }

    public static long getAppLiveDate() {

        Date now = new Date();
        long milliseconds = now.getTime() - GlobalVariables.INIT_START_DATE.getTime();
        // Whole days since INIT_START_DATE, truncated toward zero; for example 36 hours gives 1.
        long day = TimeUnit.DAYS.convert(milliseconds, TimeUnit.MILLISECONDS);

        return day;

    }

    public static boolean checkLicense(String appLicenseType) {
        // Free content passes for any user, matching "FREE" in any letter case; any other type,
        // null included, passes only when the current user license is exactly "PREMIUM", case
        // counted.
        if (GlobalVariables.FREE.equalsIgnoreCase(appLicenseType)) {
            return true;
        } else {
            return GlobalVariables.APP_LICENSE_TYPE_PREMIUM.equals(GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE);
        }

    }

    public static void startBillingActivity(Context context) {
        // Opens the billing screen where the user buys the premium upgrade
        Intent mainActivityIntent = new Intent(context, IabActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // the application context.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivityIntent);
    }

}
