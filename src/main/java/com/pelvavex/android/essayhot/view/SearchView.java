/*
 * Compound view that inflates layout search into itself and exposes the keyword field and the
 * cancel control, so the hosting screen attaches their behaviour.
 */
package com.pelvavex.android.essayhot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.android.essayhot.R;

/**
 * 搜索框: the keyword field and its cancel control, from layout search.
 */
public class SearchView extends LinearLayout {
	private EditText searchEt;
	private TextView searchCancel;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated views to this LinearLayout, which is why
		// the findViewById calls below find them.
		View.inflate(context, R.layout.search, this);
		searchEt = (EditText) findViewById(R.id.search_et);
		searchCancel = (TextView) findViewById(R.id.search_cancel);
	}

	public EditText getSearchEt() {
		return searchEt;
	}

	public TextView getSearchCancel() {
		return searchCancel;
	}
}
