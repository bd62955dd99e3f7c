/*
 * Drives New_Detail_Activity under Robolectric against the local server. Each test builds the
 * intent that a list row sends (an article id plus a title_tag), waits for the scroll view to
 * show, then taps views and checks the title, body, picture, related list, text size and favourite
 * state. Favourite state is read back from FavoritesDao rather than from the screen, so these
 * tests also pin down what the activity writes to the database.
 */
package com.pelvavex.android.essayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.android.essayhot.dao.FavoritesDao;
import com.pelvavex.android.essayhot.utils.URLImageParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

public class DetailTest extends AppTestBase {

	/** Opens an article as a list row of the given category does. */
	private Activity open(String id, int title_tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_Detail_Activity.class);
		intent.putExtra("id", id);
		intent.putExtra("title_tag", title_tag);
		return launch(intent);
	}

	/**
	 * The scroll view showing is taken as the sign that the article has loaded. A test that
	 * expects the load to fail calls open instead, because this helper would wait on a view that
	 * stays hidden.
	 */
	private Activity openLoaded(String id, int title_tag) {
		Activity detail = open(id, title_tag);
		waitUntil(() -> shown(detail, R.id.scrollview));
		return detail;
	}

	/**
	 * The body's picture becomes an ImageSpan in the spanned text. This returns the first span's
	 * drawable, or null when the body has no picture, so a caller that dereferences the result
	 * assumes a picture exists.
	 */
	private static Drawable picture(TextView body) {
		ImageSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.getText().length(), ImageSpan.class);
		return spans.length == 0 ? null : spans[0].getDrawable();
	}

	private static int keptIcon(Activity detail) {
		// The icon is identified by the resource id that Robolectric's shadow recorded when the
		// drawable was created, since the drawables themselves can't be compared for equality.
		return shadowOf(((ImageView) detail.findViewById(R.id.iv_sc)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Counts the favourites rows whose id matches. A duplicate insert therefore shows as 2 rather
	 * than being hidden, and 0 means the article is not kept.
	 */
	private static int favourites(String id) {
		int n = 0;
		for (java.util.Map<String, String> row : new FavoritesDao(RuntimeEnvironment.getApplication()).findAll()) {
			n += id.equals(row.get("id")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void openingShowsArticleWithPictureStatementAndRelated() {
		Activity detail = openLoaded("1", 0);
		assertEquals("推荐热点", text(detail, R.id.head_title));
		assertEquals("乡村振兴的新路径", text(detail, R.id.tv_title_details));
		// The expected time is 1765000000 minus 86400 seconds (one day), times 1000 to give
		// milliseconds, formatted in the JVM's default zone. The activity must format the
		// article's time with the same pattern for this to match.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((1765000000L - 86400) * 1000));
		assertEquals("来源 : 新华社    " + time, text(detail, R.id.tv_from_details));
		TextView body = (TextView) detail.findViewById(R.id.infos_text);
		assertTrue(body.getText().toString().contains("是当前的热点话题"));
		// The picture arrives asynchronously, so its drawable has zero width until the image has
		// loaded and been given bounds.
		waitUntil(() -> picture(body).getBounds().width() > 0);
		assertEquals("声明:本文仅供学习参考。", text(detail, R.id.shengming_text));
		assertTrue(shown(detail, R.id.infos_xgtj));
		assertEquals(11, ((LinearLayout) detail.findViewById(R.id.infos_xgtj_list)).getChildCount());
		assertTrue(shown(detail, R.id.rl_zt_sc));
	}

	@Test
	public void keptPictureIsDrawnAtOnceAndScaledToWidth() {
		openLoaded("1", 0);
		AtomicInteger loaded = new AtomicInteger();
		// Article 1 has already been opened, so the picture at this url is expected to be ready
		// without a new download, and the load listener must never fire.
		URLImageParser parser = new URLImageParser(null, RuntimeEnvironment.getApplication(), 300);
		parser.setOnLoadOkListener(loaded::incrementAndGet);
		String url = "http://api.example/img/pic2.png";
		waitUntil(() -> parser.getDrawable(url).getBounds().width() > 0);
		// A width equal to the 300 the parser was built with, plus a height of 100, shows the
		// picture scaled to that width with its proportions kept.
		assertEquals(300, parser.getDrawable(url).getBounds().width());
		assertEquals(100, parser.getDrawable(url).getBounds().height());
		// Gives queued work one more pass, so that a late listener call would be counted before
		// the check.
		waitUntil(() -> true);
		assertEquals(0, loaded.get());
	}

	@Test
	public void tappingRelatedArticleLoadsItInPlaceAndFavouriteActsOnIt() {
		Activity detail = openLoaded("1", 0);
		LinearLayout related = (LinearLayout) detail.findViewById(R.id.infos_xgtj_list);
		assertEquals("数字经济与实体经济的融合", ((TextView) related.getChildAt(0).findViewById(R.id.tuijian)).getText());
		// A related row reloads the same activity in place. From then on, the favourite button
		// must act on the newly shown article 2, not on article 1, which was opened first.
		related.getChildAt(0).performClick();
		waitUntil(() -> text(detail, R.id.tv_title_details).equals("数字经济与实体经济的融合"));
		detail.findViewById(R.id.rl_sc).performClick();
		assertEquals(1, favourites("2"));
		assertEquals(0, favourites("1"));
	}

	@Test
	public void relatedArticleThatFailsToLoadLeavesFavouriteOnShownArticle() throws Exception {
		Activity detail = openLoaded("1", 0);
		// From here on every request gets an empty body, so loading the related article fails.
		answerEveryRequestWith("");
		((LinearLayout) detail.findViewById(R.id.infos_xgtj_list)).getChildAt(0).performClick();
		waitUntil(() -> toastShown("获取数据错误,请稍后再试. "));
		// After the failed load the old title stays, and the favourite button must still act on
		// article 1.
		assertEquals("乡村振兴的新路径", text(detail, R.id.tv_title_details));
		detail.findViewById(R.id.rl_sc).performClick();
		assertEquals(1, favourites("1"));
		assertEquals(0, favourites("2"));
	}

	@Test
	public void textSizePanelOpensChangesBodySizeAndCloses() {
		Activity detail = openLoaded("3", 0);
		TextView body = (TextView) detail.findViewById(R.id.infos_text);
		detail.findViewById(R.id.rl_zt).performClick();
		assertTrue(shown(detail, R.id.ll_textsize_group));
		// getTextSize returns pixels, so each expected sp size is multiplied by the scaled
		// density. For example, 16 sp at a scaled density of 2 is 32 px.
		float sp = detail.getResources().getDisplayMetrics().scaledDensity;
		int[] ids = { R.id.big, R.id.middle, R.id.little };
		int[] sizes = { 16, 14, 12 };
		for (int i = 0; i < 3; i++) {
			detail.findViewById(ids[i]).performClick();
			assertEquals(sizes[i] * sp, body.getTextSize(), 0.01);
		}
		// A second tap on the same control closes the panel again.
		detail.findViewById(R.id.rl_zt).performClick();
		assertFalse(shown(detail, R.id.ll_textsize_group));
	}

	@Test
	public void favouriteKeepsAndUnkeepsAndReopeningShowsState() {
		Activity detail = openLoaded("4", 0);
		// The clicks below show that sc_wx is the not-kept icon and sc is the kept one.
		assertEquals(R.drawable.sc_wx, keptIcon(detail));
		detail.findViewById(R.id.rl_sc).performClick();
		assertTrue(toastShown("收藏成功"));
		assertEquals(R.drawable.sc, keptIcon(detail));
		assertEquals(1, favourites("4"));

		// A new activity for the same id has to read the kept state back from the database.
		Activity again = openLoaded("4", 0);
		assertEquals(R.drawable.sc, keptIcon(again));
		again.findViewById(R.id.rl_sc).performClick();
		assertTrue(toastShown("取消收藏"));
		assertEquals(R.drawable.sc_wx, keptIcon(again));
		assertEquals(0, favourites("4"));
	}

	@Test
	public void serverStoppedShowsRetryBannerThatLoadsOnceItIsBack() throws Exception {
		// Stopping the server before launch makes the first load fail, which shows the
		// tv_not_network banner instead of the content.
		StubServer.stop();
		Activity detail = open("5", 0);
		waitUntil(() -> shown(detail, R.id.tv_not_network));
		assertFalse(shown(detail, R.id.scrollview));
		StubServer.start();
		// Tapping the banner retries the request, now against the restarted server.
		detail.findViewById(R.id.tv_not_network).performClick();
		waitUntil(() -> shown(detail, R.id.scrollview));
		assertEquals("科技自立自强的意义", text(detail, R.id.tv_title_details));
	}

	@Test
	public void backClosesTheScreen() {
		Activity detail = openLoaded("6", 0);
		detail.findViewById(R.id.head_left).performClick();
		assertTrue(detail.isFinishing());
	}
}
