/*
 * Stores one score per insert into table_score and reads recent ones back as hellocharts
 * PointValue points.
 */
package vn.lanvetra.speak.mySql.data_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import lecho.lib.hellocharts.model.PointValue;

import vn.lanvetra.speak.mySql.MySQLite;

public class ScoreSQL {

	public static void insertScore(Context context, int score) {
		MySQLite.openSession(context);
		MySQLite.beginTran();
		ContentValues values = new ContentValues();
		values.put("table_score_score", score);
		MySQLite.writer.insert("table_score", null, values);
		MySQLite.endTran();
		MySQLite.closeSession();
	}

	public static ArrayList<PointValue> getListHistoryScore(Context context) {
		ArrayList<PointValue> list = new ArrayList<>();
		// Returns at most 10 rows, highest table_score_id first; each point takes column 0 as x
		// and column 1 as y, and an empty table gives an empty list.
		String sql = String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT %d",
				"table_score", "table_score_id", 10);
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		if (cs.moveToFirst()) {
			do {
				PointValue po = new PointValue(cs.getInt(0), cs.getInt(1));
				list.add(po);
			} while (cs.moveToNext());
		}
		cs.close();
		MySQLite.closeSession();
		return list;
	}
}
