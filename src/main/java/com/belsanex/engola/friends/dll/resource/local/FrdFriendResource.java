/*
 * Local SQLite access for friend rows, built on Dao and bound to FrdFriend. Each query method
 * builds SQL text, runs rawQuery with bound arguments, maps rows through getByCursor and closes
 * the cursor before returning. Single-row lookups return null when nothing matches, except
 * loadByFriend, which returns a new record instead. deleteAll removes all rows of one user and is
 * what the Firebase sync calls before saving fresh rows.
 */
package com.belsanex.engola.friends.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublicUserConnection;

import java.util.ArrayList;
import java.util.List;

public class FrdFriendResource extends Dao {

    public FrdFriendResource() {
        super(FrdFriend.class);
    }

    @Override
    public ArrayList<FrdFriend> getAll() {

        ArrayList<FrdFriend> friends = new ArrayList<>();
        StringBuffer selectQuery = new StringBuffer();
        selectQuery.append("SELECT * FROM " + getTableName(FrdFriend.class));

        Cursor cursor = mDB.rawQuery(selectQuery.toString(), null);
        while (cursor.moveToNext()) {
            friends.add(getByCursor(cursor));
        }
        cursor.close();

        return friends;
    }

    public FrdFriend getFriendByUserIdFriendId(String userId, String friendId) {

        final StringBuffer selectQuery = new StringBuffer();
        // SQLite LIKE without wildcards matches the whole value but ignores ASCII case, so "ABC"
        // and "abc" ids match alike.
        selectQuery
                .append("SELECT * FROM " + getTableName(FrdFriend.class))
                .append(" WHERE ")
                .append("frienduserid like ?")
                .append(" AND ")
                .append("userid like ?");
        // Argument order follows the placeholders: friendId binds to frienduserid, userId to
        // userid. Only the first matching row is returned.
        final Cursor cursor = mDB.rawQuery(selectQuery.toString(),
                new String[]{String.valueOf(friendId), String.valueOf(userId)});

        FrdFriend friend = null;
        if (cursor.moveToFirst()) {
            friend = getByCursor(cursor);
        }
        cursor.close();

        return friend;
    }

    public FrdFriend getFriendByUserIdAndFriendEmailAndFriendName(String userId, String friendEmail, String friendName) {

        final StringBuffer selectQuery = new StringBuffer();
        selectQuery
                .append("SELECT * FROM " + getTableName(FrdFriend.class))
                .append(" WHERE ")
                .append("friendemail like ?")
                .append(" AND ")
                .append("friendname like ?")
                .append(" AND ")
                .append("userid like ?");
        // Email and name are compared with LIKE and no wildcards, so the match is whole-value but
        // ASCII case-insensitive; only the first row comes back.
        final Cursor cursor = mDB.rawQuery(selectQuery.toString(),
                new String[]{String.valueOf(friendEmail), String.valueOf(friendName), String.valueOf(userId)});

        FrdFriend friend = null;
        if (cursor.moveToFirst()) {
            friend = getByCursor(cursor);
        }
        cursor.close();

        return friend;
    }

    public List<FrdFriend> getAllPublicTeacherBySearchText(String searchText, String userId) {

        final StringBuffer selectQuery = new StringBuffer();
        // Keeps friends who own a class connection whose userid matches the given user; DISTINCT
        // with GROUP BY on frienduserid leaves one row per friend user even when they own several
        // connections.
        selectQuery
                .append("SELECT DISTINCT f.* FROM ")
                .append(getTableName(FrdFriend.class) + " f ")
                .append(" INNER JOIN ")
                .append(getTableName(StcClassPublicUserConnection.class) + " cpuc ")
                .append(" ON ")
                .append(" f.frienduserid = cpuc.owneruserid")
                .append(" WHERE ")
                .append("f.friendname like ?")
                .append(" AND ")
                .append("cpuc.userid like ?")
                .append(" GROUP BY ")
                .append(" f.frienduserid");

        // searchText is wrapped in percent signs, so it matches anywhere in the name; an empty
        // searchText matches every non-null name.
        final Cursor cursor = mDB.rawQuery(selectQuery.toString(),
                new String[]{"%" + searchText + "%", String.valueOf(userId)});

        List<FrdFriend> friends = new ArrayList<>();

        while (cursor.moveToNext()) {
            friends.add(getByCursor(cursor));
        }
        cursor.close();

        return friends;
    }

    public ArrayList<FrdFriend> getAllFriendsBySearchText(String searchText, String userId) {

        ArrayList<FrdFriend> friends = new ArrayList<>();
        List<String> args = new ArrayList<>();

        StringBuffer selectQuery = new StringBuffer();
        selectQuery.append("SELECT * FROM " + getTableName(FrdFriend.class));
        selectQuery.append(" WHERE ");
        selectQuery.append(" userid like ?");
        args.add(String.valueOf(userId));
        // The length check runs before trimming. Example: " Anna  Lee-Ma " trims to "Anna
        // Lee-Ma", the double space collapses to "Anna Lee-Ma", spaces become "Anna%Lee-Ma",
        // hyphens become "Anna%Lee Ma", bound as "%Anna%Lee Ma%". Text of spaces only yields "%%",
        // which matches any non-null name or email.
        if (searchText.length() != 0) {
            searchText = searchText.trim();
            searchText = searchText.replace("  ", " ");
            searchText = searchText.replace("’", "'");
            searchText = searchText.replace(" ", "%");
            searchText = searchText.replace("-", " ");

            selectQuery.append(" AND ( ");
            selectQuery.append(" friendname like ?");
            // The same pattern is bound twice, once for each placeholder, so name and email are
            // searched alike.
            args.add("%" + searchText + "%");
            selectQuery.append(" OR ");
            selectQuery.append(" friendemail like ? ");
            args.add("%" + searchText + "%");
            selectQuery.append(" )");
        }
        selectQuery.append(" ORDER BY friendname ASC");

        Cursor cursor = mDB.rawQuery(selectQuery.toString(), args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            friends.add(getByCursor(cursor));
        }
        cursor.close();

        return friends;
    }

    //<editor-fold desc="overall methods" default state="collapsed">
    public ArrayList<FrdFriend> getFriendsByUserId(String userId) {
        ArrayList<FrdFriend> friends = new ArrayList<FrdFriend>();

        StringBuffer selectQuery = new StringBuffer();
        selectQuery.append("SELECT * FROM " + getTableName(FrdFriend.class));
        // Uses = rather than LIKE, so the match here is exact and case-sensitive.
        selectQuery.append(" WHERE userid = ?");

        Cursor cursor = mDB.rawQuery(selectQuery.toString(), new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            friends.add(getByCursor(cursor));
        }
        cursor.close();

        return friends;
    }

    public FrdFriend loadByFriend(String userId, String friendId) {

        StringBuffer selectQuery = new StringBuffer();
        selectQuery.append("SELECT * FROM " + getTableName(FrdFriend.class));
        selectQuery.append(" WHERE userid = ?");
        selectQuery.append(" AND frienduserid = ?");
        Cursor cursor = mDB.rawQuery(selectQuery.toString(),
                new String[]{String.valueOf(userId), String.valueOf(friendId)});

        // When no row matches, the caller still gets a record with both ids and the current date
        // set; this method does not store it.
        FrdFriend friend = new FrdFriend();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            friend = getByCursor(cursor);
        } else {
            friend.setUserId(userId);
            friend.setFriendUserId(friendId);
            friend.setCreateDate(GlobalFunctions.getCurrentDateTime());
        }
        cursor.close();

        return friend;
    }
    //</editor-fold>

    public FrdFriend getByCursor(Cursor cursor) {

        FrdFriend friend = new FrdFriend();

        // Columns are found by name, so this works for both SELECT * and the joined f.* query.
        // isapproved is stored as an integer, and only 1 reads as true.
        friend.setFriendId(cursor.getInt(cursor.getColumnIndex("friendid")));
        friend.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        friend.setFriendUserId(cursor.getString(cursor.getColumnIndex("frienduserid")));
        friend.setFriendName(cursor.getString(cursor.getColumnIndex("friendname")));
        friend.setFriendEmail(cursor.getString(cursor.getColumnIndex("friendemail")));
        friend.setFriendImage(cursor.getString(cursor.getColumnIndex("friendimage")));
        friend.setIsApproved(cursor.getInt(cursor.getColumnIndex("isapproved")) == 1);
        friend.setApprovedDate(cursor.getString(cursor.getColumnIndex("approveddate")));
        friend.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));

        return friend;
    }

    /**
     * Builds the condition userid ='<userId>' and hands it to the inherited delete; any error is
     * printed and swallowed, so callers carry on as if the delete ran.
     */
    public void deleteAll(String userId) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("userid =");
            sb.append("'");
            sb.append(userId);
            sb.append("'");
            delete(sb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
