/*
 * Loads grammar questions and their answer lines, and builds an audio play list from them. Lookup
 * methods bind their values as ? arguments and walk the cursor. They turn rows into entities
 * through the two private cursor helpers, which read columns by name, then close the cursor. The
 * text search can join the lesson content table so that only questions assigned to one user's
 * lesson and module come back. getPlayList joins question lines, questions and topics, and fills
 * each question's blank with its good answer before wrapping it in a Track.
 */
package com.belsanex.engola.grammar.dll.resource;

import android.database.Cursor;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmQuestionLine;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.studycentre.car.dll.entities.Track;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Grammar Question Resource
 */
public class GrmQuestionResource extends Dao {

	public GrmQuestionResource() {
		super(GrmQuestion.class);
	}

	/**
	 * Retrieve all Question Lines of a Question
	 *
	 * @param question
	 * @return
	 */
	public List<GrmQuestionLine> getQuestionsLinesByQuestion(GrmQuestion question) {
		// Returns every line of the question, matched on both questid and grmid, or an empty list.
		// No ORDER BY is given, so lines come in the order the database returns them.
		StringBuffer sql = new StringBuffer();
		List<GrmQuestionLine> questions = new ArrayList<GrmQuestionLine>();

		sql.append("SELECT * FROM " + getTableName(GrmQuestionLine.class))
				.append(" WHERE questid = ?")
				.append(" AND grmid = ?");

		String[] args = new String[]{
				String.valueOf(question.getQuestId()),
				String.valueOf(question.getGrmId())
		};

		Cursor c = mDB.rawQuery(sql.toString(), args);

		while (c.moveToNext()) {
			questions.add(getGrmQuestionLineByCursor(c));
		}
		c.close();

		return questions;
	}

	/**
	 * Runs the same query as getQuestionsLinesByQuestion but maps only the first row. It returns
	 * null when the question has no lines. The list declared below is never filled.
	 */
	public GrmQuestionLine getFirstQuestionsLineByQuestion(GrmQuestion question) {
		StringBuffer sql = new StringBuffer();
		List<GrmQuestionLine> questions = new ArrayList<GrmQuestionLine>();

		sql.append("SELECT * FROM " + getTableName(GrmQuestionLine.class))
				.append(" WHERE questid = ?")
				.append(" AND grmid = ?");

		String[] args = new String[]{
				String.valueOf(question.getQuestId()),
				String.valueOf(question.getGrmId())
		};

		Cursor c = mDB.rawQuery(sql.toString(), args);

		GrmQuestionLine questionLine = null;
		if (c.moveToFirst()) {
			questionLine = getGrmQuestionLineByCursor(c);
		}

		c.close();

		return questionLine;
	}

	/**
	 * Retrieve all Questions of Grammar Topic
	 *
	 * @param topic
	 * @return
	 */
	public List<GrmQuestion> getQuestionsByTopic(GrmTopic topic) {
		// Returns every question whose grmid matches the topic, or an empty list.
		StringBuffer sql = new StringBuffer();
		List<GrmQuestion> grammarQuestions = new ArrayList<GrmQuestion>();

		sql.append("SELECT * FROM " + getTableName(GrmQuestion.class))
				.append(" WHERE grmid = ?");

		String[] args = new String[]{
				String.valueOf(topic.getGrmId())
		};

		Cursor c = mDB.rawQuery(sql.toString(), args);

		while (c.moveToNext()) {
			grammarQuestions.add(getGrmQuestionByCursor(c));
		}

		c.close();

		return grammarQuestions;
	}

	/**
	 * Retrieve all questions by text
	 *
	 * @param grmid
	 * @param searchText
	 * @param joinLessonContent
	 * @param userId
	 * @param lessonCode
	 * @param moduleCode
	 * @return
	 */
	public List<GrmQuestion> getQuestionsByGrmIdAnSearchText(String grmid, String searchText, boolean joinLessonContent,
															 String userId, String lessonCode, String moduleCode) {
		// Arguments are collected in a list because the join adds three placeholders ahead of the
		// WHERE ones. The values must be added in the same order as their ? marks appear: lesson
		// code, module code and user id first, then grmid and the search pattern.
		StringBuffer sql = new StringBuffer();
		List<GrmQuestion> grammarQuestions = new ArrayList<GrmQuestion>();
		List<String> args = new ArrayList<String>();

		// The g alias and SELECT g.* keep the result to question columns, so
		// getGrmQuestionByCursor finds its columns by name even when the join is added.
		sql.append("SELECT g.* FROM " + getTableName(GrmQuestion.class) + " g");
		if (joinLessonContent) {
			sql.append(" INNER JOIN " + getTableName(StcLessonContentQuestion.class) + " s");
			sql.append(" ON ");
			sql.append(" s.itemid = g.grmid AND ");
			sql.append(" s.questid = g.questid AND ");
			sql.append(" s.lessoncode = ? AND");
			sql.append(" s.modulecode = ? AND");
			sql.append(" s.userid = ?");
			// String.valueOf turns a null code or user id into the text "null", which is then
			// bound as that literal value.
			args.add(String.valueOf(lessonCode));
			args.add(String.valueOf(moduleCode));
			args.add(String.valueOf(userId));
		}
		sql.append(" WHERE g.grmid = ?")
				.append(" AND g.question like ?");

		args.add(grmid);
		// Wrapping the text in % makes a substring match. For example, searchText "past" becomes
		// "%past%" and matches any question containing "past".
		args.add("%" + searchText + "%");

		Cursor c = mDB.rawQuery(sql.toString(), args.toArray(new String[0]));

		while (c.moveToNext()) {
			grammarQuestions.add(getGrmQuestionByCursor(c));
		}

		c.close();

		return grammarQuestions;
	}

	/**
	 * Retrieve a question
	 *
	 * @param topic
	 * @return
	 */
	public GrmQuestion getQuestionByQuestionId(GrmTopic topic, Integer questId) {
		// Delegates to getQuestionByGrmIdAndQuestionId, using the topic's grmid.
		return getQuestionByGrmIdAndQuestionId(topic.getGrmId(), questId);
	}

	/**
	 * Retrieve the first question
	 *
	 * @param grmid
	 * @param questid
	 * @return
	 */
	public GrmQuestion getQuestionByGrmIdAndQuestionId(Integer grmid, Integer questid) {
		// Looks up a single question by its grmid and questid and maps the first row the cursor is
		// moved to.
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM " + getTableName(GrmQuestion.class))
				.append(" WHERE grmid = ?")
				.append(" AND questid = ?");

		String[] args = new String[]{
				String.valueOf(grmid),
				String.valueOf(questid)
		};

		Cursor c = mDB.rawQuery(sql.toString(), args);

		c.moveToFirst();
		GrmQuestion question = getGrmQuestionByCursor(c);
		c.close();

		return question;
	}

	/**
	 * Retrieve the good answer of the question
	 *
	 * @param question
	 * @return
	 */
	public GrmQuestionLine getGoodAnswer(GrmQuestion question) {
		// Finds the line marked good = 1 for the question's grmid and questid. It returns the
		// first such line, or null when none is marked good.
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM " + getTableName(GrmQuestionLine.class))
				.append(" WHERE grmid = ?")
				.append(" AND questid = ?")
				.append(" AND good = ?");

		String[] args = new String[]{
				String.valueOf(question.getGrmId()),
				String.valueOf(question.getQuestId()),
				"1"
		};

		Cursor c = mDB.rawQuery(sql.toString(), args);

		GrmQuestionLine questionLine = null;
		if (c.moveToFirst()) {
			questionLine = getGrmQuestionLineByCursor(c);
		}
		c.close();

		return questionLine;
	}

	/**
	 * Retrieve a question line
	 *
	 * @param grmid
	 * @param questid
	 * @param questlineid
	 * @return
	 */
	public GrmQuestionLine getQuestionLineByGrmIdAndQuestionIdAndQuestLineId(Integer grmid, Integer questid, Integer questlineid) {
		// Looks up one answer line by its three keys, grmid, questid and questlineid, and maps the
		// first row.
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM " + getTableName(GrmQuestionLine.class))
				.append(" WHERE grmid = ?")
				.append(" AND questid = ?")
				.append(" AND questlineid = ?");

		String[] args = new String[]{
				String.valueOf(grmid),
				String.valueOf(questid),
				String.valueOf(questlineid)
		};

		Cursor c = mDB.rawQuery(sql.toString(), args);

		c.moveToFirst();
		GrmQuestionLine questionLine = getGrmQuestionLineByCursor(c);
		c.close();

		return questionLine;
	}

	/**
	 * Get Play List of Grammar
	 *
	 * @param levels
	 * @return
	 */
	public ArrayList<Track> getPlayList(String levels) {
		// Arguments start empty and gain only level values, so with no level filter the query runs
		// with no bound arguments.
		ArrayList<Track> list = new ArrayList<>();
		List<String> args = new ArrayList<String>();

		StringBuffer sql = new StringBuffer();
		// Selects under the aliases levels, license, question and answer so the loop can read them
		// by name. The question text comes from the question table and the answer text from the
		// line table.
		sql.append("SELECT gt.c1levels as levels,gt.c5license as license,gq.c4question as question,gql.c3question as answer")
				.append(" FROM grm_question_line_content as gql");
		sql.append(" INNER JOIN grm_questions_content as gq");
		sql.append(" ON gql.c0grmid = gq.c0grmid");
		sql.append(" INNER JOIN grm_topic_content as gt");
		sql.append(" ON gt.c0grmid = gq.c0grmid");
		sql.append(" AND gq.c1questid = gql.c1questid");
		// Only questions of type CO whose line is marked good are used, so each question gives at
		// most one track per good line.
		sql.append(" AND gq.c3type = 'CO'");
		sql.append(" WHERE gql.c4good = '1'");

		// A null levels value, or one shorter than two characters, leaves out the level filter
		// entirely.
		if (levels != null && levels.length() > 1) {
			// Splits on a quote, comma, quote separator with optional spaces around the comma. For
			// example, "A1' , 'A2" gives A1 and A2. Each part gets its own ? in the IN list.
			String[] levelValues = levels.split("'\\s*,\\s*'");
			sql.append(" AND gt.c1levels IN(" + levelPlaceholders(levelValues.length) + ")");
			for (String level : levelValues) {
				args.add(level);
			}
		}

		// A user on the FREE license only gets rows whose license is FREE. Other licenses get no
		// license filter.
		if (GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("FREE")) {
			sql.append(" AND license = 'FREE'");
		}

		Cursor c = mDB.rawQuery(sql.toString(), args.toArray(new String[0]));

		while (c.moveToNext()) {
			String question = c.getString(c.getColumnIndex("question"));
			String answer = c.getString(c.getColumnIndex("answer"));
			// The answer is placed into the question's blank, and that filled sentence becomes the
			// track text.
			answer = insertAnswerToQuestion(question, answer);

			Track track = new Track(c.getString(c.getColumnIndex("levels")),
					answer,
					c.getString(c.getColumnIndex("license")));

			list.add(track);
		}

		c.close();

		return list;
	}

	/**
	 * Create Question by Cursor
	 *
	 * @param c
	 * @return
	 */
	private GrmQuestion getGrmQuestionByCursor(Cursor c) {
		// Columns are found by name, so their order in the table does not matter, but every named
		// column must be present in the cursor.
		GrmQuestion question = new GrmQuestion();
		question.setGrmId(c.getInt(c.getColumnIndex("grmid")));
		question.setQuestId(c.getInt(c.getColumnIndex("questid")));
		question.setRefexpId(c.getInt(c.getColumnIndex("refexpid")));
		question.setType(c.getString(c.getColumnIndex("type")));
		question.setQuestion(c.getString(c.getColumnIndex("question")));
		question.setLicence(c.getString(c.getColumnIndex("license")));
		return question;
	}

	/**
	 * Create Question Line by Cursor
	 *
	 * @param c
	 * @return
	 */
	private GrmQuestionLine getGrmQuestionLineByCursor(Cursor c) {
		// Builds a question line from the current cursor row by column name. The good flag is read
		// as an int, which getGoodAnswer compares with 1.
		GrmQuestionLine questionLine = new GrmQuestionLine();
		questionLine.setGrmId(c.getInt(c.getColumnIndex("grmid")));
		questionLine.setQuestionId(c.getInt(c.getColumnIndex("questid")));
		questionLine.setQuestionLineId(c.getInt(c.getColumnIndex("questlineid")));
		questionLine.setQuestion(c.getString(c.getColumnIndex("question")));
		questionLine.setGood(c.getInt(c.getColumnIndex("good")));
		questionLine.setLicense(c.getString(c.getColumnIndex("license")));
		return questionLine;
	}

	/**
	 * Insert Answer to Question Sentence
	 *
	 * @param question
	 * @param answer
	 * @return
	 */
	private String levelPlaceholders(int count) {
		// Builds count question marks joined by commas. For example, 3 gives "?,?,?" and 0 gives
		// an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	private String insertAnswerToQuestion(String question, String answer) {
		if (question.contains("_")) {
			String number = question.substring(question.indexOf("_"), question.lastIndexOf("_") + 1);
			return question.replace(number, answer);
		}

		return question;
	}

}
