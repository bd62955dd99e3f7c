/*
 * ListView whose header grows as the user drags down at the top and whose footer can be clicked to
 * load more. onTouchEvent resizes the header through setHeaderHeight. Releasing past the header's
 * natural height sets refreshing and calls onRefresh, and the header stays open until the caller
 * calls stopRefresh. A footer click sets loading and calls onLoadMore, and only stopLoadMore
 * clears that flag. While a flag is set, the matching action cannot start again.
 */
package com.pelvavex.android.essayhot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavex.android.essayhot.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Both are added in the
 * constructor, so getAdapter() is a HeaderViewListAdapter and row positions start at 1.
 */
public class XListView extends ListView {
	/** How much of a drag the header follows. */
	private static final float OFFSET_RATIO = 1.8f;

	private View headerContent, headerArrow, headerProgress;
	private TextView headerHint;
	private int headerHeight;
	private View footerContent, footerProgress;
	private TextView footerHint;

	private IXListViewListener listener;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent resets it at the end of each gesture.
	 */
	private float lastY = -1;
	private boolean enablePullRefresh = true, refreshing = false;
	private boolean enablePullLoad = true, loading = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The content is sized, not the header: a list measures a header of height 0 as wrap_content.
		headerHeight = headerContent.getLayoutParams().height;
		headerContent.getLayoutParams().height = 0;
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading flag ignores further clicks until stopLoadMore clears it.
				if (enablePullLoad && !loading) {
					loading = true;
					footerProgress.setVisibility(View.VISIBLE);
					footerHint.setVisibility(View.INVISIBLE);
					if (listener != null) {
						listener.onLoadMore();
					}
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// GONE also frees the footer's space, unlike INVISIBLE.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		// refreshing is cleared before the resize, so setHeaderHeight shows the arrow and the
		// normal hint again instead of the progress view.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	/** Sets the header's visible height and the hint that goes with it. */
	private void setHeaderHeight(int height) {
		// Clamped at 0, so an upward drag while the header is open can shrink it only down to
		// nothing.
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		if (refreshing) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else if (height > headerHeight) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A row that took the down event leaves the list only the moves.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only part of the drag reaches the header: a 90 px move adds 90 / 1.8 = 50 px.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Resizes only while the list is at its top, and only when the header is already open
			// or the finger moves down; returning true keeps the list from scrolling during the
			// pull.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				return true;
			}
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture.
			lastY = -1;
			// With headerHeight 60, a release at 75 sets refreshing, snaps the header to 60 and
			// calls onRefresh; a release at 40 collapses it to 0.
			if (enablePullRefresh && !refreshing && getHeaderHeight() > headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				// While refreshing, the header keeps its height until stopRefresh.
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
