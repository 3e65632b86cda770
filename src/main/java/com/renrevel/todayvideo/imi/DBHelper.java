/*
 * Keeps one shared SQLite helper for the imi table. setContext supplies the Context used when the
 * first getInstance builds the helper and opens a writable database, which getSqldb then returns.
 * releaseInstance closes that database and clears the singleton, so the next getInstance opens a
 * fresh one.
 */
package com.renrevel.todayvideo.imi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static Context sContext = null;
	private static DBHelper dbHelper = null;
	public static void setContext(Context context) {
		sContext = context;
	}

	public static DBHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(sContext);
			// openDb reads the static dbHelper field, so it has to run after the assignment above.
			dbHelper.openDb();
		}
		return dbHelper;
	}

	public static void releaseInstance() {
		if (dbHelper != null) {
			dbHelper.closeDb();
		}
		dbHelper = null;
	}
	private static final String DATABASE_NAME = "videotoday.db";
	private static final int DATABASE_VERSION = 2;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or unique constraint; one row per uid and type, kept so only by ImiDao.addImiToDB
		// checking first.
		db.execSQL("CREATE TABLE IF NOT EXISTS imi(" +
				"uid INTEGER," +
				"roomPeople INTEGER," +
				"roomId VARCHAR(255)," +
				"nickName VARCHAR(255)," +
				"isLive VARCHAR(255)," +
				"type VARCHAR(255)," +
				"imgUrl  VARCHAR(255))");
	}

	/**
	 * Nothing is migrated, so an existing imi table keeps its old columns whatever the version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	private SQLiteDatabase sqldb;

	/**
	 * 打开数据库方法
	 * 
	 * @return 打开失败时为true
	 */
	private boolean openDb() {
		sqldb = dbHelper.getWritableDatabase();
		return sqldb == null ? true : false;
	}

	/**
	 * 关闭数据库方法
	 */
	private void closeDb() {
		sqldb.close();
		sqldb = null;
	}

	public SQLiteDatabase getSqldb() {
		return sqldb;
	}
}
