/*
 * Fetches a single user from the local user table by email, user id or both, and lists a user's
 * rows from the friends table. Each single-user lookup moves to the first row and relies on the
 * AppUser cursor constructor throwing CursorIndexOutOfBoundsException when nothing matched; the
 * catch turns that into a null result. The sql field is rebuilt at the start of every method, so
 * two threads sharing one instance would overwrite each other's query text.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.friends.dll.entities.FrdFriend;

import java.util.ArrayList;
import java.util.List;

public class AppUserResource extends Dao {
    /**
     * A reused query buffer; each method replaces it before use, so between calls it holds only
     * the last query.
     */
    private StringBuffer sql;
    public AppUserResource() {
        super(AppUser.class);
    }

    public AppUser getAppUser(String email) {
        AppUser user;
        sql = new StringBuffer();
        sql.append("SELECT * FROM " + getTableName(AppUser.class));
        sql.append(" WHERE email = ?");

        // String.valueOf turns a null email into the text "null", so the query then looks for that
        // text instead of throwing.
        String[] args = {String.valueOf(email)};
        Cursor result = mDB.rawQuery(sql.toString(), args);
        // On an empty result, moveToFirst returns false and leaves the cursor before the first
        // row, so the constructor below throws and the catch returns null.
        result.moveToFirst();

        try {
            user = new AppUser(result);
        } catch(CursorIndexOutOfBoundsException exp) {
            exp.printStackTrace();
            user = null;
        }

        result.close();
        return user;
    }

    public AppUser getAppUserByUserId(String userId) {
        AppUser user;
        sql = new StringBuffer();
        sql.append("SELECT * FROM " + getTableName(AppUser.class));
        sql.append(" WHERE userid = ?");

        String[] args = {String.valueOf(userId)};
        Cursor result = mDB.rawQuery(sql.toString(), args);
        result.moveToFirst();

        try {
            user = new AppUser(result);
        } catch(CursorIndexOutOfBoundsException exp) {
            exp.printStackTrace();
            user = null;
        }

        result.close();
        return user;
    }

    public AppUser getAppUserByEmailAndUid(String email, String userId) {
        AppUser user;
        sql = new StringBuffer();
        sql.append("SELECT * FROM " + getTableName(AppUser.class));
        sql.append(" WHERE email = ?");
        sql.append(" AND userid = ?");

        String[] args = {String.valueOf(email), String.valueOf(userId)};
        Cursor result = mDB.rawQuery(sql.toString(), args);
        result.moveToFirst();

        try {
            user = new AppUser(result);
        } catch(CursorIndexOutOfBoundsException exp) {
            exp.printStackTrace();
            user = null;
        }

        result.close();
        return user;
    }

    @Override
    public String[] getColumns() {
        return super.getColumns();
    }

    /**
     * Maps friend columns by position 0 to 8, so the table's column order must match; is-approved
     * is true only for a stored 1, and user must not be null.
     */
    public List<FrdFriend> getFriends(AppUser user) {
        List<FrdFriend> friends = new ArrayList<>();
        FrdFriend current;
        sql = new StringBuffer();
        sql.append("SELECT * FROM " + getTableName(FrdFriend.class));
        sql.append(" WHERE userid = ?");

        String[] args = {String.valueOf(user.getUserId())};
        Cursor result = mDB.rawQuery(sql.toString(), args);

        while(result.moveToNext()) {
            current = new FrdFriend();
            current.setFriendId(result.getInt(0));
            current.setUserId(result.getString(1));
            current.setFriendUserId(result.getString(2));
            current.setFriendName(result.getString(3));
            current.setFriendEmail(result.getString(4));
            current.setFriendImage(result.getString(5));
            current.setIsApproved(result.getInt(6) == 1 ? true : false);
            current.setApprovedDate(result.getString(7));
            current.setCreateDate(result.getString(8));

            friends.add(current);
        }

        result.close();
        return friends;
    }
}
