/*
 * Reads and deletes lesson content rows, each tying a user's lesson and module to one item id, and
 * searches the question rows linked to a lesson. Queries bind their arguments to rawQuery on the
 * inherited database handle and pass each row through getByCursor, or through
 * getQuestionItemByCursor for the question search. Deletes build escaped where clauses for the
 * inherited delete and report failure as false. Several lookups compare with LIKE rather than =,
 * so % and _ in the arguments act as wildcards. The two list lookups by user return null instead
 * of an empty list when nothing matches.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.studycentre.teachers.classes.bll.CommonQuestionItem;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;

import java.util.ArrayList;
import java.util.List;

public class StcLessonContentResource extends Dao {

    public StcLessonContentResource() {
        super(StcLessonContent.class);
    }

    /**
     * Looks up one content row by id. The id is turned into text and compared with LIKE, which has
     * no wildcards here, so 12 matches only 12. Returns null when the cursor is empty.
     */
    public StcLessonContent getStcLessonContent(Integer lessonContentId) {
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContent.class) + " WHERE lessoncontentid like ?").toString();
        String[] whereArgs = new String[]{lessonContentId.toString()};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        StcLessonContent lessonContent = null;
        // moveToFirst runs before the count check; getCount alone decides whether getByCursor may
        // read the row.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lessonContent = getByCursor(cursor);
        }
        cursor.close();
        return lessonContent;
    }

    /**
     * Finds the content row for one item of a user's lesson module. SQLite's LIKE ignores ASCII
     * letter case, so the keys match case-insensitively. Only the first matching row is returned,
     * or null if there is none.
     */
    public StcLessonContent getStcLessonContentByItemId(String userId, String lessonCode, String moduleCode, String itemId) {
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContent.class) + " WHERE userid like ? AND lessoncode like ? AND modulecode like ? AND itemid like ?").toString();
        String[] whereArgs = new String[]{userId, lessonCode, moduleCode, itemId};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        StcLessonContent lessonContent = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lessonContent = getByCursor(cursor);
        }
        cursor.close();
        return lessonContent;
    }

    /**
     * Searches one user's lesson question rows by text, leaving out module Tec. Each row is
     * left-joined to a grammar question on item and question id, and to a verb form on item and
     * form id. A row passes a join's test when that table's text contains searchText or when the
     * join found nothing (null). For a verb-linked row with no grammar match, the grammar test
     * passes through the null branch, so only the verb word decides.
     */
    public List<CommonQuestionItem> getQuestionsByUidAndLessonCodeAndSearchText(String userId, String lessonCode, String searchText) {
        final List<CommonQuestionItem> items = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        String query = buffer
                .append("SELECT lcq.* FROM " + getTableName(StcLessonContentQuestion.class) + " lcq ")
                .append("LEFT JOIN " + getTableName(GrmQuestion.class) + " q on q.grmid = lcq.itemid AND q.questid = lcq.questid ")
                .append("LEFT JOIN " + getTableName(IrvVerbForm.class) + " v on v.verbid = lcq.itemid AND v.formid = lcq.questid ")
                .append(" WHERE")
                .append(" lcq.userid = ?")
                .append(" AND lcq.lessoncode = ?")
                .append(" AND lcq.modulecode != 'Tec'")
                .append(" AND ( q.question like ? or q.question is null ) ")
                .append(" AND ( v.word like ? or v.word is null ) ").toString();
        // The same %searchText% pattern is bound twice, once for each joined table's LIKE. An
        // empty searchText gives %%, which matches any non-null text.
        String[] whereArgs = new String[]{userId, lessonCode, "%" + searchText + "%", "%" + searchText + "%"};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        while (cursor.moveToNext()) {
            items.add(getQuestionItemByCursor(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Maps only question-table columns, which is why the query selects lcq.*; the question row's
     * own id goes into the content id field.
     */
    private CommonQuestionItem getQuestionItemByCursor(Cursor cursor) {
        CommonQuestionItem item = new CommonQuestionItem();
        item.setLessonContentId(cursor.getInt(cursor.getColumnIndex("lessoncontentiquestid")));
        item.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        item.setLessonCode(cursor.getString(cursor.getColumnIndex("lessoncode")));
        item.setModuleCode(cursor.getString(cursor.getColumnIndex("modulecode")));
        item.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
        item.setQuestionId(cursor.getString(cursor.getColumnIndex("questid")));
        item.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));
        return item;
    }

    /**
     * Counts content rows for a lesson and module that also have a lesson row with the same code.
     * Because the join is on code, a code shared by two lesson rows counts each of its content
     * rows twice.
     */
    public Integer getCountOfStcLessonContentByLessonCodeAndModuleCode(String lessonCode, String moduleCode) {
        StringBuffer buffer = new StringBuffer();
        String query = buffer
                .append("SELECT COUNT(1) FROM ")
                .append(getTableName(StcLesson.class) + " l ")
                .append(" INNER JOIN ")
                .append(getTableName(StcLessonContent.class) + " lc ")
                .append(" ON l.code = lc.lessoncode")
                .append(" WHERE lessoncode like ? AND modulecode like ? ").toString();
        String[] whereArgs = new String[]{lessonCode, moduleCode};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        // Stays 0 only if the cursor has no row; a COUNT query yields one row even when nothing
        // matches.
        Integer result = 0;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Uses the same join and filter as the count above but returns the content rows themselves
     * (lc.*), so the list size equals that count for the same arguments.
     */
    public List<StcLessonContent> getStcLessonContentByLessonCodeAndModuleCode(String lessonCode, String moduleCode) {
        List<StcLessonContent> items = new ArrayList<StcLessonContent>();
        StringBuffer buffer = new StringBuffer();
        String query = buffer
                .append("SELECT lc.* FROM ")
                .append(getTableName(StcLesson.class) + " l ")
                .append(" INNER JOIN ")
                .append(getTableName(StcLessonContent.class) + " lc ")
                .append(" ON l.code = lc.lessoncode")
                .append(" WHERE lessoncode like ? AND modulecode like ? ").toString();
        String[] whereArgs = new String[]{lessonCode, moduleCode};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        while (cursor.moveToNext()) {
            items.add(getByCursor(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Removes every content row of the user through an escaped equality clause; it logs and
     * returns false if the delete throws.
     */
    public Boolean deleteAll(String userId) {
        try {
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("userid =").append(DatabaseUtils.sqlEscapeString(userId));
            delete(whereClause);
            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: deleteAll LessonContent", e);
            return false;
        }
    }

    /**
     * Narrows the delete to one lesson of the user. It does not touch the question table.
     */
    public Boolean deleteByUidAndLessonCode(String userId, String lessonCode) {
        try {
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("userid =").append(DatabaseUtils.sqlEscapeString(userId))
                    .append(" AND lessoncode =" + DatabaseUtils.sqlEscapeString(lessonCode));
            delete(whereClause);
            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: deleteAll LessonContent", e);
            return false;
        }
    }

    /**
     * The lesson code comes first and the user id second. Returns every content row of that lesson
     * for the user.
     */
    public List<StcLessonContent> getLessonContentsByUserIdCode(String code, String userId) {
        StringBuffer buffer = new StringBuffer();
        List<StcLessonContent> lessonContents = new ArrayList<StcLessonContent>();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContent.class)).append(" WHERE lessoncode like ? AND userid like ? ").toString();
        String[] whereArgs = new String[]{code, userId};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        while (cursor.moveToNext()) {
            lessonContents.add(getByCursor(cursor));
        }
        cursor.close();
        // An empty result is reported as null rather than an empty list, so callers must check for
        // null before iterating.
        if (lessonContents.size() > 0) {
            return lessonContents;
        }
        return null;
    }

    /**
     * Returns all of the user's content rows across lessons, or null when there are none;
     * getLessonContentsByUserIdExplanationIdTeacher in StcLessonResource iterates this list.
     */
    public List<StcLessonContent> getLessonContentsByUserId(String userId) {
        StringBuffer buffer = new StringBuffer();
        List<StcLessonContent> lessonContents = new ArrayList<StcLessonContent>();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContent.class)).append(" WHERE userid like ? ").toString();
        String[] whereArgs = new String[]{userId};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        while (cursor.moveToNext()) {
            lessonContents.add(getByCursor(cursor));
        }
        cursor.close();
        if (lessonContents.size() > 0) {
            return lessonContents;
        }
        return null;
    }

    /**
     * Maps the current row; the cursor must be on a row, and the SELECT * and lc.* queries in this
     * class supply these column names.
     */
    private StcLessonContent getByCursor(Cursor cursor) {
        StcLessonContent lessonContent = new StcLessonContent();
        lessonContent.setLessonContentId(cursor.getInt(cursor.getColumnIndex("lessoncontentid")));
        lessonContent.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        lessonContent.setLessonCode(cursor.getString(cursor.getColumnIndex("lessoncode")));
        lessonContent.setModuleCode(cursor.getString(cursor.getColumnIndex("modulecode")));
        lessonContent.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
        lessonContent.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));
        return lessonContent;
    }

}
