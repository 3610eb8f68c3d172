/*
 * Reads the local verbs table to build searchable verb lists, single verb and form lookups, lesson
 * content items and per-level counts. getVerbsBySearchFilter does most of the work. It turns the
 * search text into a LIKE prefix pattern and picks one of three queries: favourites, lesson
 * content, or plain level filter. It sorts by the column named in AppSettings.getIrvOrder.
 * getStcLessonContentBySearchFilter reuses it and converts each verb into a lesson content item.
 */
package com.belsanex.engola.irregularverbs.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.irregularverbs.bll.VerbListItem;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerb;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;

import java.util.ArrayList;
import java.util.List;

public class IrvVerbResource extends Dao {

    public IrvVerbResource(){
        super(IrvVerb.class);
    }

    /**
     * column is the level filter or a mode marker, column2 is the raw search text and copCode is
     * the user id. When searchKey is not empty, it names a column, lower-cased, whose value fills
     * the fourth VerbListItem field.
     */
    public List<VerbListItem> getVerbsBySearchFilter(String column, String column2, String copCode, boolean onLesson, String lessonCode, String searchKey) {
        StringBuffer sb = new StringBuffer();
        ArrayList<VerbListItem> _verbs = new ArrayList<>();
        List<String> args = new ArrayList<>();

        // The search text becomes a prefix pattern. "look  up" becomes "look%up%" and "put-on"
        // becomes "put on%". Dashes are turned into spaces after spaces become %, so they stay
        // literal spaces. Only one pass of double-space collapsing is done.
        String sqlSearchKey = column2.trim().replace("  ", " ");
        sqlSearchKey = sqlSearchKey.replace("\u2019", "'");
        sqlSearchKey = sqlSearchKey.replace(" ", "%");
        sqlSearchKey = sqlSearchKey.replace("-", " ");
        sqlSearchKey = sqlSearchKey + "%";

        String dashPoint = "\u2013";

        // An en dash or "M" in column means all levels: "%%" matches any non-null level under
        // LIKE. These checks run before the "F" check, so a column containing "M" and "F" gets the
        // all-levels query, not favourites.
        if (column.contains(dashPoint)) {
            column = "%%";
        }

        if (column.contains("M")) {
            column = "%%";
        }


        // Favourites mode ignores the level and matches the user id with like against the
        // favourites join.
        if (column.contains("F")) {
            sb.append("SELECT distinct * FROM "+ getTableName(IrvVerb.class)+" INNER JOIN irv_favourites ON  "+ getTableName(IrvVerb.class)+".verbid = irv_favourites.verbid WHERE forms like ? and irv_favourites.userid like ?");
            args.add(sqlSearchKey);
            args.add(copCode);
        } else if (onLesson) {
            sb.append("SELECT * ");
            sb.append("FROM "+ getTableName(IrvVerb.class)+" INNER JOIN "+ getTableName(StcLessonContent.class)+" ");
            sb.append("ON "+ getTableName(IrvVerb.class)+".verbid ="+ getTableName(StcLessonContent.class)+".itemid ");
            sb.append("WHERE "+ getTableName(IrvVerb.class)+".forms like ? ");
            sb.append("AND "+ getTableName(IrvVerb.class)+".level like ? ");
            sb.append("AND "+ getTableName(StcLessonContent.class)+".userid like ? ");
            sb.append("AND "+ getTableName(StcLessonContent.class)+".lessoncode like ? ");
            sb.append("AND "+ getTableName(StcLessonContent.class)+".modulecode like 'Irv'");
            args.add(sqlSearchKey);
            args.add(column);
            args.add(copCode);
            args.add(lessonCode);

        } else {
            sb.append("SELECT * FROM "+ getTableName(IrvVerb.class)+" WHERE forms like ? AND level like ?");
            args.add(sqlSearchKey);
            args.add(column);


        }

        // The order column is spliced in from settings and qualified with the verbs table so joins
        // do not make it ambiguous.
        sb.append(" ORDER BY "+ getTableName(IrvVerb.class)+"." + AppSettings.getIrvOrder() + " ASC");


        Cursor cursor = mDB.rawQuery(sb.toString(), args.toArray(new String[0]));
        while (cursor.moveToNext()) {

            if (!searchKey.equals("")) {
                // Columns 0, 1 and 2 are read by position. That works in the join queries because
                // the verbs table comes first in the FROM clause, so select * lists its columns
                // first.
                VerbListItem item = new VerbListItem(cursor.getInt(0), cursor.getString(1),cursor.getString(2),cursor.getString(cursor.getColumnIndex(searchKey.toLowerCase())));
                _verbs.add(item);
            }
            else{
                VerbListItem item = new VerbListItem(cursor.getInt(0), cursor.getString(1),cursor.getString(2),"");
                _verbs.add(item);
            }
        }

        cursor.close();

        return _verbs;
    }

    /**
     * Returns null when no verb has this id.
     */
    public IrvVerb getVerbByVerbId(Integer verbId){

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + getTableName(IrvVerb.class) + " WHERE verbid = ?");

        String[] selectionArgs = {String.valueOf(verbId)};
        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        IrvVerb irvVerb = null;

        if(cursor.moveToFirst()){
            irvVerb = getIrvVerbByCursor(cursor);
        }

        cursor.close();

        return irvVerb;
    }

    /**
     * Reads the verb forms table. It returns null unless a form matches both the verb id and the
     * form id.
     */
    public IrvVerbForm getVerbFormByVerbIdAndFormId(Integer verbId, Integer formId){

        StringBuffer sb = new StringBuffer();

        sb.append("SELECT * FROM " + getTableName(IrvVerbForm.class) + " WHERE verbid = ? AND formid = ?");

        String[] selectionArgs = {String.valueOf(verbId), String.valueOf(formId)};
        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        IrvVerbForm irvVerbForm = null;

        if(cursor.moveToFirst()){
            irvVerbForm = getIrvVerbFormByCursor(cursor);
        }

        cursor.close();

        return irvVerbForm;
    }

    /**
     * Maps every field by column name, so column order does not matter.
     */
    private IrvVerb getIrvVerbByCursor(Cursor cursor){
        IrvVerb irvVerb = new IrvVerb();
        irvVerb.setVerbId(cursor.getInt(cursor.getColumnIndex("verbid")));
        irvVerb.setForms(cursor.getString(cursor.getColumnIndex("forms")));
        irvVerb.setFrench(cursor.getString(cursor.getColumnIndex("french")));
        irvVerb.setGerman(cursor.getString(cursor.getColumnIndex("german")));
        irvVerb.setHungarian(cursor.getString(cursor.getColumnIndex("hungarian")));
        irvVerb.setItalian(cursor.getString(cursor.getColumnIndex("italian")));
        irvVerb.setPortuguese(cursor.getString(cursor.getColumnIndex("portuguese")));
        irvVerb.setSpanish(cursor.getString(cursor.getColumnIndex("spanish")));
        irvVerb.setLevel(cursor.getString(cursor.getColumnIndex("level")));
        irvVerb.setLicense(cursor.getString(cursor.getColumnIndex("license")));

        return irvVerb;
    }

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

    /**
     * Uses an empty searchKey, so no extra column is read. Each verb becomes a content item with
     * an empty third field and the fixed value "FREE".
     */
    public List<StcLessonContentItem> getStcLessonContentBySearchFilter(String column, String column2, String copCode, boolean onLesson, String lessonCode) {

        ArrayList<StcLessonContentItem> _verbs = new ArrayList<>();

        List<VerbListItem> irvVerbs = getVerbsBySearchFilter(column, column2, copCode, onLesson, lessonCode, "");

        for (int i = 0; i< irvVerbs.size();i++) {
            VerbListItem verbListItem = irvVerbs.get(i);


            StcLessonContentItem item = new StcLessonContentItem(String.valueOf(verbListItem.VerbID), verbListItem.Forms, "",verbListItem.Level,"FREE");
            _verbs.add(item);
        }

        return _verbs;

    }

    /**
     * Uses an exact level match, unlike the LIKE filters above. COUNT always returns one row, so
     * the 0 default only stays if the cursor is empty.
     */
    public Integer getCountOfVerbsByLevel(String level) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT COUNT(1) FROM "+ getTableName(IrvVerb.class)+" WHERE level = ?");

        Cursor cursor = mDB.rawQuery(sb.toString(), new String[]{level});

        Integer irvVerbsCount = 0;

        if(cursor.moveToFirst()){
            irvVerbsCount = cursor.getInt(0);
        }

        cursor.close();

        return irvVerbsCount;


    }
}
