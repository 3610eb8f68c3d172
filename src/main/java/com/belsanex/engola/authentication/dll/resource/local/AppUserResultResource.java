/*
 * Stores and queries per-answer rows in the local result table, keyed by teacher, class, lesson,
 * module, user, item and question. Lookups match teacher and class exactly and the other keys
 * through LIKE, so callers may pass % patterns. getByCursor maps each row to an AppUserResult by
 * column name. A second query groups rows per teacher, class, user, module and item and counts
 * answers with status 1 as good and status 0 as wrong, filling StcClassStudentStatisticItem
 * objects. Deletes build quoted WHERE text for the base Dao's delete, and they log failures
 * instead of throwing.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassStudentStatisticItem;

import java.util.ArrayList;
import java.util.List;

public class AppUserResultResource extends Dao {
    public AppUserResultResource() {
        super(AppUserResult.class);
    }

    /**
     * Returns every matching row, or an empty list. The args order must follow the placeholders,
     * so teacherId and classId come before the LIKE keys, even though userId is the first
     * parameter.
     */
    public List<AppUserResult> getAppUserResultByUidAndTeacherIdAndClassIdAndLessonIdAndModuleId(String userId, String teacherId, String classId, String lessonId, String moduleId) {
        List<AppUserResult> result = new ArrayList<>();

        StringBuffer s = new StringBuffer();
        s.append("SELECT * FROM " + getTableName(AppUserResult.class));
        s.append(" WHERE ");
        s.append(" teacherid = ?");
        s.append(" AND classid = ?");
        s.append(" AND lessonid like ?");
        s.append(" AND moduleid like ?");
        s.append(" AND userid like ?");

        String[] args = {teacherId, classId, lessonId, moduleId, userId};
        Cursor cursor = mDB.rawQuery(s.toString(), args);

        while (cursor.moveToNext()) {
            result.add(getByCursor(cursor));
        }

        cursor.close();
        return result;
    }

    /**
     * currentUser is bound with LIKE, so passing "%" gives one row per user and item across the
     * whole class, while an exact id gives only that student's rows.
     */
    public List<StcClassStudentStatisticItem> getAppUserResultsByTeacherIdAndClassIdAndStudentIdAndStatus(String teacherId, String classId, String currentUser) {
        List<StcClassStudentStatisticItem> result = new ArrayList<>();
        StringBuffer s = new StringBuffer();

        s.append("SELECT res.teacherid, res.classid, res.userid, res.moduleid, res.itemid, ");
            // Each correlated subquery counts the rows that share the outer group's five keys. For
            // example, a group with status values 1, 1, 0 yields good 2 and wrong 1, and a row
            // with any other status counts in neither.
            s.append("(select count(1) from app_user_result sub1 ");
                s.append("where ");
                s.append("sub1.teacherid = res.teacherid ");
                s.append("and sub1.classid = res.classid ");
                s.append("and sub1.userid = res.userid ");
                s.append("and sub1.moduleid = res.moduleid ");
                s.append("and sub1.itemid = res.itemid ");
                s.append("and sub1.status = 1 ");
            s.append(") as good,");
            s.append("(select count(1) from app_user_result sub2 ");
                s.append("where ");
                s.append("sub2.teacherid = res.teacherid ");
                s.append("and sub2.classid = res.classid ");
                s.append("and sub2.userid = res.userid ");
                s.append("and sub2.moduleid = res.moduleid ");
                s.append("and sub2.itemid = res.itemid ");
                s.append("and sub2.status = 0 ");
            s.append(") as wrong");
        // This query names the table literally, here and in both subqueries, instead of taking it
        // from getTableName as the other queries do.
        s.append(" FROM app_user_result res");
        s.append(" WHERE ");
        s.append(" res.teacherid = ?");
        s.append(" AND res.classid = ?");
        s.append(" AND res.userid like ?");
        // Grouping collapses repeated answers on the same item into one output row, whose counts
        // come from the subqueries above.
        s.append(" GROUP BY res.teacherid, res.classid, res.userid, res.moduleid, res.itemid");

        String[] args = {teacherId, classId, currentUser};

        Cursor cursor = mDB.rawQuery(s.toString(), args);

        while (cursor.moveToNext()) {
            StcClassStudentStatisticItem item = new StcClassStudentStatisticItem();

            item.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherid")));
            item.setClassId(cursor.getString(cursor.getColumnIndex("classid")));
            item.setStudentId(cursor.getString(cursor.getColumnIndex("userid")));
            item.setModuleId(cursor.getString(cursor.getColumnIndex("moduleid")));
            item.setItemId(cursor.getInt(cursor.getColumnIndex("itemid")));
            item.setNumOfGoodAnswers(cursor.getInt(cursor.getColumnIndex("good")));
            item.setNumOfWrongAnswers(cursor.getInt(cursor.getColumnIndex("wrong")));

            result.add(item);
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the first row that matches all seven keys, or null; any key after classId may be
     * null, which widens the match on that key.
     */
    public AppUserResult getAppUserResultByTeacherIdAndClassCodeAndLessonCodeAndModuleCodeAndUidAndItemIdAndQuestionId(String teacherId, String classId, String lessonId, String moduleId, String userId, String itemId, String questionId) {
        AppUserResult appUserResult = null;
        StringBuffer s = new StringBuffer();

        // a null value becomes a LIKE pattern that matches anything
        lessonId = (lessonId == null) ? "%%" : lessonId;
        moduleId = (moduleId == null) ? "%%" : moduleId;
        userId = (userId == null) ? "%%" : userId;
        itemId = (itemId == null) ? "%%" : itemId;
        questionId = (questionId == null) ? "%%" : questionId;

        s.append("SELECT * FROM " + getTableName(AppUserResult.class));
        s.append(" WHERE ");
        // Only teacherid and classid are compared with =, so these two must be given exactly and
        // accept no wildcard.
        s.append(" teacherid = ?");
        s.append(" AND classid = ?");
        s.append(" AND lessonid like ?");
        s.append(" AND moduleid like ?");
        s.append(" AND userid like ?");
        s.append(" AND itemid like ?");
        s.append(" AND questionid like ?");

        String[] args = {teacherId, classId, lessonId, moduleId, userId, itemId, questionId};
        Cursor result = mDB.rawQuery(s.toString(), args);

        if (result.moveToFirst()) {
            appUserResult = getByCursor(result);
        }

        result.close();
        return appUserResult;
    }

    /**
     * Columns are read by name, so the cursor must include every listed column; status becomes
     * true only when the stored value is 1.
     */
    private AppUserResult getByCursor(Cursor cursor) {
        AppUserResult appUserResult = new AppUserResult();

        appUserResult.setResultId(cursor.getInt(cursor.getColumnIndex("resultid")));
        appUserResult.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherid")));
        appUserResult.setClassId(cursor.getString(cursor.getColumnIndex("classid")));
        appUserResult.setLessonId(cursor.getString(cursor.getColumnIndex("lessonid")));
        appUserResult.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        appUserResult.setModuleId(cursor.getString(cursor.getColumnIndex("moduleid")));
        appUserResult.setItemId(cursor.getInt(cursor.getColumnIndex("itemid")));
        appUserResult.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionid")));
        appUserResult.setAnswerId(cursor.getString(cursor.getColumnIndex("answerid")));
        appUserResult.setGoodAnswerId(cursor.getString(cursor.getColumnIndex("goodanswerid")));
        appUserResult.setStatus(cursor.getInt(cursor.getColumnIndex("status")) == 1 ? true : false);
        appUserResult.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));

        return appUserResult;
    }

    /**
     * Removes every result row for one teacher; failures are logged and swallowed, so callers
     * cannot tell whether rows were deleted.
     */
    public void deleteAll(String teacherId) {
        try {
            StringBuffer where = new StringBuffer();

            where.append("teacherid ='");
            // quotes are doubled so the value stays inside the SQL literal
            where.append(String.valueOf(teacherId).replace("'", "''"));
            where.append("'");

            super.delete(where);
        } catch(Exception exp) {
            Log.e("EngolaLog", exp.getLocalizedMessage(), exp);
        }
    }

    /**
     * Deletes the rows that match all four keys exactly, with no wildcards; String.valueOf turns a
     * null key into the text "null".
     */
    public void deleteByTeacherIdAndClassCodeAndLessonCodeAndUserId(String teacherId, String classCode, String lessonCode, String userId) {
        try {
            StringBuffer where = new StringBuffer();

            // quotes are doubled so each value stays inside its SQL literal
            where.append("teacherid ='" + String.valueOf(teacherId).replace("'", "''") + "'");
            where.append(" AND classid = '" + String.valueOf(classCode).replace("'", "''") + "'");
            where.append(" AND lessonid = '" + String.valueOf(lessonCode).replace("'", "''") + "'");
            where.append(" AND userid = '" + String.valueOf(userId).replace("'", "''") + "'");
            super.delete(where);
        } catch(Exception exp) {
            Log.e("EngolaLog", exp.getLocalizedMessage(), exp);
        }
    }
}
