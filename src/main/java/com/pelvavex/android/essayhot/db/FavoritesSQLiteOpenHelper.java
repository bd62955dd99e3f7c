/*
 * Creates favorites.db at schema version 1 with a single favorites table. onUpgrade is empty, so
 * raising the version number alone leaves existing tables as they are.
 */
package com.pelvavex.android.essayhot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏数据库 favorites.db: one row per kept article.
 */
public class FavoritesSQLiteOpenHelper extends SQLiteOpenHelper {

	public FavoritesSQLiteOpenHelper(Context context) {
		super(context, "favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id records insertion order for sorting, while id holds the article's own id and is not
		// constrained to be unique.
		db.execSQL("create table favorites (_id integer primary key autoincrement, id varchar(20), title varchar(200), title_tag integer, time varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
