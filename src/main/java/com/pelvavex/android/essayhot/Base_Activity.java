/*
 * Gives every subclass a progress dialog and a single reusable Toast, both built in onCreate, so a
 * subclass must call super.onCreate before it touches either one; getVersionName reads the
 * installed package's version name.
 */
package com.pelvavex.android.essayhot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of every screen: a progress dialog, a reusable toast and the app's version name.
 */
public class Base_Activity extends Activity {
	protected ProgressDialog progressDialog;
	protected Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载数据,请稍后...");
		// Built once with empty text, so callers change its text with setText and then show it,
		// and each new message takes the place of the last instead of queueing another toast.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	/**
	 * 获取清单文件中的版本名
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
