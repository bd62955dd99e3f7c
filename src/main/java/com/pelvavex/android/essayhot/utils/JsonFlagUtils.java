package com.pelvavex.android.essayhot.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

public class JsonFlagUtils {
	
	/**
	 * A flag of "1" calls success. An empty flag, or one that could not be read, calls nonetwork.
	 * Any other value calls error. Exactly one callback runs.
	 */
	public static boolean isSuccessJson(JSONObject resultJsonobj , final Context context ,OnJsonFlagListener onJsonFlagListener) {
		String flag = "";
		boolean isSuccess = false;
		try {
			flag = resultJsonobj.getString("flag");
		} catch (Exception e) {
			e.printStackTrace();
			// Shown only when the flag cannot be read, for example when the key is absent or the
			// object is null. Posted to the UI thread, because the check may run on a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "网络连接失败,请您检查您的网络",
							Toast.LENGTH_LONG).show();
				}
			});
		}

		if ("1".equals(flag)) {
			isSuccess = true;
			onJsonFlagListener.success();
		} else if (TextUtils.isEmpty(flag)) {

			isSuccess = false;
			onJsonFlagListener.nonetwork();
		}

		else {
			isSuccess = false;
			
			onJsonFlagListener.error();
			
		}
		return isSuccess;

	}
	
	public static boolean isSuccessJson(JSONObject resultJsonobj , final Activity activity) {
		
		
		return isSuccessJson(resultJsonobj, activity, new OnJsonFlagListener() {
			
			@Override
			public void success() {
				
			}
			
			@Override
			public void nonetwork() {
				
			}
			
			@Override
			public void error() {
				
				// Posted to the UI thread so the toast can show when the check runs on a worker
				// thread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, "网络连接失败,请您检查您的网络",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});

	}

}
