/*
 * Reads and deletes rows of the class-to-user connection table through SQL strings built in
 * StringBuffers, and also lists a user's friends, optionally limited to those connected to one
 * class. Every caller value goes through escapeSql before it is placed inside quotes, and every
 * cursor is closed before the method returns. Connection rows are mapped by column position 0 to
 * 6, and friend rows by position 0 to 8 in getByCursor, so both depend on the tables' column
 * order.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnection;

import java.util.ArrayList;
import java.util.List;

public class StcClassUserConnectionResource extends Dao {

    public StcClassUserConnectionResource() {
        super(StcClassUserConnection.class);
    }

    @Override
    public ArrayList getAll(){

        //Create a new ArrayList to hold the results
        ArrayList list = new ArrayList();

        //Get the table name from the class object stcclassuserconnection
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassUserConnection.class));

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        // Columns are read by position: id, user id, class code, connected user id, approval flag,
        // approval date, creation date; the flag is stored as an integer and only 1 means
        // approved.
        while(c.moveToNext()){
            StcClassUserConnection stcClassUserConnection = new StcClassUserConnection();
            stcClassUserConnection.setCucId(c.getInt(0));
            stcClassUserConnection.setUserId(c.getString(1));
            stcClassUserConnection.setClassCode(c.getString(2));
            stcClassUserConnection.setConnectedUserId(c.getString(3));
            if(c.getInt(4) == 1){
                stcClassUserConnection.setIsApproved(true);
            }else {
                stcClassUserConnection.setIsApproved(false);
            }
            stcClassUserConnection.setApprovedDate(c.getString(5));
            stcClassUserConnection.setCreateDate(c.getString(6));

            //Add the current object to the ArrayList
            list.add(stcClassUserConnection);
        }
        c.close();

        //Return the ArrayList
        return list;
    }

    public StcClassUserConnection getStcClassUserConnectionByUserIdAndFriendUidAndClassCode(String userId, String friendUserId, String classCode) {

        //Get the table name from the class object stcclassuserconnection
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassUserConnection.class));
        //SQL WHERE
        sb.append(" WHERE ");
        //SQL WHERE FIELDS
        sb.append(" userid like '" + escapeSql(userId) + "'");
        sb.append(" AND classcode like '" + escapeSql(classCode) + "'");
        sb.append(" AND connecteduserid like '" + escapeSql(friendUserId) + "'");

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        // Only the first matching row is mapped; the cursor is closed on this path and on the
        // no-match path below, which returns null.
        if(c.moveToFirst()){
            StcClassUserConnection stcClassUserConnection = new StcClassUserConnection();
            stcClassUserConnection.setCucId(c.getInt(0));
            stcClassUserConnection.setUserId(c.getString(1));
            stcClassUserConnection.setClassCode(c.getString(2));
            stcClassUserConnection.setConnectedUserId(c.getString(3));
            stcClassUserConnection.setIsApproved(c.getInt(4) == 1);
            stcClassUserConnection.setApprovedDate(c.getString(5));
            stcClassUserConnection.setCreateDate(c.getString(6));
            c.close();

            return stcClassUserConnection;
        }
        c.close();
        return null;
    }

    public Boolean deleteAll(String userId) {

        try{
            StringBuffer sb = new StringBuffer();
            // The buffer holds only the condition, without the WHERE keyword, for the inherited
            // delete; any exception is logged and reported as false instead of being thrown.
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", "Ex: deleteAll Class User", ex);
            return false;
        }
    }

    public Boolean deleteAllByUserIdAndClassCode(String userId, String classCode) {

        try{
            StringBuffer sb = new StringBuffer();
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS
            // Narrows the delete to one class, so the user's connections to other classes stay.
            sb.append(" AND classcode = '" + escapeSql(classCode) + "'");

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", "Ex: deleteAll Class User", ex);
            return false;
        }
    }

    public List<FrdFriend> getAllFriendsBySearchText(String searchText, String userId, String classCode) {

        ArrayList<FrdFriend> list = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(FrdFriend.class));

        // classCode must not be null because it is trimmed; when it is blank no join is added and
        // all of the user's friends are searched, otherwise only friends whose id appears as
        // connecteduserid in this user's connections for that class.
        if(!classCode.trim().equals("")){
            sb.append(" INNER JOIN " + getTableName(StcClassUserConnection.class) + " ON " + getTableName(FrdFriend.class) + ".frienduserid" + " = " + getTableName(StcClassUserConnection.class) + ".connecteduserid");
        }
        //SQL WHERE
        sb.append(" WHERE ");
        //SQL WHERE CLAUSE FOR CURRENT USER
        sb.append(getTableName(FrdFriend.class) + ".userid like '" + escapeSql(userId) + "' ");

        if(!classCode.trim().equals("")){
            sb.append(" AND " + getTableName(StcClassUserConnection.class) + ".classcode like '" + escapeSql(classCode) + "'");
            sb.append(" AND " + getTableName(StcClassUserConnection.class) + ".userid like '" + escapeSql(userId) + "' ");
        }

        //SQL WHERE FIELDS
        if( searchText.length() != 0) {
            // Example: '  Ana  Lee-Ro ' trims to 'Ana  Lee-Ro', the double space collapses to 'Ana
            // Lee-Ro', spaces become % giving 'Ana%Lee-Ro', then the hyphen becomes a space, so
            // the pattern is '%Ana%Lee Ro%'; a curly apostrophe becomes a straight one, which
            // escapeSql then doubles.
            searchText = searchText.trim();
            searchText = searchText.replace("  ", " ");
            searchText =searchText.replace("’","'");
            searchText =searchText.replace(" ","%");
            searchText =searchText.replace("-"," ");

            // A search of only spaces passes the length check above, trims to empty and yields the
            // pattern %% on both columns.
            sb.append(" AND ( ");
            sb.append(" friendname like '%" + escapeSql(searchText) + "%'");
            sb.append(" OR ");
            sb.append(" friendemail like '%" + escapeSql(searchText) + "%' )");
        }

        //SQL ORDER BY
        sb.append(" ORDER BY friendname ASC");

        //Make the query to the database
        Cursor c = mDB.rawQuery(sb.toString(), null);

        while(c.moveToNext()){
            list.add(getByCursor(c));
        }
        c.close();

        return list;
    }

    /**
     * Builds a friend from the first nine columns by position; index 6 becomes true only when it
     * equals 1. With the join, SELECT * lists the friend table's columns first, so these positions
     * still read the friend fields.
     */
    public FrdFriend getByCursor(Cursor c) {

        FrdFriend friend = new FrdFriend(c.getInt(0), c.getString(1), c.getString(2),
            c.getString(3), c.getString(4), c.getString(5), c.getInt(6) == 1, c.getString(7), c.getString(8));

        return friend;
    }

    //Escape single quotes so the value can be used inside an SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil. A null comes back as null, which string concatenation
        // then writes as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
