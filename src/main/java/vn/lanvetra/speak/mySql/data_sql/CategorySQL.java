/*
 * Static helpers that write and read rows of tableCategory through the shared MySQLite reader and
 * writer, each opening a session before its statement and closing it after.
 */
package vn.lanvetra.speak.mySql.data_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.mySql.MySQLite;

public class CategorySQL {
	public static void insertCategory(Context context, Category category) {
		// The insert sits between beginTran and endTran inside its own session.
		MySQLite.openSession(context);
		MySQLite.beginTran();
		ContentValues values = new ContentValues();
		values.put("category_id", category.getId());
		values.put("category_name", category.getName());
		values.put("category_img", category.getImage());
		values.put("category_num", category.getNum());
		MySQLite.writer.insert("tableCategory", null, values);
		MySQLite.endTran();
		MySQLite.closeSession();
	}

	public static List<Category> getListCategory(Context context) {
		List<Category> list = new ArrayList<>();
		String sql = String.format("SELECT * FROM %s", "tableCategory");
		MySQLite.openSession(context);
		Cursor cs = MySQLite.reader.rawQuery(sql, null);
		// Columns are read by position, so the table's column order must be id, name, image, num;
		// an empty table gives an empty list.
		if (cs.moveToFirst()) {
			do {
				Category category = new Category();
				category.setId(cs.getInt(0));
				category.setName(cs.getString(1));
				category.setImage(cs.getString(2));
				category.setNum(cs.getInt(3));
				list.add(category);
			} while (cs.moveToNext());
		}
		cs.close();
		MySQLite.closeSession();
		return list;
	}
}
