/*
 * Settings screen that acts on the position of the tapped row. Row 1 shows the progress dialog and
 * starts Update_Task, which sends a signed request off the main thread. onPostExecute dismisses
 * the dialog, reads edition and download from the JSON reply and compares edition with
 * getVersionName through isNewer. It then either opens showUpdateDialog or shows a toast. The
 * other rows open screens or a share chooser.
 */
package com.pelvavex.android.essayhot;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavex.android.essayhot.adapter.Setting_BaseAdapter;
import com.pelvavex.android.essayhot.model.HttpTool;
import com.pelvavex.android.essayhot.model.SignTool;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 设置界面: each row of Setting_BaseAdapter acts by its position.
 */
public class Setting_Index_Activity extends Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_index_layout);
		ImageView head_left = (ImageView) findViewById(R.id.head_left);
		head_left.setImageResource(R.drawable.fh);
		head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.head_title)).setText(R.string.setting);
		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
		lv_setting.setAdapter(new Setting_BaseAdapter(this));
		lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the row order of Setting_BaseAdapter; a position above 5 does
				// nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(Setting_Index_Activity.this, Setting_Favorites_Activity.class));
					break;
				case 1:
					// Shown before the task starts; onPostExecute dismisses it on success and on
					// failure alike.
					progressDialog.show();
					new Update_Task().execute();
					break;
				case 2:
					startActivity(new Intent(Setting_Index_Activity.this, Setting_Proposal_Activity.class));
					break;
				case 3:
					startActivity(new Intent(Setting_Index_Activity.this, Setting_About_Activity.class));
					break;
				case 4:
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, "我正在用" + getString(R.string.app_name) + ",时政热点、范文和名言佳句随时看,推荐给你!");
					startActivity(Intent.createChooser(share, "分享给好友"));
					break;
				case 5:
					startActivity(new Intent(Setting_Index_Activity.this, Setting_MoreApp_Activity.class));
					break;
				}
			}
		});
	}

	/**
	 * true when edition a is newer than b, compared number by number: 1.10 is newer than 1.9.
	 */
	static boolean isNewer(String a, String b) {
		// split takes a regex, so the dot is escaped; a part that is not a number, or an empty
		// string, makes parseInt throw.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A part that one side lacks counts as 0, so "2" and "2.0" compare equal: m=2 and n=2,
			// then m=0 and n=0, and the loop ends.
			int m = i < x.length ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m > n;
			}
		}
		// Editions that match part for part are not newer.
		return false;
	}

	private void showUpdateDialog(String edition, final String download) {
		final Dialog dialog = new Dialog(this, R.style.Setting_User_login_Ok_Dialog_Style);
		View view = getLayoutInflater().inflate(R.layout.setting_appupdate_ok, null);
		((TextView) view.findViewById(R.id.appupdate_ok_text)).setText("发现新版本 V" + edition + ",是否下载更新?");
		view.findViewById(R.id.s_appupdate_ok_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The download string is parsed as a Uri and handed to whatever app handles
				// ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download)));
			}
		});
		view.findViewById(R.id.s_appupdate_ok_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 检查更新: asks the app-service server for the newest edition and its download link.
	 */
	class Update_Task extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			ArrayList<String> vallist = new ArrayList<String>();
			// The values are joined in this order, app, request_type and s, which is the order the
			// same values take in the query string below.
			vallist.add("8");
			vallist.add("pelvavex_app_update");
			vallist.add("android");
			String sign_str = new SignTool().getSign(vallist);
			// HttpTool.getData returns an empty string instead of null when the request fails.
			return HttpTool.getData("http://app.example/phone_api/return_url2.php?app=8&request_type=pelvavex_app_update&s=android&sign=" + sign_str);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// An empty or malformed reply, a missing key, or an edition part that is not a number
			// all fall into the catch and show the no-network toast.
			try {
				JSONObject jo = new JSONObject(result);
				String edition = jo.getString("edition");
				if (isNewer(edition, getVersionName())) {
					showUpdateDialog(edition, jo.getString("download"));
				} else {
					toast.setText(R.string.setting_updateing_ok);
					toast.show();
				}
			} catch (Exception e) {
				toast.setText(R.string.setting_more_nonet);
				toast.show();
			}
		}
	}
}
