/*
 * Works on the local table behind StcClassUserConnectionUser through the shared Dao. It deletes
 * every row for a user and reads back the first row for a user by column position. User ids are
 * put into SQL literals with single quotes doubled.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;

public class StcClassUserConnectionUserResource extends Dao {


    public StcClassUserConnectionUserResource() {
        super(StcClassUserConnectionUser.class);
    }


    /**
     * Returns true when the delete ran without throwing, and false after logging the exception. It
     * does not report how many rows were removed.
     */
    public Boolean deleteAll(String userId) {

        // A null user id is appended by StringBuffer as the text "null", so it matches rows whose
        // userid is the literal string 'null'.
        try {
            // Quotes are doubled so the value stays inside the SQL literal
            delete(new StringBuffer("userid ='")
                    .append(userId == null ? null : userId.replace("'", "''"))
                    .append("'"));

            return true;

        } catch (Exception ex) {
            Log.e("EngolaLog", "Ex: deleteAll Class User", ex);
            return false;
        }
    }

    /**
     * Uses LIKE, so '%' and '_' in the id act as wildcards, and SQLite compares ASCII letters
     * without regard to case. Returns null when no row matches.
     */
    public StcClassUserConnectionUser getStcClassUserConnectionUserByUserId(String userId) {
        // Quotes are doubled so the value stays inside the SQL literal
        StringBuffer sql = new StringBuffer()
                .append("SELECT * FROM " + getTableName(StcClassUserConnectionUser.class))
                .append(" WHERE ")
                .append(" userid like '" + (userId == null ? null : userId.replace("'", "''")) + "'");

        Cursor c = mDB.rawQuery(sql.toString(), null);

        // Only the first matching row is read, and columns are taken by index 0 to 4. The table's
        // column order must therefore stay rowid, userid, code, created by, create date.
        if (c.moveToFirst()) {
            StcClassUserConnectionUser classUserConnection = new StcClassUserConnectionUser();

            // ROWID
            classUserConnection.setCucuId(c.getInt(0));
            // USERID
            classUserConnection.setUserId(c.getString(1));
            // CODE
            classUserConnection.setClassCode(c.getString(2));
            // CREATED BY
            classUserConnection.setOwnerUserId(c.getString(3));
            // CREATE DATE
            classUserConnection.setCreateDate(c.getString(4));

            c.close();
            return classUserConnection;
        }

        // The cursor is closed on both the found and not-found paths.
        c.close();
        return null;
    }
}
