/*
 * Exercises Index_Activity, whose ViewPager holds one article list per category, against the local
 * server. A list is found by walking the pager's children and reading the category from its first
 * article, because nothing else ties a child view to its page. Row counts take two off the adapter
 * count to drop the entries that are not articles. Tests cover tab switching, paging, pull-down
 * reload, failure toasts, opening an article and the double-back exit.
 */
package com.pelvavex.android.essayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.Permission;

import stubserver.StubServer;

public class HomeTest extends AppTestBase {

	/**
	 * Set by openHome, or directly by a test's own launch; list() reads from it.
	 */
	private Activity home;

	/**
	 * Returns the list for the given zero-based category, but only once it has a visible article
	 * row and more than two adapter entries, meaning at least one article. Otherwise it returns
	 * null, which callers treat as not loaded yet.
	 */
	private ListView list(int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
			TextView first = list.getChildCount() > 1 ? (TextView) list.getChildAt(1).findViewById(R.id.tv_title) : null;
			if (first != null && list.getAdapter().getCount() > 2 && page == pageOf(list)) {
				return list;
			}
		}
		return null;
	}

	/** The category of a list, read from its first row's article. */
	private static int pageOf(ListView list) {
		// Position 1 is the first article. typeid counts from 1 while pages count from 0, so a
		// typeid of "4" maps to page 3.
		Object item = list.getAdapter().getItem(1);
		return Integer.parseInt(((com.pelvavex.android.essayhot.entity.NewEntity.NewItemEntity) item).typeid) - 1;
	}

	private ListView openHome() {
		home = launch(Index_Activity.class);
		waitUntil(() -> list(0) != null);
		return list(0);
	}

	private static int rows(ListView list) {
		// Two adapter entries are not articles, so they are subtracted. For example, an adapter
		// count of 12 means 10 rows.
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void openingShowsFirstPageOfCategoryOne() {
		ListView list = openHome();
		assertEquals(10, rows(list));
		assertEquals("乡村振兴的新路径", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText());
		assertEquals("申论热点", text(home, R.id.head_title));
		assertTrue(shown(home, R.id.head_right));
	}

	@Test
	public void tabTapOrSwipeLoadsCategoryAndMovesRedLine() {
		openHome();
		// The selected tab is expected to take this colour, and the other tabs must not.
		int red = home.getResources().getColor(R.color.color_dc2e2f);
		TextView tab = (TextView) home.findViewById(R.id.news_ztfw);
		tab.performClick();
		waitUntil(() -> list(3) != null);
		assertEquals(3, rows(list(3)));
		assertEquals(red, tab.getCurrentTextColor());
		assertTrue(((TextView) home.findViewById(R.id.news_tjrd)).getCurrentTextColor() != red);
		// The red line's position is its left margin. Page 3 puts it right of page 1, so moving
		// back to page 1 must make the margin smaller.
		int margin = ((RelativeLayout.LayoutParams) home.findViewById(R.id.red_line).getLayoutParams()).leftMargin;
		assertTrue(margin > 0);

		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
		waitUntil(() -> list(1) != null);
		assertEquals(red, ((TextView) home.findViewById(R.id.news_sdjx)).getCurrentTextColor());
		assertTrue(((RelativeLayout.LayoutParams) home.findViewById(R.id.red_line).getLayoutParams()).leftMargin < margin);
	}

	/**
	 * Sends a down at the first y, a move at every y including the first, and an up at the last,
	 * all at x 50, like a finger pulling the list downwards.
	 */
	private static void drag(View view, int... ys) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int y : ys) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	@Test
	public void loadMoreAppendsPageTwoAndPullDownReloadsPageOne() throws InterruptedException {
		ListView list = openHome();
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		waitUntil(() -> rows(list) == 12);
		assertEquals(View.GONE, footer.getVisibility());

		// A 20-pixel drag is expected to be too short to reload, so the 12 rows stay. The drag to
		// 400 reloads page one, which leaves 10 rows and makes the footer visible again.
		drag(list, 20, 30, 40);
		waitUntil(() -> true);
		assertEquals(12, rows(list));
		drag(list, 20, 60, 120, 200, 300, 400);
		waitUntil(() -> rows(list) == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// Category 2 loads through its own task, whose answer must change the list only on the main thread.
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
		waitUntil(() -> list(1) != null);
		ListView other = list(1);
		other.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(() -> rows(other) == 13);
		drag(other, 20, 60, 120, 200, 300, 400);
		// Real time passes here without the main looper running, so the row count must still be 13
		// until the looper runs again in the wait below.
		Thread.sleep(1000);
		assertEquals(13, rows(other));
		waitUntil(() -> rows(other) == 10);
	}

	@Test
	public void serverStoppedShowsNoNetworkToastAndKeepsList() {
		ListView list = openHome();
		// The server is stopped only after the first page has loaded, so the load-more request
		// fails while the rows already shown stay.
		StubServer.stop();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(() -> toastShown(home.getString(R.string.toast_nonetwork_text)));
		assertEquals(10, rows(list));
	}

	@Test
	public void emptyOrBrokenAnswerClosesLoadingAndSaysNoNetworkOffCategoryOne() throws IOException {
		// Each body must close the loading dialog and show the no-network toast: an empty body, a
		// flag of 0 with a null list, and an empty object. The toast record is reset each round,
		// so the check sees only this launch's toast.
		for (String body : new String[] { "", "{\"flag\":\"0\",\"list\":null}", "{}" }) {
			ShadowToast.reset();
			answerEveryRequestWith(body);
			home = launch(Index_Activity.class);
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && toastShown(home.getString(R.string.toast_nonetwork_text)));
		}
	}

	@Test
	public void tappingAnArticleOpensItsPage() {
		ListView list = openHome();
		// Child 2 is the second article row, whose id is 2. A title_tag of 0 matches the first
		// category.
		list.getChildAt(2).performClick();
		Intent detail = started(home);
		assertEquals(New_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals(0, detail.getIntExtra("title_tag", -1));
	}

	@Test
	public void backTwiceLeavesAndOnceShowsHint() {
		openHome();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertTrue(toastShown("再按一次退出申论热点"));
		assertTrue(!home.isFinishing());
		// A security manager that allows everything except exit turns System.exit into a
		// SecurityException. The test then survives the second back press and can read the exit
		// status from the message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(back);
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally, so later tests in the same JVM run without it.
			System.setSecurityManager(null);
		}
		assertTrue(home.isFinishing());
	}
}
