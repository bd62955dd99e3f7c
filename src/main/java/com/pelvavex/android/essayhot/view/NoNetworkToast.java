/*
 * Shows a caller-supplied view as a toast with the given duration. The Toast is created on the
 * first show, and later calls reuse it together with its view and settings.
 */
package com.pelvavex.android.essayhot.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class NoNetworkToast {
	private View view;
	private int duration;
	private Context context;
	private Toast toast;

	public NoNetworkToast(Context context, int duration, View view) {
		this.context = context;
		this.duration = duration;
		this.view = view;
	}

	public void show() {
		// The Toast is built once and reused by later show calls.
		if (toast == null) {
			toast = new Toast(context);
			toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
			toast.setDuration(duration);
			toast.setView(view);
		}
		toast.show();
	}

}
