package com.belsanex.engola.studycentre.teachers.school.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite access for schools. Every query maps its rows through getByCursor.
 */
public class StcSchoolResource extends Dao {

    public StcSchoolResource() {
        super(StcSchool.class);
    }

    /**
     * method to get all schools of the given user filtered by name
     *
     * @param SearchTextBox school name filter
     * @param userId        owner of the schools
     * @return list of schools
     */
    public ArrayList<StcSchool> getSchoolsBySearchFilter(String SearchTextBox, String userId) {

        // SearchTextBox must not be null. An empty string drops the name filter and returns all
        // schools of the user.
        StringBuffer sqlCmd = new StringBuffer();
        ArrayList<StcSchool> list = new ArrayList<>();
        String[] sqlParameters = {String.valueOf(userId)};

        sqlCmd.append("SELECT *").append(" FROM ").append(getTableName(StcSchool.class));
        sqlCmd.append(" WHERE ").append("userid = ?");

        if (SearchTextBox.length() != 0) {
            sqlCmd.append(" AND ").append("schoolname like ?");
            // The name match is a substring LIKE, so "hill" finds "Green Hill". A % or _ typed by
            // the user acts as a wildcard.
            sqlParameters = new String[]{String.valueOf(userId), "%" + SearchTextBox + "%"};
        }

        Cursor cur = mDB.rawQuery(sqlCmd.toString(), sqlParameters);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                list.add(getByCursor(cur));
            }
        }

        cur.close();
        return list;
    }

    /**
     * method get specific school based on school id
     *
     * @param StcSchoolId school id
     * @return school or null
     */
    public StcSchool getStcSchoolById(Integer StcSchoolId) {
        // query to read
        StringBuffer sqlCmd = new StringBuffer();

        String tableName = getTableName(StcSchool.class);
        sqlCmd.append("SELECT *").append(" FROM ").append(tableName).append(" WHERE ").append("schoolid = ?");
        // Only the first matching row is returned, or null when there is none.
        String[] sqlParameters = {String.valueOf(StcSchoolId).toString()};
        Cursor cur = mDB.rawQuery(sqlCmd.toString(), sqlParameters);

        StcSchool result = null;
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            result = getByCursor(cur);
        }

        cur.close();
        return result;
    }

    /**
     * method get specific school based on school code
     *
     * @param StcSchoolCode school code
     * @return school or null
     */
    public StcSchool getStcSchoolByCode(String StcSchoolCode) {
        // query to read
        StringBuffer sqlCmd = new StringBuffer();

        String tableName = getTableName(StcSchool.class);
        sqlCmd.append("SELECT *").append(" FROM ").append(tableName).append(" WHERE ").append("code = ?");
        String[] sqlParameters = {String.valueOf(StcSchoolCode).toString()};
        Cursor cur = mDB.rawQuery(sqlCmd.toString(), sqlParameters);

        StcSchool result = null;
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            result = getByCursor(cur);
        }

        cur.close();
        return result;
    }

    /**
     * private method just to generate school type from cursor results
     *
     * @param cursor cursor from database
     * @return return School type
     */
    private StcSchool getByCursor(Cursor cursor) {

        StcSchool StcSchool = new StcSchool();

        // Each column must be present in the cursor. The SELECT * and s.* queries supply them all.
        StcSchool.setSchoolId(cursor.getInt(cursor.getColumnIndex("schoolid")));
        StcSchool.setCode(cursor.getString(cursor.getColumnIndex("code")));
        StcSchool.setSchoolName(cursor.getString(cursor.getColumnIndex("schoolname")));
        StcSchool.setDescript(cursor.getString(cursor.getColumnIndex("descript")));
        StcSchool.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        // isavailable is stored as an integer, and only 1 reads as true.
        StcSchool.setIsAvailable(cursor.getInt(cursor.getColumnIndex("isavailable")) == 1);
        StcSchool.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));

        return StcSchool;
    }

    /**
     * method to delete all schools of the given user in local database
     *
     * @return result
     */
    public Boolean deleteAll(String UserId) {
        // Failures are printed and reported as false rather than thrown.
        try {
            mDB.delete(getTableName(StcSchool.class), "userid = ?", new String[]{UserId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * search for schools
     *
     * @param SearchText search param
     * @param userId     filter userid
     * @return list of school
     */
    public List<StcSchool> getClassSchoolBySearchText(String SearchText, String userId) {

        StringBuffer sql = new StringBuffer();
        // DISTINCT collapses the duplicate rows the joins produce, so each school appears once.
        sql.append("SELECT DISTINCT s.* FROM ").append(getTableName(StcSchool.class) + " s INNER JOIN ").append(getTableName(StcClass.class) + " c ON c.schoolcode = s.code ").append(" INNER JOIN ").append(getTableName(StcClassUserConnectionUser.class) + " cucu ").append(" ON cucu.classcode = c.code").append(" WHERE ").append(" cucu.userid like ?").append(" AND s.schoolname like ?");

        // userid is compared with LIKE, so a % or _ in it acts as a wildcard. An empty SearchText
        // becomes "%%" and matches any non-null name.
        Cursor cur = mDB.rawQuery(sql.toString(), new String[]{String.valueOf(userId), "%" + SearchText + "%"});
        List<StcSchool> list = new ArrayList<StcSchool>();

        while (cur.moveToNext()) {
            list.add(getByCursor(cur));
        }

        cur.close();
        return list;
    }

    /**
     * select list of schools that have private classes
     *
     * @param SearchText filter parameter
     * @param userId     filter parameter
     * @return list of schools
     */
    public List<StcSchool> getSchoolsThatHavePrivateClasses(String SearchText, String userId) {

        StringBuffer sql = new StringBuffer();
        // DISTINCT collapses the duplicate rows the joins produce when a user is linked to several
        // classes of one school.
        sql.append("SELECT DISTINCT s.* FROM ").append(getTableName(StcClassUserConnectionUser.class) + " cucu").append(" INNER JOIN ").append(getTableName(StcClass.class) + " c").append(" ON cucu.classcode = c.code ").append(" INNER JOIN ").append(getTableName(StcSchool.class) + " s").append(" ON s.code = c.schoolcode ").append(" WHERE ").append(" cucu.userid like ?").append(" AND s.schoolname like ?");

        Cursor cur = mDB.rawQuery(sql.toString(), new String[]{String.valueOf(userId), "%" + SearchText + "%"});
        List<StcSchool> list = new ArrayList<StcSchool>();

        while (cur.moveToNext()) {
            list.add(getByCursor(cur));
        }

        cur.close();
        return list;
    }

    /**
     * delete school from local database by userid and code
     *
     * @param userid     owner of the school
     * @param schoolcode school code
     */
    public Boolean deleteByUidAndCode(String userid, String schoolcode) {

        try {
            // String.valueOf turns a null argument into the text "null", which then matches only
            // that literal value.
            StringBuffer sql = new StringBuffer();
            // single quotes are doubled so the values stay inside the SQL literals
            sql.append("userid ='").append(String.valueOf(userid).replace("'", "''")).append("'").append(" AND ").append("code = '").append(String.valueOf(schoolcode).replace("'", "''")).append("'");
            delete(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
