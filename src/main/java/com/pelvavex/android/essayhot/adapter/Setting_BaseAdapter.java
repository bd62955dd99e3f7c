/*
 * Feeds the settings list six fixed labels from textDatas, each row a single TextView from
 * setting_item_layout that is reused through a ViewHolder tag.
 */
package com.pelvavex.android.essayhot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.android.essayhot.R;

/**
 * 设置页面条目对应的适配器
 */
public class Setting_BaseAdapter extends BaseAdapter {
	private Context context ;
	/**
	 * Position n shows textDatas[n]; getCount returns the array's length, 6.
	 */
	private String[] textDatas = {"我的收藏" , "检查更新" , "意见反馈" , "关于" , "分享给好友" , "更多应用"} ;
	
	public Setting_BaseAdapter(Context context){
		this.context = context ;
	}

	@Override
	public int getCount() {
		return textDatas != null ? textDatas.length : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return textDatas != null ? textDatas[position] : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder  = null ;
		// A recycled row reuses the holder stored as its tag; a new row is inflated and its
		// TextView looked up once.
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag() ;
		}else{
			holder = new ViewHolder() ;
			convertView = View.inflate(context, R.layout.setting_item_layout, null) ;
			// 初始化控件
			holder.tv_textSetting = (TextView) convertView.findViewById(R.id.tv_textSetting) ;
			convertView.setTag(holder) ;
		}
		holder.tv_textSetting.setText(textDatas[position]);
		return convertView ;
	}
	class ViewHolder{
		TextView tv_textSetting;
	}

}
