package com.belsanex.engola.studycentre.teachers.classes.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublicUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes class rows, either owned by a user or reached through the student and
 * subscriber connection tables.
 */
public class StcClassResource extends Dao {

    public StcClassResource() {
        super(StcClass.class);
    }

    @Override
    public ArrayList getAll(){

        //Create a new ArrayList to hold the results
        ArrayList list = new ArrayList();

        //Get the table name from the class object stcclass
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClass.class));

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

    /**
     * Returns the user's classes in one school, with one visibility and a title containing
     * searchText, newest first. An empty searchText gives the pattern %%, which matches every
     * title.
     */
    public List getAllClassesByString(String schoolId, String visibility, String searchText, String userId) {

        //Create a new list for classes
        List list = new ArrayList();

        //Get the stcClass table name in a StringBuffer
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClass.class));

        //WHERE
        sb.append(" WHERE ");

        //Filters for table
        sb.append(" userid like '" + escapeSql(userId) + "'"); //only current userid
        sb.append(" AND schoolcode like '" + escapeSql(schoolId) + "'");
        sb.append(" AND title like '%" + escapeSql(searchText) + "%'");

        int intVisibility = 0;
        // Only the exact text PUBLIC selects public classes. Any other value, including public in
        // lower case, selects ispublic = 0. A null visibility throws.
        if(visibility.equals("PUBLIC")){
            intVisibility = 1;
        }
        sb.append(" AND ispublic = " + intVisibility);

        //Order
        sb.append(" ORDER BY createdate DESC");

        //Make the query to the database
        Cursor c = mDB.rawQuery(sb.toString(), null);

        while(c.moveToNext()){
            list.add(getByCursor(c));
        }
        c.close();

        return list;
    }

    /**
     * Returns the first class with this code owned by userId, or null.
     */
    public StcClass getClassByCode(String classCode, String userId) {

        //Get the table name from the stcclass object and execute the SQL query
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClass.class));

        //WHERE
        sb.append(" WHERE ");

        //Filters for table
        sb.append(" userid like '" + escapeSql(userId) + "'"); //only current userid`s class
        sb.append(" AND code like '" + escapeSql(classCode) + "'");

        //Get the cursor object of the result set
        Cursor c = mDB.rawQuery(sb.toString(), null);

        StcClass mStcClass = null;
        if(c.moveToFirst()) {
            //Get the class object from the cursor
            mStcClass = getByCursor(c);
        }
        c.close();

        //Return the class object
        return mStcClass;
    }

    /**
     * No owner filter here, so if several users have a class with this code, whichever row comes
     * first is returned.
     */
    public StcClass getClassByCode(String classCode) {

        //Get the table name from the stcclass object and execute the SQL query
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClass.class));

        //WHERE
        sb.append(" WHERE ");

        //Filters for table
        sb.append("code like '" + escapeSql(classCode) + "'");

        //Get the cursor object of the result set
        Cursor c = mDB.rawQuery(sb.toString(), null);

        StcClass mStcClass = null;
        if(c.moveToFirst()) {
            //Get the class object from the cursor
            mStcClass = getByCursor(c);
        }
        c.close();

        //Return the class object
        return mStcClass;
    }

    /**
     * Classes the user is connected to as a student. The join needs both owner and code, so a
     * class matches only when its owner equals the connection's owner.
     */
    public List getAllClassesForUserByString(String visibility, String searchText, String userId) {

        //create a list for classes
        List list = new ArrayList();

        //Get the class table name
        StringBuffer sb = new StringBuffer();
        // Only c.* is selected, so getByCursor reads the class columns by name and not the
        // same-named userid or createdate from the joined table.
        sb.append("SELECT c.* FROM " + getTableName(StcClass.class) + " c ");

        sb.append(" INNER JOIN " + getTableName(StcClassUserConnectionUser.class) + " cucu ");
        sb.append(" ON cucu.owneruserid = c.userid AND cucu.classcode = c.code");

        //SQL WHERE
        sb.append(" WHERE ");

        //SQL WHERE FIELDS
        sb.append(" cucu.userid like '" + escapeSql(userId) + "'"); //only classes where this user is student
        sb.append(" AND c.title like '%" + escapeSql(searchText) + "%'");

        int intVisibility = 0;
        if(visibility.equals("PUBLIC")){
            intVisibility = 1;
        }
        sb.append(" AND c.ispublic = " + intVisibility);

        //Order
        sb.append(" ORDER BY c.createdate DESC");

        //Make the query to the database
        Cursor c = mDB.rawQuery(sb.toString(), null);

        // One class row is added per matching connection row, so duplicate connections give
        // duplicate classes.
        while(c.moveToNext()){
            list.add(getByCursor(c));
        }
        c.close();

        return list;
    }

    public Boolean deleteAll(String userId) {

        try{
            StringBuffer sb = new StringBuffer();
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS

            delete(sb);

            return true;
        }catch(Exception ex){
            Log.e("EngolaLog", "Ex: deleteAll Class", ex);
            return false;
        }
    }

    /**
     * Only the exact text true maps to ispublic = 1. Every other value deletes among the rows with
     * 0.
     */
    public Boolean deleteByUserIdAndIsPublicAndClassCode(String userId, String isPublic, String classCode) {

        try{
            StringBuffer sb = new StringBuffer();
            sb.append("userid ='" + escapeSql(userId) + "'"); //SQL WHERE FIELDS
            int intIsPublic = 0;
            if(isPublic.equals("true")){
                intIsPublic = 1;
            }
            sb.append(" AND ispublic =" + intIsPublic);
            sb.append(" AND code ='" + escapeSql(classCode) + "'");

            delete(sb);

            return true;
        }catch(Exception ex){
            // Any exception is logged and reported as false.
            Log.e("EngolaLog", "Ex: deleteAll Class", ex);
            return false;
        }
    }

    /**
     * Returns null instead of an empty list when the school has no classes, so callers must check
     * for null. A null currentSchool throws.
     */
    public ArrayList<StcClass> getAllClassBySchool(StcSchool currentSchool) {

        //Create a list for Classes
        ArrayList<StcClass> list = new ArrayList<StcClass>();

        //Get the class table name in a StringBuffer
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(StcClass.class));

        //SQL WHERE
        sb.append(" WHERE ");

        //Filters for table
        sb.append(" schoolcode like '" + escapeSql(currentSchool.getCode()) + "'");
        sb.append(" AND userid = '" + escapeSql(currentSchool.getUserId()) + "'");

        //Make the query to the database
        Cursor c = mDB.rawQuery(sb.toString(), null);

        while(c.moveToNext()){
            list.add(getByCursor(c));
        }
        c.close();

        if(list.size() > 0){
            //Return the list
            return list;
        }else{
            //Return null object
            return null;
        }
    }

    /**
     * Same as the student lookup above, narrowed to one school by exact match.
     */
    public ArrayList<StcClass> getAllClassesForUserBySchool(String currentSchoolCode, String visibility, String searchText, String currentUserId) {

        //create a list for classes
        ArrayList<StcClass> list = new ArrayList<>();

        //Get the class table name
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT c.* FROM " + getTableName(StcClass.class) + " c ");

        sb.append(" INNER JOIN " + getTableName(StcClassUserConnectionUser.class) + " cucu ");
        sb.append(" ON cucu.owneruserid = c.userid AND cucu.classcode = c.code");

        //SQL WHERE
        sb.append(" WHERE ");

        //SQL WHERE FIELDS
        sb.append(" cucu.userid like '" + escapeSql(currentUserId) + "'"); //only classes where this user is student
        sb.append(" AND c.title like '%" + escapeSql(searchText) + "%'");

        int intVisibility = 0;
        if(visibility.equals("PUBLIC")){
            intVisibility = 1;
        }
        sb.append(" AND c.ispublic = " + intVisibility);

        //WHERE SCHOOL
        sb.append(" AND c.schoolcode = '" + escapeSql(currentSchoolCode) + "'");

        //Order
        sb.append(" ORDER BY c.createdate DESC");

        //Make the query to the database
        Cursor c = mDB.rawQuery(sb.toString(), null);

        while(c.moveToNext()){
            list.add(getByCursor(c));
        }
        c.close();

        return list;
    }

    /**
     * Uses the public subscriber connections instead of the student connections, narrowed to one
     * teacher's classes.
     */
    public ArrayList<StcClass> getAllClassesForUserByTeacher(String teacherUserId, String visibility, String searchText, String currentUserId) {

        //create a list for classes
        ArrayList<StcClass> list = new ArrayList<>();

        //Get the class table name
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT c.* FROM " + getTableName(StcClass.class) + " c ");

        sb.append(" INNER JOIN " + getTableName(StcClassPublicUserConnection.class) + " cpuc ");
        sb.append(" ON cpuc.owneruserid = c.userid AND cpuc.CLASSCODE = c.code");

        //SQL WHERE
        sb.append(" WHERE ");

        //SQL WHERE FIELDS
        sb.append(" cpuc.userid like '" + escapeSql(currentUserId) + "'"); //only classes where this user is subscriber
        sb.append(" AND c.title like '%" + escapeSql(searchText) + "%'");

        int intVisibility = 0;
        if(visibility.equals("PUBLIC")){
            intVisibility = 1;
        }
        sb.append(" AND c.ispublic = " + intVisibility);

        //WHERE TEACHER USERID
        sb.append(" AND c.userid = '" + escapeSql(teacherUserId) + "'");

        //Order
        sb.append(" ORDER BY c.createdate DESC");

        //Make the query to the database
        Cursor c = mDB.rawQuery(sb.toString(), null);

        while(c.moveToNext()){
            list.add(getByCursor(c));
        }
        c.close();

        return list;
    }

    /**
     * Reads by column name, so any query feeding this must expose the class columns without a
     * prefix, as c.* does.
     */
    private StcClass getByCursor(Cursor c) {

        StcClass stcClass = new StcClass();

        stcClass.setClassId(c.getInt(c.getColumnIndex("classid")));
        stcClass.setTitle(c.getString(c.getColumnIndex("title")));
        stcClass.setCode(c.getString(c.getColumnIndex("code")));
        stcClass.setDescript(c.getString(c.getColumnIndex("descript")));
        stcClass.setUserId(c.getString(c.getColumnIndex("userid")));
        stcClass.setTeacherName(c.getString(c.getColumnIndex("teachername")));
        stcClass.setSchoolCode(c.getString(c.getColumnIndex("schoolcode")));
        // Only 1 counts as true. This applies to both flags.
        if(c.getInt(c.getColumnIndex("ispublic")) == 1){
            stcClass.setIsPublic(true);
        }else{
            stcClass.setIsPublic(false);
        }
        if(c.getInt(c.getColumnIndex("isavailable")) == 1){
            stcClass.setIsAvailable(true);
        }else{
            stcClass.setIsAvailable(false);
        }
        stcClass.setCreateDate(c.getString(c.getColumnIndex("createdate")));
        stcClass.setSimpleCode(c.getString(c.getColumnIndex("simplecode")));
        stcClass.setConnections(c.getInt(c.getColumnIndex("connections")));


        return stcClass;
    }

    //Escape single quotes so the value can be used inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
