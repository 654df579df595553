/*
 * Static helpers over tableListTitle, whose rows are titles grouped by category and lesson, read
 * and written through the shared MySQLite reader and writer. Each method opens a session, runs one
 * statement and closes it. Inserted titles start with title_num_true and title_col_view_ads at 0.
 * updateNumTrue later marks one title with 1, and setViewAds writes one value into every row of a
 * lesson, which getViewAds reads back.
 */
package vn.lanvetra.speak.mySql.data_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import vn.lanvetra.speak.loadData.data_info.Simple;
import vn.lanvetra.speak.mySql.MySQLite;

public class LessonSQL {

	public static void insertTitle(Context context, Simple title) {
		MySQLite.openSession(context);
		MySQLite.beginTran();
		ContentValues values = new ContentValues();
		values.put("title_id", title.getId());
		values.put("title_category", title.getCategory());
		values.put("title_lesson", title.getLesson());
		values.put("title_text", title.getText());
		values.put("title_num_true", 0);
		values.put("title_col_view_ads", 0);
		MySQLite.writer.insert("tableListTitle", null, values);
		MySQLite.endTran();
		MySQLite.closeSession();
	}

	/**
	 * Takes category before lesson, while the other lookups take lesson first; with category 2 and
	 * lesson 5 the query is SELECT * FROM tableListTitle WHERE title_lesson=5 AND
	 * title_category=2.
	 */
	public static ArrayList<Simple> getListSimple(Context context, int category, int lesson) {
		ArrayList<Simple> list = new ArrayList<>();
		String sql = String.format("SELECT * FROM %s WHERE %s=%d AND %s=%d",
				"tableListTitle", "title_lesson", lesson, "title_category", category);
		Log.e("test: sql: ", sql);
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		Log.e("cout: ", "" + cs.getCount());
		// Columns are mapped by position: id, category, lesson, text, then title_num_true as the
		// check flag; no match gives an empty list.
		if (cs.moveToFirst()) {
			do {
				Simple s = new Simple();
				s.setId(cs.getString(0));
				s.setCategory(cs.getInt(1));
				s.setLesson(cs.getInt(2));
				s.setText(cs.getString(3));
				s.setCheckTrue(cs.getInt(4));
				list.add(s);
			} while (cs.moveToNext());
		}
		cs.close();
		MySQLite.closeSession();
		return list;
	}

	/**
	 * Returns the number of matching rows rather than a boolean, so 0 means none.
	 */
	public static int checkExists(Context context, int lesson, int category) {
		String sql = String.format("SELECT * FROM %s WHERE %s=%d AND %s=%d",
				"tableListTitle", "title_lesson",
				lesson, "title_category", category);
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		int total = cs.getCount();
		cs.close();
		MySQLite.closeSession();
		return total;
	}

	/**
	 * Counts the titles of the lesson that are marked with title_num_true = 1.
	 */
	public static int getNumTrue(Context context, int lesson, int category) {
		String sql = String.format("SELECT * FROM %s WHERE %s=%d AND %s=%d AND %s=%d",
				"tableListTitle", "title_lesson", lesson, "title_category",
				category, "title_num_true", 1);
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		int num = cs.getCount();
		cs.close();
		MySQLite.closeSession();
		return num;
	}

	public static int getViewAds(Context context, int lesson, int category) {
		// DISTINCT collapses the per-lesson value that setViewAds writes to all rows; if the rows
		// differ, only the first returned row's value is used, and a lesson with no rows gives 0.
		String sql = String.format("SELECT DISTINCT %s FROM %s WHERE %s=%d AND %s=%d",
				"title_col_view_ads", "tableListTitle", "title_lesson",
				lesson, "title_category", category);
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		int num = 0;
		if (cs.getCount() != 0) {
			cs.moveToFirst();
			num = cs.getInt(0);
		}
		cs.close();
		MySQLite.closeSession();
		return num;
	}

	public static void updateNumTrue(Context context, int lesson, int category, String id) {
		// the id is bound as an argument instead of being formatted into the statement
		String sql = String.format("UPDATE %s SET %s=%d WHERE %s=%d AND %s=%d AND %s=?",
				"tableListTitle", "title_num_true", 1, "title_lesson",
				lesson, "title_category", category,
				"title_id");
		MySQLite.openSession(context);
		MySQLite.writer.execSQL(sql, new Object[]{id});
		MySQLite.closeSession();
	}

	/**
	 * position is stored in every row of the given lesson and category.
	 */
	public static void setViewAds(Context context, int position, int lesson, int category) {
		String sql = String.format("UPDATE %s SET %s=%d WHERE %s=%d AND %s=%d",
				"tableListTitle", "title_col_view_ads", position,
				"title_lesson", lesson, "title_category", category);
		MySQLite.openSession(context);
		MySQLite.writer.execSQL(sql);
		MySQLite.closeSession();
	}
}
