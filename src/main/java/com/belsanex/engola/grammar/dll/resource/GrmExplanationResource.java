/*
 * Reads grammar explanations and their lines from the database and turns each row into an entity.
 * Each method builds a SELECT * with ? placeholders over the table name that the inherited
 * getTableName returns for an entity class, and runs it on the inherited mDB. It copies the
 * columns by position into a new entity and closes the cursor before returning. Explanations are
 * found by topic, or by the grmid and refexpid a question carries. The lines of one explanation
 * are then found by its expid and grmid.
 */
package com.belsanex.engola.grammar.dll.resource;

import android.database.Cursor;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.grammar.dll.entities.GrmExplanation;
import com.belsanex.engola.grammar.dll.entities.GrmExplanationLine;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;

import java.util.ArrayList;
import java.util.List;

public class GrmExplanationResource extends Dao {

    public GrmExplanationResource() {
        super(GrmExplanation.class);
    }

    /**
     * Returns every explanation with the topic's grmid, or an empty list when none match. There is
     * no ORDER BY, so the orders value is copied into each entity but does not sort the list.
     */
    public List<GrmExplanation> getExplanationsByTopic(GrmTopic topic) {
        StringBuffer sql = new StringBuffer();
        List<GrmExplanation> grammarExplanations = new ArrayList<GrmExplanation>();

        sql.append("SELECT * FROM " + getTableName(GrmExplanation.class))
                .append(" WHERE grmid = ?");

        String[] args = new String[]{
                String.valueOf(topic.getGrmId())
        };

        Cursor c = mDB.rawQuery(sql.toString(), args);

        // Columns are read by position, so the table must keep grmid, expid, orders, descriptions
        // and licence as its first five columns in that order. Adding or moving a column shifts
        // every read below.
        while (c.moveToNext()) {
            GrmExplanation ge = new GrmExplanation();
            ge.setGrmId(c.getInt(0));
            ge.setExpId(c.getInt(1));
            ge.setOrders(c.getInt(2));
            ge.setDescriptions(c.getString(3));
            ge.setLicence(c.getString(4));

            grammarExplanations.add(ge);
        }

        // The cursor is closed only after the loop has read every row. The entities keep the
        // values already read, not the cursor.
        c.close();

        return grammarExplanations;
    }

    /**
     * Matches both grmid and the question's refexpid, so a question reaches its explanation
     * through that reference id. Every match is returned in a list.
     */
    public List<GrmExplanation> getExplanationsByQuestion(GrmQuestion question){
        StringBuffer sql = new StringBuffer();
        List<GrmExplanation> grammarExplanations = new ArrayList<GrmExplanation>();

        sql.append("SELECT * FROM " + getTableName(GrmExplanation.class))
                .append(" WHERE grmid = ?")
                .append(" AND expid = ?");

        String[] args = new String[]{
                String.valueOf(question.getGrmId()),
                String.valueOf(question.getRefexpId())
        };

        Cursor c = mDB.rawQuery(sql.toString(), args);

        while (c.moveToNext()) {
            GrmExplanation ge = new GrmExplanation();
            ge.setGrmId(c.getInt(0));
            ge.setExpId(c.getInt(1));
            ge.setOrders(c.getInt(2));
            ge.setDescriptions(c.getString(3));
            ge.setLicence(c.getString(4));

            grammarExplanations.add(ge);
        }

        c.close();

        return grammarExplanations;
    }

    /**
     * Runs the same query as getExplanationsByQuestion but keeps only the first row. It returns
     * null when nothing matches, so callers must check for null.
     */
    public GrmExplanation getExplanationByQuestion(GrmQuestion question){
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT * FROM " + getTableName(GrmExplanation.class))
                .append(" WHERE grmid = ?")
                .append(" AND expid = ?");

        String[] args = new String[]{
                String.valueOf(question.getGrmId()),
                String.valueOf(question.getRefexpId())
        };

        Cursor c = mDB.rawQuery(sql.toString(), args);

        // The cursor is also closed on this empty path, before the early return.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        GrmExplanation ge = new GrmExplanation();
        ge.setGrmId(c.getInt(0));
        ge.setExpId(c.getInt(1));
        ge.setOrders(c.getInt(2));
        ge.setDescriptions(c.getString(3));
        ge.setLicence(c.getString(4));

        c.close();

        return ge;
    }

    /**
     * Lists the lines of one explanation, matched on both its expid and its grmid.
     */
    public List<GrmExplanationLine> getExplanationLinesByExplanation(GrmExplanation explanation) {
        StringBuffer sql = new StringBuffer();
        List<GrmExplanationLine> grammarExplanationLines = new ArrayList<GrmExplanationLine>();

        sql.append("SELECT * FROM " + getTableName(GrmExplanationLine.class))
                .append(" WHERE expid = ?")
                .append(" AND grmid = ?");

        String[] args = new String[]{
                String.valueOf(explanation.getExpId()),
                String.valueOf(explanation.getGrmId())
        };

        Cursor c = mDB.rawQuery(sql.toString(), args);

        // Line rows carry an extra explineid at position 2, so each later column sits one place
        // further on than in explanation rows: orders at 3, descriptions at 4, licence at 5.
        while (c.moveToNext()) {
            GrmExplanationLine gel = new GrmExplanationLine();
            gel.setGrmId(c.getInt(0));
            gel.setExpId(c.getInt(1));
            gel.setExplineId(c.getInt(2));
            gel.setOrders(c.getInt(3));
            gel.setDescriptions(c.getString(4));
            gel.setLicence(c.getString(5));

            grammarExplanationLines.add(gel);
        }

        c.close();

        return grammarExplanationLines;
    }
}
