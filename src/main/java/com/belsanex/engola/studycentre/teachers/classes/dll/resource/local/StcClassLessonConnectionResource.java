package com.belsanex.engola.studycentre.teachers.classes.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;

import java.util.ArrayList;

/**
 * Reads and deletes class-lesson connection rows. Every query is built as text, with escapeSql
 * guarding each quoted value.
 */
public class StcClassLessonConnectionResource extends Dao {

    public StcClassLessonConnectionResource() {
        super(StcClassLessonConnection.class);
    }

    @Override
    public ArrayList getAll(){

        //Create a new ArrayList to hold the results
        ArrayList list = new ArrayList();

        //Get the table name from the class object stcclasslessonconnection
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassLessonConnection.class));

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        while(c.moveToNext()){
            //Add the current object to the ArrayList
            list.add(getByCursor(c));
        }
        c.close();

        //Return the ArrayList
        return list;
    }

    public StcClassLessonConnection getStcClassLessonConnectionByUserIdClassCodeLesson(String userId, String classCode, String lessonCode) {

        //Get the table name from the class object stcclasslessonconnection
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassLessonConnection.class));
        //SQL WHERE
        sb.append(" WHERE ");
        //SQL WHERE FIELDS
        sb.append(" userid like '" + escapeSql(userId) + "'");
        sb.append(" AND classcode like '" + escapeSql(classCode) + "'");
        sb.append(" AND lessoncode like '" + escapeSql(lessonCode) + "'");

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        StcClassLessonConnection stcClassLessonConnection = null;
        // Only the first matching row is read. With no match, null is returned.
        if(c.moveToFirst()){
            //Read the connection from the first row
            stcClassLessonConnection = getByCursor(c);
        }
        c.close();

        //Return the connection or null
        return stcClassLessonConnection;
    }

    public StcClassLessonConnection getConnectionByLesson(StcLesson mLesson) {

        //Get the table name from the class object stcclasslessonconnection
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClassLessonConnection.class));
        //SQL WHERE
        sb.append(" WHERE ");
        //SQL WHERE FIELDS
        sb.append(" userid like '" + escapeSql(mLesson.getUserId()) + "'");
        // The class code is not filtered here, so a lesson linked to several classes gives
        // whichever row comes first, in no defined order.
        sb.append(" AND lessoncode like '" + escapeSql(mLesson.getCode()) + "'");

        //Execute the SQL query and get a cursor
        Cursor c = mDB.rawQuery(sb.toString(), null);

        StcClassLessonConnection stcClassLessonConnection = null;
        if(c.moveToFirst()){
            //Read the connection from the first row
            stcClassLessonConnection = getByCursor(c);
        }
        c.close();

        //Return the connection or null
        return stcClassLessonConnection;
    }

    public Boolean deleteAll(String userId) {
        try{
            StringBuffer sb = new StringBuffer();
            // delete gets only the condition, without the WHERE keyword. Any exception is logged
            // and returned as false rather than thrown.
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", "Ex: deleteAll Class User", ex);
            return false;
        }
    }

    public Boolean deleteByUidAndClassCode(String userId, String classCode) {
        try{
            StringBuffer sb = new StringBuffer();
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS
            // These deletes use =, so they are case sensitive, unlike the LIKE lookups.
            sb.append(" AND classcode = '" + escapeSql(classCode) + "'");

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", "Ex: deleteAll Class User", ex);
            return false;
        }
    }

    /**
     * Columns are read by position, so this only fits SELECT * on this table in its order: id,
     * userid, classcode, lessoncode, availability flag, due date, create date.
     */
    public StcClassLessonConnection getByCursor(Cursor c) {

        StcClassLessonConnection stcClassLessonConnection = new StcClassLessonConnection();
        stcClassLessonConnection.setClcId(c.getInt(0));
        stcClassLessonConnection.setUserId(c.getString(1));
        stcClassLessonConnection.setClassCode(c.getString(2));
        stcClassLessonConnection.setLessonCode(c.getString(3));
        // Any value other than 1 becomes false.
        if(c.getInt(4) == 1){
            stcClassLessonConnection.setIsAvailable(true);
        }else {
            stcClassLessonConnection.setIsAvailable(false);
        }
        stcClassLessonConnection.setDueDate(c.getString(5));
        stcClassLessonConnection.setCreateDate(c.getString(6));

        return stcClassLessonConnection;
    }

    //Escape single quotes so the value can be used inside an SQL string literal
    private static String escapeSql(String value) {
        // A null stays null and is joined into the query as the text null, e.g. userid like
        // 'null'. Example: it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }
}
