/*
 * Reads and deletes rows of the lesson-content-question table through the inherited Dao database
 * handle. Each row is keyed by user id, lesson code, module code, item id and question id. Lookups
 * bind their values as ? arguments to rawQuery, turn each cursor row into an entity through the
 * one private mapper, and close the cursor before returning. Deletes instead build a where clause
 * escaped with DatabaseUtils.sqlEscapeString and hand it to the inherited delete. A failed delete
 * is logged and reported as false rather than thrown.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;

import java.util.ArrayList;
import java.util.List;

public class StcLessonContentQuestionResource extends Dao {

    /**
     * Registers the question entity class with the Dao base; the queries below name the same class
     * when asking for the table name.
     */
    public StcLessonContentQuestionResource() {
        super(StcLessonContentQuestion.class);
    }

    /**
     * Returns the row matching all five keys, or null when none matches; if several rows match,
     * only the first one the cursor yields is mapped.
     */
    public StcLessonContentQuestion getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(String userId, String lessonCode, String moduleCode, String itemId, String questId) {
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContentQuestion.class))
                .append(" WHERE userid = ?")
                .append(" AND lessoncode = ?")
                .append(" AND modulecode = ?")
                .append(" AND itemid = ?")
                .append(" AND questid = ?").toString();

        String[] whereArgs = new String[]{userId, lessonCode, moduleCode, itemId, questId};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        StcLessonContentQuestion item = null;
        // moveToFirst is false on an empty result, which leaves item null.
        if (cursor.moveToFirst()) {
            item = getStcLessonContentQuestionByCursor(cursor);
        }
        cursor.close();
        return item;
    }


    /**
     * Removes every question row of the given user. sqlEscapeString quotes the id, so O'Neil
     * becomes 'O''Neil' in the clause. Any exception from the delete is logged and turned into
     * false; true only means nothing was thrown, not that rows existed.
     */
    public Boolean deleteAll(String userId) {
        try {
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("userid =").append(DatabaseUtils.sqlEscapeString(userId));
            delete(whereClause);
            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: deleteAll LessonContentQuestion", e);
            return false;
        }
    }

    /**
     * This lookup has no user filter, so it returns the question rows of every user for the lesson
     * and module, in cursor order. It returns an empty list, not null, when nothing matches.
     */
    public List<StcLessonContentQuestion> getStcLessonContentQuestionByLessonCodeAndModuleCode(String lessonCode, String moduleCode) {
        List<StcLessonContentQuestion> items = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContentQuestion.class))
                .append(" WHERE ")
                .append(" lessoncode = ?")
                .append(" AND modulecode = ?").toString();
        String[] whereArgs = new String[]{lessonCode, moduleCode};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        // moveToNext starts from before the first row, so each row, the first included, is mapped
        // exactly once.
        while (cursor.moveToNext()) {
            items.add(getStcLessonContentQuestionByCursor(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Maps the current row into a new entity. The cursor must already be on a row. getColumnIndex
     * looks columns up by name, so the SELECT * queries must return columns with these names.
     */
    private StcLessonContentQuestion getStcLessonContentQuestionByCursor(Cursor cursor) {
        StcLessonContentQuestion item = new StcLessonContentQuestion();
        item.setLessonContentQuestionId(cursor.getInt(cursor.getColumnIndex("lessoncontentiquestid")));
        item.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        item.setLessonCode(cursor.getString(cursor.getColumnIndex("lessoncode")));
        item.setModuleCode(cursor.getString(cursor.getColumnIndex("modulecode")));
        item.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
        item.setQuestId(cursor.getString(cursor.getColumnIndex("questid")));
        item.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));
        return item;
    }

    /**
     * Deletes all questions attached to one content item, whatever their question id, by joining
     * four escaped equality tests with AND. For example, user u1, lesson L1, module M and item 7
     * give userid ='u1' AND lessoncode ='L1' AND modulecode ='M' AND itemid ='7'. It returns false
     * after logging if the delete throws.
     */
    public boolean deleteByOwnerUidAndLessonCodeAndModuleCodeAndItemId(String ownerUid, String lessonCode, String moduleCode, String itemId) {
        try {
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("userid =").append(DatabaseUtils.sqlEscapeString(ownerUid))
                    .append(" AND lessoncode =").append(DatabaseUtils.sqlEscapeString(lessonCode))
                    .append(" AND modulecode =").append(DatabaseUtils.sqlEscapeString(moduleCode))
                    .append(" AND itemid =").append(DatabaseUtils.sqlEscapeString(itemId));
            delete(whereClause);
            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: delete LessonContentQuestion", e);
            return false;
        }
    }

    /**
     * Uses the same four-key filter as the delete above, but returns every matching row as a list,
     * which is empty when nothing matches.
     */
    public List<StcLessonContentQuestion> getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemId(String userId, String lessonCode, String moduleCode, String itemId) {
        StringBuffer buffer = new StringBuffer();
        List<StcLessonContentQuestion> items = new ArrayList<>();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLessonContentQuestion.class))
                .append(" WHERE userid = ?")
                .append(" AND lessoncode = ?")
                .append(" AND modulecode = ?")
                .append(" AND itemid = ?").toString();
        String[] whereArgs = new String[]{userId, lessonCode, moduleCode, itemId};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        while (cursor.moveToNext()) {
            items.add(getStcLessonContentQuestionByCursor(cursor));
        }
        cursor.close();
        return items;
    }
}
