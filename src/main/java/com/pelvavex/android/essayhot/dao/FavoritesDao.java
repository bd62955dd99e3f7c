/*
 * Opens the favorites database through FavoritesSQLiteOpenHelper and closes it again within each
 * call. insert and delete identify rows by the article id, and findAll returns every row newest
 * first as column-name-to-text maps.
 */
package com.pelvavex.android.essayhot.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvavex.android.essayhot.db.FavoritesSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏的增删查
 */
public class FavoritesDao {
	private FavoritesSQLiteOpenHelper helper;

	public FavoritesDao(Context context) {
		helper = new FavoritesSQLiteOpenHelper(context);
	}

	public void insert(String id, String title, int title_tag, String time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("title_tag", title_tag);
		values.put("time", time);
		// The table does not make id unique, so saving the same article twice leaves two rows;
		// delete then removes both.
		db.insert("favorites", null, values);
		db.close();
	}

	public void delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("favorites", "id = ?", new String[] { id });
		db.close();
	}

	/**
	 * 所有收藏, newest first: each row holds id, title, title_tag and time.
	 */
	public ArrayList<HashMap<String, String>> findAll() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The autoincrement _id grows with each insert, so descending order puts the most recently
		// saved row first.
		Cursor cursor = db.query("favorites", new String[] { "id", "title", "title_tag", "time" }, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// getString gives the integer title_tag as its decimal text, so callers have to
				// parse it back.
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}
}
