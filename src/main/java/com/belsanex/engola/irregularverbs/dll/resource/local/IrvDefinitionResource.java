/*
 * Looks up one verb's definition in the local SQLite table by verb id. When no row matches, it
 * returns an empty IrvDefinition instead of null.
 */
package com.belsanex.engola.irregularverbs.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.irregularverbs.dll.entities.IrvDefinition;

public class IrvDefinitionResource extends Dao {

    public IrvDefinitionResource() {
        super(IrvDefinition.class);
    }

    public IrvDefinition getIrvDefinition(String verbId) {

        StringBuffer sb = new StringBuffer();
        sb.append(" select *");
        sb.append(" from " + Dao.getTableName(IrvDefinition.class));
        sb.append(" where verbid =? ");

        String[] selectionArgs = {verbId};

        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        // This default is what callers get when the cursor is null or empty, so the method never
        // returns null.
        IrvDefinition definition = new IrvDefinition();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // select * is read by position: column 0 as an int and column 1 as a string. The
            // result therefore depends on the table's column order, and only the first matching
            // row is used.
            definition = new IrvDefinition(cursor.getInt(0) , cursor.getString(1));
        }

        if (cursor != null) {
            cursor.close();
        }

        return definition;

    }

}
