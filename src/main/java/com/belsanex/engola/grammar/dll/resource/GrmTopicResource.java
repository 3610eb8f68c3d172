/*
 * Reads grammar topics for lookup, filtered search, lesson content items, audio play lists and
 * per-level counts. Queries bind values as ? arguments, turn rows into GrmTopic through the public
 * getByCursor, which reads columns by name, and close the cursor. Search and listing sort by the
 * column named in AppSettings.getGrammarOrder. getStcLessonContentBySearchFilter reuses the search
 * and wraps each topic as a lesson content item. getPlayList builds its WHERE clause step by step,
 * depending on which of the level and license filters apply.
 */
package com.belsanex.engola.grammar.dll.resource;

import android.database.Cursor;

import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.studycentre.car.dll.entities.Track;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Grammar Topic Resource
 */
public class GrmTopicResource extends Dao {

	public GrmTopicResource() {
		super(GrmTopic.class);
	}

	/**
	 * The id is matched with LIKE on its text form and contains no wildcard, so it behaves as an
	 * equality test. It returns null when no topic has that grmid.
	 */
	public GrmTopic getGrmTopic(Integer grmid) {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM " + getTableName(GrmTopic.class))
				.append(" WHERE grmid like ?");

		String[] args = new String[]{
				grmid.toString()
		};

		GrmTopic topic = null;

		Cursor c = mDB.rawQuery(sql.toString(), args);
		c.moveToFirst();

		// Checking the row count after moveToFirst keeps getByCursor from reading an empty cursor.
		if (c.getCount() > 0) {
			topic = getByCursor(c);
		}

		c.close();

		return topic;
	}

	/**
	 * SearchFilter Grammar by Levels and Text
	 *
	 * @param levels
	 * @param searchText
	 * @param joinLessonContent
	 * @param userId
	 * @param lessonCode
	 * @return
	 */
	public List<GrmTopic> getGrammarTopicsBySearchFilter(String levels, String searchText, boolean joinLessonContent,
														 String userId, String lessonCode) {
		StringBuffer sql = new StringBuffer();
		List<GrmTopic> grammarTopics = new ArrayList<GrmTopic>();

		// Turns free text into a LIKE pattern. For example, "present  perfect" becomes
		// "%present%perfect%". Hyphens are replaced after the spaces, so "self-study" gives "%self
		// study%", keeping a real space. Trimming after the % is added only affects trailing
		// spaces.
		searchText = ("%" + searchText).trim();
		searchText = searchText
				.replace("  ", " ")
				.replace("’", "'")
				.replace(" ", "%")
				.replace("-", " ");
		searchText = searchText + "%";

		// A levels value that contains an en dash or the letter M is replaced by "%%", which
		// matches every level.
		if (levels.contains("–")) {
			levels = "%%";
		}

		if (levels.contains("M")) {
			levels = "%%";
		}

		String[] args;

		// In join mode only topics linked through itemid to a lesson content row for this user and
		// lesson, with module code Grm, are returned.
		if (joinLessonContent) {
			sql.append("SELECT * ");
			sql.append("FROM " + getTableName(GrmTopic.class) + " INNER JOIN " + getTableName(StcLessonContent.class) + " ");
			sql.append("ON " + getTableName(GrmTopic.class) + ".grmid =" + getTableName(StcLessonContent.class) + ".itemid ");
			sql.append("WHERE " + getTableName(GrmTopic.class) + ".title like ? ");
			sql.append("AND " + getTableName(GrmTopic.class) + ".levels like ? ");
			sql.append("AND " + getTableName(StcLessonContent.class) + ".userid like ? ");
			sql.append("AND " + getTableName(StcLessonContent.class) + ".lessoncode like ? ");
			sql.append("AND " + getTableName(StcLessonContent.class) + ".modulecode like 'Grm'");

			args = new String[]{searchText, levels, String.valueOf(userId), String.valueOf(lessonCode)};
		} else {

			sql.append("SELECT * FROM " + getTableName(GrmTopic.class))
					.append(" WHERE title like ?")
					.append(" AND levels like ?");

			args = new String[]{searchText, levels};
		}

		// The sort column comes from settings and is qualified with the topic table name, so it
		// stays unambiguous in join mode.
		sql.append(" ORDER BY " + getTableName(GrmTopic.class) + "." + AppSettings.getGrammarOrder() + " ASC");

		Cursor c = mDB.rawQuery(sql.toString(), args);

		while (c.moveToNext()) {
			grammarTopics.add(getByCursor(c));
		}

		c.close();

		return grammarTopics;
	}

	public List<StcLessonContentItem> getStcLessonContentBySearchFilter(String levels, String searchText, boolean joinLessonContent,
																		String userId, String lessonCode) {
		// Each topic becomes one item in the same order, carrying its grmid as text, title,
		// sentence, levels and license.
		List stcLessonContentItems = new ArrayList<StcLessonContentItem>();

		List<GrmTopic> grammarTopics = getGrammarTopicsBySearchFilter(levels, searchText, joinLessonContent,
				userId, lessonCode);

		for (int i = 0; i < grammarTopics.size(); i++) {
			GrmTopic grammarTopic = grammarTopics.get(i);
			StcLessonContentItem item = new StcLessonContentItem(grammarTopic.getGrmId().toString(),
					grammarTopic.getTitle(),
					grammarTopic.getSentence(),
					grammarTopic.getLevels(),
					grammarTopic.getLicense());
			stcLessonContentItems.add(item);
		}

		return stcLessonContentItems;
	}

	public List getTopics() {
		List grammarTopics = new ArrayList<GrmTopic>();

		// Reads all columns of every topic, sorted by the settings column.
		Cursor c = mDB.query(getTableName(GrmTopic.class), null, null, null, null, null,
				AppSettings.getGrammarOrder());

		while (c.moveToNext()) {
			GrmTopic topic = getByCursor(c);
			grammarTopics.add(topic);
		}

		c.close();

		return grammarTopics;
	}

	public ArrayList<Track> getPlayList(String levels) {
		ArrayList<Track> list = new ArrayList<>();
		List<String> args = new ArrayList<String>();

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM " + getTableName(GrmTopic.class) + " as gt");

		// The WHERE keyword is added by whichever filter comes first. The license condition uses
		// AND only when the level filter has already opened the clause.
		boolean filterLevels = levels != null && levels.length() > 1;
		if (filterLevels) {
			// Uses the same quote, comma, quote split as the question play list. For example,
			// "B1','B2" gives two bound values and IN(?,?).
			String[] levelValues = levels.split("'\\s*,\\s*'");
			sql.append(" WHERE gt.levels IN(" + levelPlaceholders(levelValues.length) + ")");
			for (String level : levelValues) {
				args.add(level);
			}
		}

		if (GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("FREE")) {
			sql.append(filterLevels ? " AND" : " WHERE");
			sql.append(" gt.license = 'FREE'");
		}

		sql.append(" ORDER BY gt.levels ASC");

		Cursor c = mDB.rawQuery(sql.toString(), args.toArray(new String[0]));

		while (c.moveToNext()) {
			// Each topic's sentence becomes the track text, tagged with the topic's level and
			// license.
			Track track = new Track(c.getString(c.getColumnIndex("levels")),
					c.getString(c.getColumnIndex("sentence")),
					c.getString(c.getColumnIndex("license")));

			list.add(track);
		}

		c.close();

		return list;
	}


	/**
	 * Counts topics whose levels equal the value exactly, with no wildcard matching. It returns 0
	 * when the query yields no row.
	 */
	public int getCountOfTopicsByLevel(String level) {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT COUNT(1) FROM " + getTableName(GrmTopic.class)).append(" WHERE levels = ?");

		Cursor c = mDB.rawQuery(sql.toString(), new String[]{String.valueOf(level)});

		int count = 0;

		if (c.moveToFirst()) {
			count = c.getInt(0);
		}

		c.close();

		return count;
	}

	/**
	 * Joins count question marks with commas, for example 2 gives "?,?". It is used for the IN
	 * list in getPlayList.
	 */
	private String levelPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Public so that it maps any cursor row holding the topic columns. Columns are read by name,
	 * not by position.
	 */
	public GrmTopic getByCursor(Cursor c) {
		GrmTopic grammarTopic = new GrmTopic();
		grammarTopic.setGrmId(c.getInt(c.getColumnIndex("grmid")));
		grammarTopic.setLevels(c.getString(c.getColumnIndex("levels")));
		grammarTopic.setNumber(c.getInt(c.getColumnIndex("number")));
		grammarTopic.setTitle(c.getString(c.getColumnIndex("title")));
		grammarTopic.setSentence(c.getString(c.getColumnIndex("sentence")));
		grammarTopic.setLicense(c.getString(c.getColumnIndex("license")));

		return grammarTopic;
	}

}
