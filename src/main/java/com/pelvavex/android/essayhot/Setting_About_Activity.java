/*
 * Shows the about screen: the back arrow finishes the activity, the header reads "关于我们", and the
 * version line joins the app name with the inherited getVersionName().
 */
package com.pelvavex.android.essayhot;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于界面
 *
 */
public class Setting_About_Activity extends Base_Activity {
	private ImageView back = null;


	private TextView title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);

		back = (ImageView) findViewById(R.id.head_left);
		back.setImageResource(R.drawable.fh);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting_About_Activity.this.finish();
			}
		});

		title = (TextView) findViewById(R.id.head_title);
		title.setText("关于我们");

		TextView version_text = (TextView)findViewById(R.id.setting_about_version_text);
		version_text.setText("申论热点 V"+getVersionName());
	}

}
