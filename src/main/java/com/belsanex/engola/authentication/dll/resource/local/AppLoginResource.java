/*
 * Reads the login counter row for a user; although the class is bound to AppLogin, the query
 * targets the table mapped for AppLoginCounter.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.authentication.dll.entities.AppLogin;
import com.belsanex.engola.authentication.dll.entities.AppLoginCounter;
import com.belsanex.engola.common.dll.Dao;

public class AppLoginResource extends Dao {
    public AppLoginResource() {
        super(AppLogin.class);
    }

    public AppLoginCounter getCounterByUserId(String uid) {
        AppLoginCounter appLoginCounter = null;
        StringBuffer s = new StringBuffer();

        s.append("SELECT * FROM " + getTableName(AppLoginCounter.class));
        s.append(" WHERE ");
        s.append(" userid like ?");

        String[] args = {uid};
        Cursor result = mDB.rawQuery(s.toString(), args);

        // Returns null when no row matches; because the user id is matched with LIKE, only the
        // first of several hits is used.
        if(result.moveToFirst()) {
            appLoginCounter = getByCursor(result);
        }

        result.close();
        return appLoginCounter;
    }

    private AppLoginCounter getByCursor(Cursor cursor) {
        AppLoginCounter appLoginCounter = new AppLoginCounter();
        appLoginCounter.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        // The counter is read and stored as a string, not a number.
        appLoginCounter.setCounter(cursor.getString(cursor.getColumnIndex("counter")));

        return appLoginCounter;
    }
}
