package vn.lanvetra.speak.mySql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Callers open a session, use writer or reader, then close it.
 */
public class MySQLite {
	public static SQLiteDatabase writer;
	public static SQLiteDatabase reader;
	private static Helper helper;
	private static Context helperContext;

	public static void openSession(Context context) {
		Context app = context.getApplicationContext();
		// One helper for the application; a new one only when the application changes.
		if (helper == null || helperContext != app) {
			helper = new Helper(app);
			helperContext = app;
		}
		writer = helper.getWritableDatabase();
		reader = helper.getReadableDatabase();
	}

	/**
	 * Closes the database; the next openSession opens it again.
	 */
	public static void closeSession() {
		helper.close();
	}

	public static void beginTran() {
		writer.beginTransaction();
	}

	public static void endTran() {
		writer.setTransactionSuccessful();
		writer.endTransaction();
	}

	private static class Helper extends SQLiteOpenHelper {
		private static final String DB_NAME = "speak.db";
		private static final int DB_VERSION = 1;

		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		// Column order matters: the *SQL classes read SELECT * by position.
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE tableCategory (category_id INTEGER, category_name TEXT,"
					+ " category_img TEXT, category_num INTEGER)");
			db.execSQL("CREATE TABLE tableListTitle (title_id TEXT, title_category INTEGER,"
					+ " title_lesson INTEGER, title_text TEXT,"
					+ " title_num_true INTEGER DEFAULT 0, title_col_view_ads INTEGER DEFAULT 0)");
			// A word's audio is unique, so reloading the word list adds no second copy of a word.
			db.execSQL("CREATE TABLE table_practice ("
					+ "table_practice_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " table_practice_text TEXT, table_practice_audio TEXT UNIQUE,"
					+ " table_practice_number INTEGER DEFAULT 0, table_practice_score INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE table_score ("
					+ "table_score_id INTEGER PRIMARY KEY AUTOINCREMENT, table_score_score INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// only version 1 exists
		}
	}
}
