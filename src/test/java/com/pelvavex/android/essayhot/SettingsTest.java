/*
 * Walks the settings screen reached from the home screen's head_left. Each list row starts its own
 * screen or a share chooser, and the favourites, update, feedback, about and more-apps screens are
 * then checked against the local server. Favourites are created by opening articles and tapping
 * their favourite button. StubServer's static edition field and its feedback file are changed or
 * read directly to check the update and feedback paths.
 */
package com.pelvavex.android.essayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import stubserver.StubServer;

public class SettingsTest extends AppTestBase {

	/** Opens settings from the home screen's head_left. */
	private Activity openSettings() {
		Activity home = launch(Index_Activity.class);
		home.findViewById(R.id.head_left).performClick();
		return launch(started(home));
	}

	/**
	 * The null view passed here means a row's handler must work from the position alone.
	 */
	private static void tapRow(Activity settings, int position) {
		((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(null, position, position);
	}

	/**
	 * Opens settings, taps the row, then builds the activity that the row started.
	 */
	private Activity openRow(int position) {
		Activity settings = openSettings();
		tapRow(settings, position);
		return launch(started(settings));
	}

	@Test
	public void rowsOpenTheirScreensAndShare() {
		Activity settings = openSettings();
		assertEquals("设置", text(settings, R.id.head_title));
		// Rows 1 and 4 start no screen of their own: row 1 runs the update check, and row 4 is
		// checked below as a share chooser.
		Class<?>[] screens = { Setting_Favorites_Activity.class, null, Setting_Proposal_Activity.class,
				Setting_About_Activity.class, null, Setting_MoreApp_Activity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				tapRow(settings, i);
				assertEquals(screens[i].getName(), started(settings).getComponent().getClassName());
			}
		}
		tapRow(settings, 4);
		Intent chooser = started(settings);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("申论热点"));
	}

	/**
	 * Opens the article in the detail screen, waits for its favourite bar, and taps the favourite
	 * button once, which keeps an article that was not kept before.
	 */
	private static Activity keep(String id) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), New_Detail_Activity.class);
		intent.putExtra("id", id);
		intent.putExtra("title_tag", 0);
		Activity detail = launch(intent);
		waitUntil(() -> shown(detail, R.id.rl_zt_sc));
		detail.findViewById(R.id.rl_sc).performClick();
		return detail;
	}

	@Test
	public void favouritesListNewestFirstOpenAndUnkeep() {
		keep("1");
		keep("3");
		Activity settings = openSettings();
		tapRow(settings, 0);
		// Built with a controller instead of launch, so the test can later pause and resume it and
		// see the list rebuilt.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Setting_Favorites_Activity.class, started(settings)).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_favorites);
		assertEquals(2, list.getAdapter().getCount());
		// Article 3 was kept last and appears first, so the list is in newest-first order.
		assertEquals("生态文明建设的实践", ((TextView) list.getChildAt(0).findViewById(R.id.tv_favorites_title)).getText());
		assertEquals("乡村振兴的新路径", ((TextView) list.getChildAt(1).findViewById(R.id.tv_favorites_title)).getText());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = launch(started(controller.get()));
		waitUntil(() -> shown(detail, R.id.rl_zt_sc));
		assertEquals("生态文明建设的实践", text(detail, R.id.tv_title_details));
		detail.findViewById(R.id.rl_sc).performClick();
		// Pausing and resuming has the screen read the favourites again. After article 3 is
		// unkept, one row is left.
		controller.pause().resume();
		list = (ListView) controller.get().findViewById(R.id.lv_favorites);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void updateCheckOffersNewerEditionOrSaysNewest() {
		Activity settings = openSettings();
		tapRow(settings, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.appupdate_ok_text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The server's edition 1.1 is newer than the installed 1.0 that the about screen shows, so
		// a dialog offers the update.
		assertTrue(((TextView) dialog.findViewById(R.id.appupdate_ok_text)).getText().toString().contains("1.1"));
		dialog.findViewById(R.id.s_appupdate_ok_yes).performClick();
		Intent link = started(settings);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://app.example/download/essayhot.apk", link.getDataString());

		// An edition equal to the installed one must give the already-newest toast. The finally
		// block restores the static field so other tests see 1.1.
		StubServer.edition = "1.0";
		try {
			tapRow(settings, 1);
			waitUntil(() -> toastShown("已是最新版本"));
		} finally {
			StubServer.edition = "1.1";
		}
	}

	@Test
	public void feedbackNeedsTextThenReachesServer() throws Exception {
		Activity proposal = openRow(2);
		// Feedback is appended to one file across tests, so the file's length before submitting
		// marks where this test's line starts.
		long before = Files.exists(StubServer.FEEDBACK) ? Files.size(StubServer.FEEDBACK) : 0;
		proposal.findViewById(R.id.setting_proposal_submit).performClick();
		assertTrue(toastShown("请填写反馈内容"));
		((EditText) proposal.findViewById(R.id.setting_proposal_text_edittext)).setText("希望增加 夜间模式");
		((EditText) proposal.findViewById(R.id.et_phonenum_setting_proposal)).setText("13800000000");
		proposal.findViewById(R.id.setting_proposal_submit).performClick();
		waitUntil(() -> toastShown("提交成功"));
		assertTrue(proposal.isFinishing());
		byte[] all = Files.readAllBytes(StubServer.FEEDBACK);
		// Only the bytes after that earlier length are decoded. The server writes the contact, a
		// tab, the text and a newline for each submission.
		String kept = new String(all, (int) before, all.length - (int) before, "UTF-8");
		assertEquals("13800000000\t希望增加 夜间模式\n", kept);
	}

	@Test
	public void aboutShowsVersionName() {
		Activity about = openRow(3);
		assertEquals("申论热点 V1.0", text(about, R.id.setting_about_version_text));
	}

	@Test
	public void moreAppsShowAndDownloadOpensLink() {
		Activity more = openRow(5);
		LinearLayout apps = (LinearLayout) more.findViewById(R.id.setting_moreapp_itemlist);
		waitUntil(() -> apps.getChildCount() == 2);
		LinearLayout first = (LinearLayout) apps.getChildAt(0);
		assertEquals("公考题库", ((TextView) first.findViewById(R.id.setting_moreapp_item_name)).getText());
		assertEquals("大小:8.6M  |  版本:2.3", ((TextView) first.findViewById(R.id.setting_moreapp_item_v)).getText());
		assertEquals("历年真题与专项练习", ((TextView) first.findViewById(R.id.setting_moreapp_item_infos)).getText());
		ImageView icon = (ImageView) first.findViewById(R.id.setting_moreapp_item_icon);
		// The icon loads separately from the text, so the test waits for it before tapping
		// download.
		waitUntil(() -> icon.getDrawable() != null);
		first.findViewById(R.id.setting_moreapp_item_download).performClick();
		assertEquals("http://app.example/download/tiku.apk", started(more).getDataString());
	}

	@Test
	public void moreAppsWithServerStoppedSaysNoMore() {
		// With the server stopped before the screen opens, the app list fails to load, which must
		// show the no-more view and hide the loading image.
		StubServer.stop();
		Activity more = openRow(5);
		waitUntil(() -> shown(more, R.id.setting_moreapp_nomore));
		assertFalse(shown(more, R.id.iv_loading));
	}
}
