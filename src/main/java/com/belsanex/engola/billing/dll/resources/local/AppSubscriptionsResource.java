/*
 * Reads and deletes rows of the local subscription table and decides whether a stored subscription
 * is active. A subscription counts as premium only while the current time lies between its
 * createdate and an end date one month or one year later, chosen by its type; a missing,
 * unparsable or unknown value gives false.
 */
package com.belsanex.engola.billing.dll.resources.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.billing.dll.entities.AppSubscriptions;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.dll.Dao;

import java.util.Calendar;
import java.util.Date;

public class AppSubscriptionsResource extends Dao {

    public AppSubscriptionsResource() {
        super(AppSubscriptions.class);
    }

    public AppSubscriptions getSubscriptionByUserId(String uid) {
        StringBuffer query = new StringBuffer().append("SELECT * FROM " + Dao.getTableName(AppSubscriptions.class))
                .append(" WHERE ").append(" userid like ?");

        String[] selectionArgs = new String[]{uid};
        Cursor c = this.mDB.rawQuery(query.toString(), selectionArgs);

        AppSubscriptions appSubscriptions = null;
        // Only the first matching row is mapped; null is returned when the user has none.
        if (c.moveToFirst()) {
            appSubscriptions = getByCursor(c);
        }

        c.close();
        return appSubscriptions;

    }

    public Boolean isPremium(String uid) {

        // Passes a possibly null lookup result on; the overload below treats null as not premium.
        return isPremium(getSubscriptionByUserId(uid));

    }

    public Boolean isPremium(AppSubscriptions appSubscriptions) {
        Boolean isPremium = false;
        if (appSubscriptions != null) {
            if (appSubscriptions.getCreateDate() != null) {
                Date current = new Date();
                Date startDate = GlobalFunctions.convertStringToDateByFormat(appSubscriptions.getCreateDate(), "yyyy-MM-dd HH:mm:ss");
                if (startDate == null)
                    return false;
                Date endDate = getEndOfSubscription(startDate, appSubscriptions);

                if (endDate == null)
                    return false;

                // Both bounds are inclusive; Calendar.add moves a start on the 31st of a month to
                // the last day of a shorter following month.
                if (current.getTime() >= startDate.getTime()
                        && current.getTime() <= endDate.getTime()) {
                    isPremium = true;
                }


            }
        }


        return isPremium;
    }

    private Date getEndOfSubscription(Date startDate, AppSubscriptions appSubscriptions) {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);

        // The type is lower-cased first, so upper-case SKUs stored by IabActivity still match;
        // users and teachers get the same periods, and any other type returns null.
        switch (appSubscriptions.getType().toLowerCase()) {
            case "user_monthly":
                c.add(Calendar.MONTH, 1);
                break;

            case "teacher_monthly":
                c.add(Calendar.MONTH, 1);
                break;

            case "user_yearly":
                c.add(Calendar.YEAR, 1);
                break;

            case "teacher_yearly":
                c.add(Calendar.YEAR, 1);
                break;


            default:
                return null;
        }

        return c.getTime();
    }

    public Boolean deleteAll(String uid) {

        // Returns true whenever delete does not throw, even if no row matched; a null id is
        // appended as the text null.
        try {
            // escape quotes so the id cannot break out of the SQL literal
            delete(new StringBuffer().append("userid ='").append(uid == null ? null : uid.replace("'", "''")).append("'"));
            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", e.getLocalizedMessage(), e);
        }

        return false;

    }

    /**
     * Reads the four columns by name, so the query must select all of them, as SELECT * does.
     */
    private AppSubscriptions getByCursor(Cursor c) {
        AppSubscriptions subscriptions = new AppSubscriptions();

        subscriptions.setUserId(c.getString(c.getColumnIndex("userid")));
        subscriptions.setDevice(c.getString(c.getColumnIndex("device")));
        subscriptions.setType(c.getString(c.getColumnIndex("type")));
        subscriptions.setCreateDate(c.getString(c.getColumnIndex("createdate")));

        return subscriptions;
    }
}
