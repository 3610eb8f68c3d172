/*
 * Reads and removes a user's rows in the local license table. Lookups bind the user id as a LIKE
 * pattern, so % or _ in the id act as wildcards, and getByCursor maps columns by name. Deletion
 * builds a quoted WHERE text for the base Dao's delete.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppLicense;
import com.belsanex.engola.common.dll.Dao;

public class AppLicenseResource extends Dao {
    public AppLicenseResource() {
        super(AppLicense.class);
    }

    public AppLicense getLicenceByUserId(String uid) {
        AppLicense appLicense = null;
        StringBuffer s = new StringBuffer();

        s.append("SELECT * FROM " + getTableName(AppLicense.class));
        s.append(" WHERE ");
        s.append(" userid like ?");

        String[] args = {uid};
        Cursor result = mDB.rawQuery(s.toString(), args);

        // Only the first matching row is mapped; with no row the result stays null.
        if (result.moveToFirst()) {
            appLicense = getByCursor(result);
        }

        result.close();
        return appLicense;
    }

    /**
     * True when at least one row for the user has the license id "PREMIUM"; the license id is
     * compared with =, not LIKE.
     */
    public Boolean isPremiumLicense(String uid){
        StringBuffer s = new StringBuffer();
        s.append("SELECT * FROM " + getTableName(AppLicense.class));
        s.append(" WHERE ");
        s.append(" userid like ?");
        s.append(" AND licenseid = ?");

        String[] args = {uid,"PREMIUM"};
        Cursor result = mDB.rawQuery(s.toString(), args);

        Boolean isPremiumLicense = false;
        if (result.getCount() > 0) {
            isPremiumLicense = true;
        }

        result.close();
        return isPremiumLicense;
    }

    /**
     * Reads each value by column name, so the table's column order does not matter; the cursor
     * must already be positioned on a row.
     */
    private AppLicense getByCursor(Cursor cursor) {
        AppLicense appLicense = new AppLicense();

        appLicense.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        appLicense.setLicenseId(cursor.getString(cursor.getColumnIndex("licenseid")));
        appLicense.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));

        return appLicense;
    }

    /**
     * Returns true once delete returns without throwing, and false after logging any exception; it
     * does not report how many rows were removed.
     */
    public Boolean deleteAll(String userId) {
        try {
            StringBuffer where = new StringBuffer();

            where.append("userid ='");
            // quotes are doubled so the value stays inside the SQL literal
            where.append(String.valueOf(userId).replace("'", "''"));
            where.append("'");

            super.delete(where);
            return true;
        } catch(Exception exp) {
            Log.e("EngolaLog", exp.getLocalizedMessage(), exp);
        }
        return false;
    }
}
