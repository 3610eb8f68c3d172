/*
 * Deletes a user's rows from the class connection-user table and finds one row by user id, class
 * code and owner user id, building each SQL condition as a string from values passed through
 * escapeSql.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;

public class StcClassUserConnectionUserResource extends Dao {

    public StcClassUserConnectionUserResource() {
        super(StcClassUserConnectionUser.class);
    }

    public Boolean deleteAll(String userId) {

        try{
            StringBuffer sb = new StringBuffer();
            // Only the condition goes into the buffer, without WHERE, for the inherited delete; a
            // thrown exception is logged and turned into false.
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", "Ex: deleteAll Class User", ex);
            return false;
        }
    }

    public StcClassUserConnectionUser getStcClassUserConnectionUserByUserIdAndOwnerUidAndClassCode(String userId, String ownerUserId, String classCode) {

        //Get the table name from the class object stcclassuserconnectionuser
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassUserConnectionUser.class));
        //SQL WHERE
        sb.append(" WHERE ");
        //SQL WHERE FIELDS
        sb.append(" userid like '" + escapeSql(userId) + "'");
        sb.append(" AND classcode like '" + escapeSql(classCode) + "'");
        sb.append(" AND owneruserid like '" + escapeSql(ownerUserId) + "'");

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        // Only the first matching row is mapped, by position: id, user id, class code, owner user
        // id, creation date; the cursor is closed on both paths and null means no match.
        if(c.moveToFirst()){
            StcClassUserConnectionUser stcClassUserConnection = new StcClassUserConnectionUser();
            stcClassUserConnection.setCucuId(c.getInt(0));
            stcClassUserConnection.setUserId(c.getString(1));
            stcClassUserConnection.setClassCode(c.getString(2));
            stcClassUserConnection.setOwnerUserId(c.getString(3));
            stcClassUserConnection.setCreateDate(c.getString(4));
            c.close();

            return stcClassUserConnection;
        }
        c.close();
        return null;
    }

    //Escape single quotes so the value can be used inside an SQL string literal
    private static String escapeSql(String value) {
        // Doubles each single quote, so a value like O'Neil stays inside its quoted literal as
        // O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
}
