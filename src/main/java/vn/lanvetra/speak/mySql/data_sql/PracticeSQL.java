/*
 * Static helpers over table_practice, each wrapping its statements in a MySQLite session. insertDB
 * adds every item in one transaction with score 0, and getListCheck reads all rows back.
 * updateNumber and updateScore write counters for rows by table_practice_id, while getTotalTrue
 * and isAvailable count rows.
 */
package vn.lanvetra.speak.mySql.data_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import vn.lanvetra.speak.loadData.data_info.Practice;
import vn.lanvetra.speak.mySql.MySQLite;

public class PracticeSQL {
	public static void insertDB(Context context, ArrayList<Practice> listGram) {
		MySQLite.openSession(context);
		MySQLite.beginTran();
		for (Practice g : listGram) {
			ContentValues values = new ContentValues();
			values.put("table_practice_text", g.getWord());
			values.put("table_practice_audio", g.getId_quizlet());
			values.put("table_practice_score", 0);
			MySQLite.writer.insert("table_practice", null, values);
		}
		MySQLite.endTran();
		MySQLite.closeSession();
	}

	public static ArrayList<Practice> getListCheck(Context context) {
		ArrayList<Practice> list = new ArrayList<>();
		String sql = String.format("SELECT * FROM %s", "table_practice");
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		// Columns are read by position: id, text, audio, number, score.
		if (cs.moveToFirst()) {
			do {
				Practice g = new Practice();
				g.setId(cs.getInt(0));
				g.setWord(cs.getString(1));
				g.setId_quizlet(cs.getString(2));
				g.setNumber(cs.getInt(3));
				g.setScore(cs.getInt(4));
				list.add(g);
			} while (cs.moveToNext());
		}
		cs.close();
		MySQLite.closeSession();
		return list;
	}

	public static void updateNumber(Context context, ArrayList<Practice> list) {
		MySQLite.openSession(context);
		MySQLite.beginTran();
		for (Practice p : list) {
			// The new value is the number held by the passed object plus one, not a value read
			// from the table; a row with number 4 is set to 5, and since the objects are not
			// changed, a second call with the same list writes 5 again.
			String sql = String.format("UPDATE %s SET %s=%d WHERE %s=%d",
					"table_practice", "table_practice_number", p.getNumber() + 1,
					"table_practice_id", p.getId());
			MySQLite.writer.execSQL(sql);
		}
		MySQLite.endTran();
		MySQLite.closeSession();
	}

	public static void updateScore(Context context, Practice g) {
		String sql = String.format("UPDATE %s SET %s=%d WHERE %s=%d",
				"table_practice", "table_practice_score", g.getScore(),
				"table_practice_id", g.getId());
		MySQLite.openSession(context);
		MySQLite.writer.execSQL(sql);
		MySQLite.closeSession();
	}

	public static int getTotalTrue(Context context) {
		// Counts rows with a score above 3, so a score of 4 counts and 3 does not.
		String sql = String.format("SELECT * FROM %s WHERE %s>%d",
				"table_practice", "table_practice_score", 3);
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		int total = cs.getCount();
		cs.close();
		MySQLite.closeSession();
		return total;
	}

	/**
	 * True once the table holds at least one row.
	 */
	public static boolean isAvailable(Context context) {
		String sql = String.format("SELECT * FROM %s", "table_practice");
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		int total = cs.getCount();
		cs.close();
		MySQLite.closeSession();
		return total > 0;
	}
}
