/*
 * Loads the stored change record for one user from the local table. It maps the first two columns
 * to user id and mode date, and returns null when the user has no row.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.authentication.dll.entities.AppDatabaseChange;
import com.belsanex.engola.common.dll.Dao;

public class AppDatabaseChangeResource extends Dao {
    public AppDatabaseChangeResource() {
        super(AppDatabaseChange.class);
    }

    public AppDatabaseChange getAppDatabaseChange(String userId) {
        AppDatabaseChange databaseChange;
        StringBuffer s = new StringBuffer();
        s.append(" select *");
        s.append(" from " + getTableName(AppDatabaseChange.class));
        s.append(" where userid =? ");

        String[] args = {userId};
        Cursor result = mDB.rawQuery(s.toString(), args);

        // When the same user has several rows, only the first one is read.
        if(result != null && result.getCount() > 0) {
            result.moveToFirst();

            databaseChange = new AppDatabaseChange();
            databaseChange.setUserId(result.getString(0));
            databaseChange.setModeDate(result.getString(1));
        } else {
            databaseChange = null;
        }

        result.close();
        return databaseChange;
    }
}
