/*
 * Reads and deletes explanation rows in the local SQLite table through the Dao base and its mDB
 * handle. The lookups by id or by user and code return the first match or null. The search filter
 * builds LIKE patterns from a title and a level, and can join with the lesson contents. The
 * lesson-content variant wraps those search results as items for lesson lists. The delete helpers,
 * which the Firebase resource calls before reloading rows, report success as a Boolean instead of
 * throwing.
 */
package com.belsanex.engola.studycentre.teachers.explanation.dll.resource.local;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.explanation.dll.entities.StcExplanation;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;

import java.util.ArrayList;
import java.util.List;

public class StcExplanationResource extends Dao {

    /**
     * Built once from the table name derived from the entity class, and shared by the lookups and
     * the plain search.
     */
    private final static String SELECT_FROM_STC_EXPLANATION = "SELECT * FROM " + getTableName(StcExplanation.class);

    public StcExplanationResource() {
        super(StcExplanation.class);
    }

    /**
     * The id is compared as text with LIKE; an Integer holds no wildcards, so this acts as
     * equality, and a null id throws before the query runs.
     */
    public StcExplanation getStcExplanation(Integer id) {
        StcExplanation explanation;
        String sqlQuery = SELECT_FROM_STC_EXPLANATION + " " +
                "WHERE teacherexplanationid like ?";

        String[] selectorArgs = {id.toString()};
        Cursor cursor = mDB.rawQuery(sqlQuery + "", selectorArgs);
        // Only the first matching row is read, even if several rows match.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            explanation = new StcExplanation();
            // Columns are read by position, 0 to 8, in the entity's declared field order, so the
            // table's column order must match it; isavailable is stored as an integer and only 1
            // reads as true.
            explanation.setTeacherExplanationId(cursor.getInt(0));
            explanation.setCode(cursor.getString(1));
            explanation.setTitle(cursor.getString(2));
            explanation.setDescript(cursor.getString(3));
            explanation.setExplanation(cursor.getString(4));
            explanation.setLevels(cursor.getString(5));
            explanation.setUserId(cursor.getString(6));
            explanation.setIsAvailable(cursor.getInt(7) == 1);
            explanation.setCreateDate(cursor.getString(8));

            cursor.close();
            return explanation;
        }
        cursor.close();

        return null;
    }

    /**
     * userid and code are LIKE patterns, so a % or _ in either acts as a wildcard; only the first
     * matching row is returned.
     */
    public StcExplanation getStcExplanationByUserIdAndCode(String userid, String code) {
        StcExplanation explanation;
        String sqlQuery = SELECT_FROM_STC_EXPLANATION + " " +
                "WHERE userid like ? AND code like ?";

        String[] selectorArgs = {userid, code};
        Cursor cursor = mDB.rawQuery(sqlQuery + "", selectorArgs);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            explanation = new StcExplanation();
            explanation.setTeacherExplanationId(cursor.getInt(0));
            explanation.setCode(cursor.getString(1));
            explanation.setTitle(cursor.getString(2));
            explanation.setDescript(cursor.getString(3));
            explanation.setExplanation(cursor.getString(4));
            explanation.setLevels(cursor.getString(5));
            explanation.setUserId(cursor.getString(6));
            explanation.setIsAvailable(cursor.getInt(7) == 1);
            explanation.setCreateDate(cursor.getString(8));

            cursor.close();
            return explanation;
        }
        cursor.close();

        return null;
    }

    /**
     * Returns every explanation of userid whose title and level match the filter; with
     * isLessonContent set, only those linked to lessonCode through the lesson-content table are
     * returned.
     */
    public List<StcExplanation> getStcExplanationsBySearchFilter(String levels,
                                                                 String title,
                                                                 String userid,
                                                                 boolean isLessonContent,
                                                                 String lessonCode){

        StringBuilder sqlQuery = new StringBuilder();
        List<StcExplanation> explanations = new ArrayList<>();

        // Turns the title into a loose pattern: it adds a leading %, replaces spaces with %, a
        // curly apostrophe with a plain one and hyphens with spaces. "Past tense - rules" becomes
        // "%Past%tense% %rules", and ctlevel then appends %, giving "%Past%tense% %rules%"; an
        // empty title gives "%%", which matches any title.
        String cleanTitle = ("%" + title).trim().replace("  ", " ")
                .replace("’", "'")
                .replace(" ", "%")
                .replace("-", " ");

        String ctlevel = cleanTitle + "%";
        String levelQ = levels;

        // A level containing an en dash or the letter M is widened to "%%" so that any level
        // matches; any other value matches only that level, ignoring ASCII case.
        if (levelQ.contains("\u2013"))
            levelQ = "%%";

        if (levelQ.contains("M"))
            levelQ = "%%";

        String[] selectorArgs;
        if (isLessonContent){
            // inner join with the lesson contents when filtering by lesson
            sqlQuery.append("SELECT * ");
            // SELECT * over this join lists the explanation columns first, so the positional reads
            // below still map to explanation fields; rows are limited to lesson-content entries of
            // module Tec for that user and lesson.
            sqlQuery.append("FROM " + getTableName(StcExplanation.class) + " INNER JOIN " + getTableName(StcLessonContent.class) + " ");
            sqlQuery.append("ON " + getTableName(StcExplanation.class) + ".code =" + getTableName(StcLessonContent.class) + ".itemid ");
            sqlQuery.append("WHERE " + getTableName(StcExplanation.class) + ".title like ? ");
            sqlQuery.append("AND " + getTableName(StcExplanation.class) + ".levels like ? ");
            sqlQuery.append("AND " + getTableName(StcLessonContent.class) + ".userid like ? ");
            sqlQuery.append("AND " + getTableName(StcLessonContent.class) + ".lessoncode like ? ");
            sqlQuery.append("AND " + getTableName(StcLessonContent.class) + ".modulecode like 'Tec'");
            // String.valueOf turns a null userid or lessonCode into the text "null" rather than
            // passing a null argument.
            selectorArgs = new String[]{ctlevel, levelQ, String.valueOf(userid), String.valueOf(lessonCode)};
        } else {
            sqlQuery.append(SELECT_FROM_STC_EXPLANATION + " " +
                    "WHERE title like ? " +
                    "AND levels like ? " +
                    "AND userid like ?");
            selectorArgs = new String[]{ctlevel, levelQ, String.valueOf(userid)};
        }

        // Every row is collected here, and an explanation linked to the lesson more than once
        // appears once per link.
        Cursor cursor = mDB.rawQuery(sqlQuery.toString(), selectorArgs);
        while (cursor.moveToNext()) {
            StcExplanation explanation = new StcExplanation();
            explanation.setTeacherExplanationId(cursor.getInt(0));
            explanation.setCode(cursor.getString(1));
            explanation.setTitle(cursor.getString(2));
            explanation.setDescript(cursor.getString(3));
            explanation.setExplanation(cursor.getString(4));
            explanation.setLevels(cursor.getString(5));
            explanation.setUserId(cursor.getString(6));
            explanation.setIsAvailable(cursor.getInt(7) == 1);
            explanation.setCreateDate(cursor.getString(8));

            explanations.add(explanation);
        }
        cursor.close();

        return explanations;
    }

    /**
     * Runs the same search and maps each explanation, in search order, to an item holding its
     * code, title, description and levels plus the fixed value "FREE".
     */
    public List<StcLessonContentItem> getStcLessonContentBySearchFilter (String levels,
                                                                         String title,
                                                                         String userid,
                                                                         boolean isLessonContent,
                                                                         String lessonCode){
        List <StcLessonContentItem> result = new ArrayList<>();
        List <StcExplanation> explanations = getStcExplanationsBySearchFilter(levels, title, userid, isLessonContent, lessonCode);

        for (int i = 0; i < explanations.size(); i++) {
            StcExplanation explanation = explanations.get(i);

            result.add(new StcLessonContentItem(
                    explanation.getCode(),
                    explanation.getTitle(),
                    explanation.getDescript(),
                    explanation.getLevels(),
                    "FREE"
            ));
        }
        return result;
    }

    /**
     * Removes all local rows of one user; the id is quoted with sqlEscapeString because the
     * condition is passed to Dao.delete as built text. Returns false after logging when the delete
     * throws.
     */
    public Boolean deleteAll (String userId) {
        try {
            StringBuffer sbTemp = new StringBuffer();
            sbTemp.append("userid like ").append(DatabaseUtils.sqlEscapeString(userId));

            delete(sbTemp);

            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: deleteAll StcExplanation", e);
        }

        return false;
    }

    /**
     * Works like deleteAll but is narrowed to one code, which is compared with = rather than LIKE.
     */
    public Boolean deleteByUidAndCode (String userId, String code) {
        try {
            StringBuffer sbTemp = new StringBuffer();
            sbTemp.append("userid like ").append(DatabaseUtils.sqlEscapeString(userId))
                    .append(" AND code =").append(DatabaseUtils.sqlEscapeString(code));

            delete(sbTemp);

            return true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: deleteAll StcExplanation", e);
        }

        return false;
    }
}
