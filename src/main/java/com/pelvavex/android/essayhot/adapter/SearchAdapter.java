/*
 * Adapts the article list inside a NewEntity for a ListView and shows each item's title. The
 * adapter reads the entity's list directly, so after the caller changes that list it must call
 * notifyDataSetChanged.
 */
package com.pelvavex.android.essayhot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.android.essayhot.R;
import com.pelvavex.android.essayhot.entity.NewEntity;

/**
 * 搜索结果的适配器: one row per article in the entity's list, which the caller fills.
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private NewEntity newEntity;

	public SearchAdapter(Context context, NewEntity newEntity) {
		this.context = context;
		this.newEntity = newEntity;
	}

	@Override
	public int getCount() {
		return newEntity.list.size();
	}

	@Override
	public Object getItem(int position) {
		return newEntity.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is none to recycle; a recycled row keeps its
			// views and only its title text is reset.
			convertView = View.inflate(context, R.layout.item_search, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(newEntity.list.get(position).title);
		return convertView;
	}
}
