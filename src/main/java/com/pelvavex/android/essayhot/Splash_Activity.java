package com.pelvavex.android.essayhot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvavex.android.essayhot.adapter.Splash_PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Splash_Activity extends Base_Activity {

	private List<ImageView> lists;
	private ViewPager vp_ViewPager;
	private Splash_PagerAdapter adapter;
	private SharedPreferences sp;
	private boolean isNavigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity_layout);

		/*
		 * isNavigation is true once the guide pages have been passed; launch
		 * then jumps straight to the home page
		 */
		sp = getSharedPreferences("config", MODE_PRIVATE);
		isNavigation = sp.getBoolean("isNavigation", false);
		if (isNavigation) {
			// here is not the first time I started this screen, directly into
			// the home page
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(),
							Index_Activity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		} else {
			// first display the guide pages; touching the last one opens
			// the home page
			setContentView(R.layout.welcome_activity_layout);
			vp_ViewPager = (ViewPager) findViewById(R.id.vp_ViewPager);
			lists = new ArrayList<ImageView>();
			initIcon();
			adapter = new Splash_PagerAdapter(lists);
			vp_ViewPager.setAdapter(adapter);
			vp_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// state change
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				// scroll
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				// select Page
				@Override
				public void onPageSelected(int position) {
					final SharedPreferences.Editor editor = sp.edit();
					// on the last page, a touch leaves the guide
					if (position == lists.size() - 1) {
						vp_ViewPager.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									Intent intent = new Intent(
											Splash_Activity.this,
											Index_Activity.class);
									startActivity(intent);
									finish();
									editor.putBoolean("isNavigation", true);
									editor.commit();
									break;
								}
								return true;
							}
						});
					}
				}
			});

		}

	}

	// initialize the guide images and add them to the list
	private void initIcon() {
		ImageView iv1 = new ImageView(this);
		iv1.setBackgroundResource(R.drawable.guide_1);
		lists.add(iv1);

		ImageView iv2 = new ImageView(this);
		iv2.setBackgroundResource(R.drawable.guide_2);
		lists.add(iv2);

		ImageView iv3 = new ImageView(this);
		iv3.setBackgroundResource(R.drawable.guide_3);
		lists.add(iv3);
	}

}
