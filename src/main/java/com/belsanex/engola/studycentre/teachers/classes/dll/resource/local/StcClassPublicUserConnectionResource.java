package com.belsanex.engola.studycentre.teachers.classes.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublicUserConnection;

/**
 * Lookups and deletes for a user's public class subscriptions.
 */
public class StcClassPublicUserConnectionResource extends Dao {

    public StcClassPublicUserConnectionResource() {
        super(StcClassPublicUserConnection.class);
    }
    public StcClassPublicUserConnection findByUidAndClassCode(String userId, String classCode) {

        //Get the table name from the class object stcclasspublicuserconnection
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassPublicUserConnection.class));
        //SQL WHERE
        sb.append(" WHERE ");
        //SQL WHERE FIELDS
        sb.append(" userid = '" + escapeSql(userId) + "'");
        sb.append(" AND CLASSCODE = '" + escapeSql(classCode) + "'");

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        StcClassPublicUserConnection mStcClass = null;
        if(c.moveToFirst()){
            //Read the connection from the first row
            mStcClass = getByCursor(c);
        }
        c.close();

        //Return the connection or null
        return mStcClass;
    }
    /**
     * Any exception is logged and reported as false.
     */
    public Boolean deleteAll(String userId) {

        try{
            StringBuffer sb = new StringBuffer();
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
            return false;
        }
    }

    /**
     * Columns are read by name, so their order in the table does not matter here.
     */
    private StcClassPublicUserConnection getByCursor(Cursor c) {

        StcClassPublicUserConnection stcClass = new StcClassPublicUserConnection();

        stcClass.setCpucuId(c.getInt(c.getColumnIndex("cpucuid")));
        stcClass.setUserId(c.getString(c.getColumnIndex("userid")));
        stcClass.setOwnerUserId(c.getString(c.getColumnIndex("owneruserid")));
        stcClass.setClassCode(c.getString(c.getColumnIndex("CLASSCODE")));
        stcClass.setCreateDate(c.getString(c.getColumnIndex("createdate")));


        return stcClass;
    }

    //Escape single quotes so the value can be used inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
