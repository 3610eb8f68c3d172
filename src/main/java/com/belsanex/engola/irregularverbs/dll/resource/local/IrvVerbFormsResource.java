/*
 * Queries the verb forms table, joined as needed with the verbs, favourites and lesson question
 * tables. It builds form lists, randomised quiz question ids, single question items and audio play
 * lists. getFormsIdList and getFormsIdListByVerbIds choose form ids in random order, filtered by
 * language variant and rarity. getCurrentQuestionItem then turns one chosen form id into a
 * QuestionItem. Forms are mapped to IrvVerbForm by column name in getIrvVerbFormByCursor. The list
 * and question queries instead read by position, so they depend on column order.
 */
package com.belsanex.engola.irregularverbs.dll.resource.local;

import android.database.Cursor;
import android.text.TextUtils;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.irregularverbs.bll.QuestionItem;
import com.belsanex.engola.irregularverbs.bll.VerbFormListItem;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerb;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.studycentre.car.dll.entities.Track;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;

import java.util.ArrayList;
import java.util.List;

public class IrvVerbFormsResource extends Dao {

    public IrvVerbFormsResource(){
        super(IrvVerbForm.class);
    }

    /**
     * Columns are read by position (0, 2, 3, 4, 5) from select *. The last two VerbFormListItem
     * arguments are always empty strings.
     */
    public List<VerbFormListItem> getFormsList(String verbId) {
        StringBuffer sb = new StringBuffer();
        sb.append(" select *");
        sb.append(" from " + Dao.getTableName(IrvVerbForm.class));
        sb.append(" where verbid =? ");

        String[] selectionArgs = {verbId};

        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        ArrayList<VerbFormListItem> verbForms = new ArrayList<>();

        while (cursor.moveToNext()) {
            VerbFormListItem verbFormListItem = new VerbFormListItem(cursor.getInt(0), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),"", "");

            verbForms.add(verbFormListItem);
        }

        cursor.close();

        return verbForms;

    }

    /**
     * If column contains "F", favourites mode joins the user's favourites with column2 as the user
     * id and skips the level filter. Otherwise column is the level, matched exactly when isEqual
     * and with <= when not. ameBre 0 drops rows flagged 1 and ameBre 1 drops rows flagged 2; rare
     * 0 keeps rare = 0 and rare 1 keeps rare below 2; any other value adds no filter. Example:
     * column "B1", ameBre 0, rare 1, isEqual false, QuestionsCount 10 adds "ame_bre != 1 AND rare
     * < 2 AND level <= ? ORDER BY rorder limit ?" with args ["B1", "10"].
     */
    public List<Integer> getFormsIdList(String column, Integer ameBre, Integer rare, boolean isEqual, Integer QuestionsCount, String column2) {
        String sql;
        List<String> args = new ArrayList<>();


        if (!column.contains("F")) {
            // Each row gets its own random() value and is ordered by it, which shuffles the forms
            // before the limit keeps the first QuestionsCount.
            sql = "SELECT irv_verbforms.formid, random() as rorder FROM irv_verbs, irv_verbforms WHERE irv_verbs.verbid = irv_verbforms.verbid";
        } else {
            sql = "SELECT distinct irv_verbforms.formid, random() as rorder FROM irv_verbs, irv_verbforms, irv_favourites WHERE irv_verbs.verbid = irv_verbforms.verbid AND irv_verbs.verbid = irv_favourites.verbid AND irv_favourites.userid = ?";
            args.add(column2);

        }
        if (ameBre == 0) {
            sql = sql + " AND irv_verbforms.ame_bre != 1";
        }
        if (ameBre == 1) {
            sql = sql + " AND irv_verbforms.ame_bre != 2";
        }
        if (rare == 0) {
            sql = sql + " AND irv_verbforms.rare = 0";
        }

        if (rare == 1) {
            sql = sql + " AND irv_verbforms.rare < 2";
        }
        // args must be added in the same order as the placeholders appear. In favourites mode the
        // user id goes first; otherwise the level comes before the limit.
        if (!column.contains("F")) {
            if (isEqual) {
                sql = sql + " AND irv_verbs.level = ?";
            } else {
                sql = sql + " AND irv_verbs.level <= ?";
            }
            args.add(column);
        }

        sql = sql + " ORDER BY rorder limit ?";
        args.add(Integer.toString(QuestionsCount));

        Cursor cursor = this.mDB.rawQuery(sql, args.toArray(new String[0]));
        ArrayList<Integer> formIds = new ArrayList();

        while (cursor.moveToNext()) {
            formIds.add(cursor.getInt(0));
        }
        cursor.close();

        return formIds;
    }

    /**
     * The ids are joined with "','" and wrapped in quotes, so [1, 2, 3] becomes IN('1','2','3')
     * and an empty list becomes IN(''). There is no limit: every matching form is returned,
     * shuffled, and filtered by ameBre and rare just as in getFormsIdList.
     */
    public List<Integer> getFormsIdListByVerbIds(List<Integer> ids, Integer ameBre, Integer rare) {
        String selectedIds = TextUtils.join("','", ids);

        StringBuffer sql = new StringBuffer();

        sql.append("SELECT ivf.formid, random() as rorder FROM "+ Dao.getTableName(IrvVerb.class)+" iv");
        sql.append(" INNER JOIN ");
        sql.append(Dao.getTableName(IrvVerbForm.class) + " ivf");
        sql.append(" ON iv.verbid = ivf.verbid ");
        sql.append(" WHERE ");
        sql.append(" iv.verbid IN('" + selectedIds + "')");

        if (ameBre == 0) {
            sql.append(" AND ivf.ame_bre != 1");
        }
        if (ameBre == 1) {
            sql.append(" AND ivf.ame_bre != 2");
        }
        if (rare == 0) {
            sql.append(" AND ivf.rare = 0");
        }

        if (rare == 1) {
            sql.append(" AND ivf.rare < 2");
        }

        sql.append(" ORDER BY rorder");


        Cursor cursor = this.mDB.rawQuery(sql.toString(), null);
        ArrayList<Integer> formIds = new ArrayList();

        while (cursor.moveToNext()) {
            formIds.add(cursor.getInt(0));
        }

        cursor.close();

        return formIds;

    }


    /**
     * column names the verbs column spliced into the select as the translation, and code is the
     * form id. The translation is only set when submitted is true. The method returns null when no
     * form matches.
     */
    public QuestionItem getCurrentQuestionItem(String column, String code, boolean submitted) {

        String sql = "SELECT irv_verbs.forms, irv_verbs." + column + ", irv_verbforms.sample, irv_verbforms.label, irv_verbforms.form, irv_verbs.level FROM irv_verbs, irv_verbforms WHERE irv_verbforms.verbid = irv_verbs.verbid and irv_verbforms.formid = ? ";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{code});
        if (!cursor.moveToNext()) {
            cursor.close();
            return null;
        }

        QuestionItem _result = new QuestionItem();
        _result.setVerb(cursor.getString(0));
        if (submitted) {
            _result.setVerbTranslation(cursor.getString(1));
        }
        _result.setSentence(cursor.getString(2));
        _result.setLabel(cursor.getString(3));
        _result.setForm(cursor.getString(4));
        _result.setLevel(cursor.getString(5));
        cursor.close();

        return _result;
    }

    /**
     * Returns null when no form has this id.
     */
    public IrvVerbForm getIrvVerbFormById(String formId){
        StringBuffer sb = new StringBuffer();
        sb.append(" select *");
        sb.append(" from " + Dao.getTableName(IrvVerbForm.class));
        sb.append(" where formid =? ");

        String[] selectionArgs = {formId};

        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        IrvVerbForm irvVerbForm = null;

        if (cursor.moveToFirst()) {
            irvVerbForm = getIrvVerbFormByCursor(cursor);
        }

        cursor.close();

        return irvVerbForm;
    }

    /**
     * A column longer than one character restricts the result to those levels, and a null or
     * one-character column returns every form. Since the value sits inside quotes, "A1','A2"
     * becomes IN('A1','A2'). Rows are ordered by level. The level and license values come from the
     * verbs table, and sample comes from the forms table.
     */
    public ArrayList<Track> getPlayList(String column) {
        ArrayList<Track> trackList = new ArrayList<>();

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT * FROM " + Dao.getTableName(IrvVerbForm.class) +" as ivf");
        sb.append(" INNER JOIN "+Dao.getTableName(IrvVerb.class)+" as iv");
        sb.append(" ON ivf.verbid = iv.verbid");

        if(column != null && column.length() > 1){
            sb.append(" AND iv.level IN('" + column + "')");
        }

        sb.append(" ORDER by iv.level ASC");

        Cursor cursor = mDB.rawQuery(sb.toString(), null);

        while (cursor.moveToNext()) {
            Track playListItem = new Track(cursor.getString(cursor.getColumnIndex("level")),
                                            replaceBracer(cursor.getString(cursor.getColumnIndex("sample"))),
                                            cursor.getString(cursor.getColumnIndex("license")));

            trackList.add(playListItem);
        }

        cursor.close();

        return trackList;
    }

    /**
     * Only drops square brackets. A null sample would throw here.
     */
    private String replaceBracer(String value){
        return value.replace("[", "").replace("]", "");
    }

    /**
     * With onlylesson, an inner join keeps only forms that appear as questions in the given
     * lesson, module and user. Those three values are bound before the verb id and the search text
     * because their placeholders come first in the SQL. searchText is matched anywhere in word, so
     * "go" also matches "gone".
     */
    public List<IrvVerbForm> getIrvVerbFormByVerbIdAndSearchText(String verbId, String searchText, boolean onlylesson, String userid, String lessonCode, String moduleCode) {
        StringBuffer sb = new StringBuffer();

        List<IrvVerbForm> irvVerbForms = new ArrayList<>();
        List<String> args = new ArrayList<>();

        sb.append("SELECT v.* FROM " + Dao.getTableName(IrvVerbForm.class) + " v");
        if (onlylesson) {
            sb.append(" INNER JOIN "+Dao.getTableName(StcLessonContentQuestion.class)+" s");
            sb.append(" ON ");
            sb.append(" s.itemid = v.verbid AND ");
            sb.append(" s.questid = v.formid AND ");
            sb.append(" s.lessoncode = ? AND" );
            sb.append(" s.modulecode = ? AND" );
            sb.append(" s.userid = ?");
            args.add(lessonCode);
            args.add(moduleCode);
            args.add(userid);
        }
        sb.append(" WHERE v.verbid = ?");
        sb.append(" AND v.word like ?");
        args.add(verbId);
        args.add("%" + searchText + "%");

        String[] selectionArgs = args.toArray(new String[0]);

        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        while (cursor.moveToNext()) {
            irvVerbForms.add(getIrvVerbFormByCursor(cursor));
        }

        cursor.close();

        return irvVerbForms;

    }

    /**
     * Reads every field by column name, so it works whatever the column order or extra joined
     * columns are.
     */
    private IrvVerbForm getIrvVerbFormByCursor(Cursor cursor) {
        IrvVerbForm irvVerbForm = new IrvVerbForm();
        irvVerbForm.setFormId(cursor.getInt(cursor.getColumnIndex("formid")));
        irvVerbForm.setVerbId(cursor.getInt(cursor.getColumnIndex("verbid")));
        irvVerbForm.setForm(cursor.getString(cursor.getColumnIndex("form")));
        irvVerbForm.setWord(cursor.getString(cursor.getColumnIndex("word")));
        irvVerbForm.setSample(cursor.getString(cursor.getColumnIndex("sample")));
        irvVerbForm.setLabel(cursor.getString(cursor.getColumnIndex("label")));
        irvVerbForm.setAmeBre(cursor.getInt(cursor.getColumnIndex("ame_bre")));
        irvVerbForm.setRare(cursor.getInt(cursor.getColumnIndex("rare")));
        return irvVerbForm;
    }
}
