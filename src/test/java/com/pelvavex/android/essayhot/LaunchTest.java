/*
 * Checks the launcher path through Splash_Activity. On a first start it shows three guide pages,
 * and a touch on the last one opens Index_Activity and sets isNavigation in the config
 * preferences. Once that flag is set, the guide is skipped and the home screen opens after a
 * delay.
 */
package com.pelvavex.android.essayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	private Activity launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@Test
	public void firstStartShowsGuideAndTouchOnLastPageOpensHome() {
		Activity splash = launcher();
		assertEquals(Splash_Activity.class, splash.getClass());
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_ViewPager);
		assertEquals(3, guide.getAdapter().getCount());
		guide.setCurrentItem(2);
		// Only an ACTION_UP is sent, and it is on page index 2, the last of the three pages.
		guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(Index_Activity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(splash.getSharedPreferences("config", 0).getBoolean("isNavigation", false));
	}

	@Test
	public void laterStartOpensHomeAfterOneSecondWithoutGuide() {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isNavigation", true).commit();
		Activity splash = launcher();
		assertNull(splash.findViewById(R.id.vp_ViewPager));
		// Advancing the main looper's clock by 900 ms and then by 200 ms brackets the delay:
		// nothing has started by 900 ms, and the home screen has started by 1100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent home = started(splash);
		assertEquals(Index_Activity.class.getName(), home.getComponent().getClassName());
	}
}
