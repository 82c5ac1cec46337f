/*
 * Defines the app's SQLite schema: a user table keyed by uid and a message table with
 * auto-numbered rows, created on first open and partly rebuilt when the version changes.
 */
package cn.prirotia.shen.commercial.affairs.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	//创建table
		public DBHelper(Context context) {
			// Version 2; raising this number makes SQLiteOpenHelper call onUpgrade on the next
			// open.
			super(context, "commercialdatabase", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS  user (uid TEXT PRIMARY KEY ,"
					+"username TEXT, lastmsg TEXT, chattime TEXT,unreadmsgnum TEXT,img TEXT)");
			// isgroup defaults to the value 0 when an insert omits it, and the autoincrement _id
			// gives the insertion order that queries sorting by _id rely on.
			db.execSQL("CREATE TABLE IF NOT EXISTS  message(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"isgroup TEXT DEFAULT 0,fromuid TEXT,msg TEXT,chattime TEXT,touid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only user is dropped, so onCreate recreates it empty while its IF NOT EXISTS leaves
			// message and its rows as they were.
			if (oldVersion != newVersion){
				db.execSQL("DROP TABLE IF EXISTS user");
				onCreate(db);
			}
		}

}
