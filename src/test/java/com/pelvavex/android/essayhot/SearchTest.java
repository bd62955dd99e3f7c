/*
 * Drives the search screen reached from the home screen's head_right button. A keyword is typed
 * and submitted with an Enter key down and up, and results are read through the list's adapter,
 * less two entries that are not results. Tests check the result header, paging ten at a time, the
 * no-data toast, opening a result, cancel and two failure toasts.
 */
package com.pelvavex.android.essayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SearchTest extends AppTestBase {

	private Activity search;

	/** Opens search from the home screen's search button. */
	private Activity openSearch() {
		Activity home = launch(Index_Activity.class);
		home.findViewById(R.id.head_right).performClick();
		// The search screen is built from the intent that the home screen started, not created
		// directly.
		search = launch(started(home));
		return search;
	}

	private void searchFor(String keyword) {
		EditText field = (EditText) search.findViewById(R.id.search_et);
		field.setText(keyword);
		// Enter is sent as both a down and an up event, as a keyboard would send it.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.search_lv);
	}

	private int rows() {
		return results().getAdapter().getCount() - 2;
	}

	@Test
	public void keywordShowsFirstTenMatchesUnderResultHeader() {
		openSearch();
		searchFor("的");
		waitUntil(() -> rows() == 10);
		assertTrue(shown(search, R.id.search_result));
		assertEquals("乡村振兴的新路径", ((com.pelvavex.android.essayhot.entity.NewEntity.NewItemEntity) results().getAdapter().getItem(1)).title);
	}

	@Test
	public void loadMoreAppendsNextPageAndSwitchesOffOnShortPage() {
		openSearch();
		searchFor("的");
		waitUntil(() -> rows() == 10);
		View footer = results().findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// A second page of three results makes 13 rows. A page shorter than ten switches the
		// footer off.
		waitUntil(() -> rows() == 13);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void keywordWithoutMatchesSaysNoDataAndHidesHeader() {
		openSearch();
		searchFor("的");
		waitUntil(() -> rows() == 10);
		searchFor("不存在");
		waitUntil(() -> rows() == 0);
		assertTrue(toastShown("没有数据!"));
		assertFalse(shown(search, R.id.search_result));
	}

	@Test
	public void tappingResultOpensArticleWithCategory() {
		openSearch();
		searchFor("碳达峰");
		waitUntil(() -> rows() == 1);
		// Position 1 is the first result after the header. The intent is expected to carry this
		// result's id 15 and a title_tag of 1.
		results().performItemClick(null, 1, 1);
		Intent detail = started(search);
		assertEquals(New_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("15", detail.getStringExtra("id"));
		assertEquals(1, detail.getIntExtra("title_tag", -1));
	}

	@Test
	public void cancelClosesTheScreen() {
		openSearch();
		search.findViewById(R.id.search_cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void answerWithoutFlagSaysNetworkFailed() throws Exception {
		// An empty JSON object has no flag, and that must give the network-failed toast rather
		// than the no-data one.
		answerEveryRequestWith("{}");
		openSearch();
		searchFor("的");
		waitUntil(() -> ShadowToast.showedToast("网络连接失败,请您检查您的网络"));
	}

	@Test
	public void serverStoppedShowsNoNetworkToast() {
		openSearch();
		StubServer.stop();
		searchFor("的");
		waitUntil(() -> toastShown(search.getString(R.string.toast_nonetwork_text)));
	}
}
