/*
 * Reads and deletes lesson rows, and answers whether an explanation item is used in a user's
 * lesson contents. Lesson lookups pick one of several SELECT statements from the level filter, the
 * search text and availability, bind the values to rawQuery and map each row through
 * getStcLessonByCursor. The search text becomes a LIKE pattern by putting % in front, turning
 * spaces into % and appending %, so the words must appear in that order. A level containing an en
 * dash means no level filter. Deletes use escaped where clauses and return false after printing
 * the stack trace if the delete throws.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;

import java.util.ArrayList;
import java.util.List;

public class StcLessonResource extends Dao {

    public StcLessonResource() {
        super(StcLesson.class);
    }

    /**
     * Overrides the Dao list of all rows, mapping every lesson row through getStcLessonByCursor;
     * the raw-typed list holds StcLesson objects.
     */
    @Override
    public ArrayList getAll() {
        ArrayList items = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLesson.class)).toString();
        Cursor cursor = mDB.rawQuery(query, null);
        while (cursor.moveToNext()) {
            items.add(getStcLessonByCursor(cursor));
        }
        cursor.close();
        return items;
    }


    /**
     * Lists a user's lessons, optionally filtered by title text and level. searchText must not be
     * null, because its length is read first. An empty searchText drops the title test entirely.
     */
    public ArrayList<StcLesson> getStcLessonsBySearchFilter(String level, String searchText, String userId) {
        ArrayList<StcLesson> items = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        String[] whereParams;
        if (searchText.length() != 0) {
            // For example, ' past  simple-tense ' gets a % prefix and is trimmed to '% past
            // simple-tense'. The double space becomes single and spaces become %, giving
            // '%%past%simple-tense'. The hyphen then becomes a space, and a final % yields
            // '%%past%simple tense%'. A curly apostrophe in the input is compared as a straight
            // one.
            String enUSSearchText = ("%" + searchText).trim().replace("  ", " ").replace("\u2019", "'").replace(" ", "%").replace("-", " ") + "%";
            // The en dash (–), not a hyphen, marks the any-level choice, and levels is then left
            // out of the WHERE clause.
            if (level.contains("–")) {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE title like ? AND userid = ?");
                whereParams = new String[]{enUSSearchText, userId};
            } else {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE title like ? AND levels = ? AND userid = ?");
                whereParams = new String[]{enUSSearchText, level, userId};
            }
        } else {
            if (level.contains("–")) {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE userid = ?");
                whereParams = new String[]{userId};
            } else {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE levels = ? AND userid = ?");
                whereParams = new String[]{level, userId};
            }
        }
        Cursor cursor = mDB.rawQuery(buffer.toString(), whereParams);
        while (cursor.moveToNext()) {
            items.add(getStcLessonByCursor(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Uses the same four query shapes as getStcLessonsBySearchFilter, each with an extra
     * isavailable test; the boolean is bound as the text '0' or '1'.
     */
    public ArrayList<StcLesson> getStcLessonsByAvailibilityAndSearchFilter(String level, String searchText, String userId, boolean isAvailable) {
        ArrayList<StcLesson> items = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        String[] whereParams;
        if (searchText.length() != 0) {
            String enUSSearchText = ("%" + searchText).trim().replace("  ", " ").replace("\u2019", "'").replace(" ", "%").replace("-", " ") + "%";
            if (level.contains("–")) {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE title like ? AND userid = ? AND isavailable = ?");
                whereParams = new String[]{enUSSearchText, userId, isAvailable == false ? "0" : "1"};
            } else {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE title like ? AND levels = ? AND userid = ? AND isavailable = ?");
                whereParams = new String[]{enUSSearchText, level, userId, isAvailable == false ? "0" : "1"};
            }
        } else {
            if (level.contains("–")) {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE userid = ? AND isavailable = ?");
                whereParams = new String[]{userId, isAvailable == false ? "0" : "1"};
            } else {
                buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE levels = ? AND userid = ? AND isavailable = ?");
                whereParams = new String[]{level, userId, isAvailable == false ? "0" : "1"};
            }
        }
        Cursor cursor = mDB.rawQuery(buffer.toString(), whereParams);
        while (cursor.moveToNext()) {
            items.add(getStcLessonByCursor(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Lists lessons linked to a class through the connection table. The title test is always
     * applied here, and an empty searchText yields '%%', which matches every non-null title. The
     * any-level case binds '%%' to levels instead of dropping the clause, so lessons whose levels
     * is null are left out. isAvailableOnly must not be null, and it checks the connection row's
     * flag, not the lesson's own.
     */
    public List<StcLesson> getStcLessonByClassCodeAndLevelAndSearchFilter(String classCode, String level, String searchText, Boolean isAvailableOnly) {
        ArrayList<StcLesson> items = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        String enUSSearchText = ("%" + searchText).trim().replace("  ", " ").replace("\u2019", "'").replace(" ", "%").replace("-", " ") + "%";
        String tempLevel = level.contains("–") ? "%%" : level;
        String query = buffer
                .append("SELECT l.* FROM ")
                .append(getTableName(StcLesson.class) + " l INNER JOIN " + getTableName(StcClassLessonConnection.class) + " clc ")
                .append(" ON clc.lessoncode = l.code")
                .append(" WHERE ")
                .append("clc.classcode like ?")
                .append(" AND l.title like ?")
                .append(" AND l.levels like ?")
                .append((isAvailableOnly) ? " AND clc.isavailable = '1'" : "").toString();
        // classCode is compared with LIKE, so any % or _ in it act as wildcards.
        String[] whereArgs = new String[]{String.valueOf(classCode), enUSSearchText, tempLevel};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        while (cursor.moveToNext()) {
            items.add(getStcLessonByCursor(cursor));
        }
        cursor.close();
        return items;
    }


    /**
     * Returns the lesson with this id, or null. getCount is checked before moveToFirst, so the
     * empty case closes the cursor without reading.
     */
    public StcLesson getStcLessonById(Integer lessonId) {
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE lessonid = ?").toString();
        String[] whereArgs = new String[]{String.valueOf(lessonId)};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            StcLesson stcLesson = getStcLessonByCursor(cursor);
            cursor.close();
            return stcLesson;
        }
        cursor.close();
        return null;
    }

    /**
     * Follows the same pattern as getStcLessonById but is keyed on code with =; if several rows
     * share a code, the first one is returned.
     */
    public StcLesson getStcLessonByCode(String code) {
        StringBuffer buffer = new StringBuffer();
        String query = buffer.append("SELECT * FROM " + getTableName(StcLesson.class) + " WHERE code = ?").toString();
        String[] whereArgs = new String[]{String.valueOf(code)};
        Cursor cursor = mDB.rawQuery(query, whereArgs);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            StcLesson stcLesson = getStcLessonByCursor(cursor);
            cursor.close();
            return stcLesson;
        }
        cursor.close();
        return null;
    }

    /**
     * Builds a lesson from the current row. isavailable and istest are stored as integers and
     * become true only for 1; any other value gives false.
     */
    private StcLesson getStcLessonByCursor(Cursor cursor) {
        StcLesson lesson = new StcLesson();
        lesson.setLessonId(cursor.getInt(cursor.getColumnIndex("lessonid")));
        lesson.setCode(cursor.getString(cursor.getColumnIndex("code")));
        lesson.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        lesson.setDescript(cursor.getString(cursor.getColumnIndex("descript")));
        lesson.setLevels(cursor.getString(cursor.getColumnIndex("levels")));
        lesson.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        lesson.setIsAvailable(cursor.getInt(cursor.getColumnIndex("isavailable")) == 1);
        lesson.setIsTest(cursor.getInt(cursor.getColumnIndex("istest")) == 1);
        lesson.setCreateDate(cursor.getString(cursor.getColumnIndex("createdate")));
        return lesson;
    }

    /**
     * Removes every lesson row of the user; content and question rows are not touched here.
     */
    public Boolean deleteAll(String userId) {
        try {
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("userid =").append(DatabaseUtils.sqlEscapeString(userId));
            delete(whereClause);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes one lesson of the user by its code; for user u1 and code L1 the clause is userid
     * ='u1' AND code = 'L1'.
     */
    public Boolean deleteByUidAndCode(String userId, String code) {
        try {
            StringBuffer whereClause = new StringBuffer();
            whereClause
                    .append("userid =").append(DatabaseUtils.sqlEscapeString(userId))
                    .append(" AND code = " + DatabaseUtils.sqlEscapeString(code));
            delete(whereClause);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when any of the user's lesson contents in the module named by
     * GlobalVariables.APP_MODULE_TEC_ID has explanationId as its item id. Both comparisons ignore
     * case. It loads all the user's contents and stops at the first match.
     */
    public Boolean getLessonContentsByUserIdExplanationIdTeacher(String explanationId, String userId) {
        StcLessonContentResource lessonContentResource = new StcLessonContentResource();
        List<StcLessonContent> lessonContents = lessonContentResource.getLessonContentsByUserId(userId);
        // getLessonContentsByUserId returns null for a user with no contents, so size() throws
        // NullPointerException, which is caught below and leads to false. A row with a null module
        // code or item id takes the same path and ends the search.
        try {
            for (int x = 0; x < lessonContents.size(); x++) {
                StcLessonContent lessonContent = lessonContents.get(x);
                String lessonContentModuleCode = lessonContent.getModuleCode();
                if (lessonContentModuleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_TEC_ID)) {
                    String itemId = lessonContent.getItemId();
                    if (itemId.equalsIgnoreCase(explanationId)) {
                        return true;
                    }
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no row matched or an exception ended the loop.
        return false;
    }
}
