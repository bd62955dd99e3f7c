/*
 * Backs one news page's list: each row shows an item's title and description. Tapping a row opens
 * New_Detail_Activity with the item's id and the page's title_tag. The list it holds is the one
 * News_PagerView_Adapter fills, so changes there show after notifyDataSetChanged.
 */
package com.pelvavex.android.essayhot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.android.essayhot.New_Detail_Activity;
import com.pelvavex.android.essayhot.R;
import com.pelvavex.android.essayhot.entity.NewEntity.NewItemEntity;

import java.util.ArrayList;

public class News_listView_Adapter extends BaseAdapter {
	private ArrayList<NewItemEntity> itemEntityList;
	private Activity activity;
	private static final String TAG = null;
	/**
	 * The pager position of the owning page, forwarded to the detail screen as "title_tag".
	 */
	private int title_tag;

	/**
	 * A null list is replaced by an empty one so getCount returns 0; a non-null list is kept by
	 * reference, so the caller's later additions appear here.
	 */
	public void setExams(ArrayList<NewItemEntity> exams) {
		if (exams != null) {
			this.itemEntityList = exams;
		} else {
			itemEntityList = new ArrayList<NewItemEntity>();
		}
	}

	public News_listView_Adapter(Activity activity, ArrayList<NewItemEntity> itemEntityList, int title_tag) {
		super();
		this.activity = activity;
		setExams(itemEntityList);
		this.title_tag = title_tag;
	}

	@Override
	public int getCount() {
		return itemEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a new row
		// is inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.infos_listview_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		}
		holder.tv_title.setText(itemEntityList.get(position).title);
		holder.tv_desc.setText(itemEntityList.get(position).desp);

		// The listener is set on every bind so that a recycled row opens the item at its current
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, New_Detail_Activity.class);
				intent.putExtra("id", itemEntityList.get(position).id);
				intent.putExtra("title_tag", title_tag);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_desc;
	}
}
