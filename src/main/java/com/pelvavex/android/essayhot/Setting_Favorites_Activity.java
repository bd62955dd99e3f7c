/*
 * Shows the saved favorites, newest first, and opens New_Detail_Activity for the row that is
 * tapped. onResume reloads the list from FavoritesDao each time, so changes made on other screens
 * appear on return. The favorites field is shared by the adapter built in onResume and by the
 * click listener, which looks rows up in it by position.
 */
package com.pelvavex.android.essayhot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvavex.android.essayhot.dao.FavoritesDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏: the kept articles, newest first, read again each time the screen shows.
 */
public class Setting_Favorites_Activity extends Base_Activity {
	private ListView lv_favorites;
	private ArrayList<HashMap<String, String>> favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_favorites_layout);
		ImageView back = (ImageView) findViewById(R.id.head_left);
		back.setImageResource(R.drawable.fh);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.head_title)).setText(R.string.wdsc);
		lv_favorites = (ListView) findViewById(R.id.lv_favorites);
		lv_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Setting_Favorites_Activity.this, New_Detail_Activity.class);
				intent.putExtra("id", favorites.get(position).get("id"));
				// findAll returns every column as text, so the integer title_tag comes back as a
				// string and is parsed here; a value that is not a number throws
				// NumberFormatException.
				intent.putExtra("title_tag", Integer.parseInt(favorites.get(position).get("title_tag")));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the list and the adapter are replaced together, a tapped position always refers
		// to the list that is on screen.
		favorites = new FavoritesDao(this).findAll();
		lv_favorites.setAdapter(new SimpleAdapter(this, favorites, R.layout.favorite_listview_item,
				new String[] { "title", "time" }, new int[] { R.id.tv_favorites_title, R.id.tv_desc }));
	}
}
