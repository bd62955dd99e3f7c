/*
 * Pages through a fixed list of ImageViews in a ViewPager. instantiateItem adds a position's view
 * and returns that same view as the page key, and destroyItem removes it again.
 */
package com.pelvavex.android.essayhot.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页的适配器: one page per image.
 */
public class Splash_PagerAdapter extends PagerAdapter {
	private List<ImageView> lists;

	public Splash_PagerAdapter(List<ImageView> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test works only because instantiateItem returns the view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(lists.get(position));
		return lists.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(lists.get(position));
	}
}
