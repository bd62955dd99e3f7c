/*
 * Drives a six-page ViewPager in which each page holds a pull-to-refresh list of news items for
 * one category. Each page is inflated once and cached in view_map. It gets its own item list from
 * itemEntityLists and its own page number in page_map, both keyed by the position as a string.
 * Page 0 loads through an xUtils GET whose callback calls prepare; pages 1–5 load through
 * GetDataByOther_Task with category number position+1. Refresh and load-more act on
 * pager_position, so setPager_Position must track the visible page, and the progress dialog shown
 * at construction is dismissed when a load ends.
 */
package com.pelvavex.android.essayhot.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvavex.android.essayhot.R;
import com.pelvavex.android.essayhot.entity.NewEntity;
import com.pelvavex.android.essayhot.entity.NewEntity.NewItemEntity;
import com.pelvavex.android.essayhot.utils.EssayHotApi;
import com.pelvavex.android.essayhot.utils.GsonUtil;
import com.pelvavex.android.essayhot.utils.HttpUtil;
import com.pelvavex.android.essayhot.view.NoNetworkToast;
import com.pelvavex.android.essayhot.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class News_PagerView_Adapter extends PagerAdapter implements XListView.IXListViewListener {
	private Activity activity;
	private static final String TAG = "News_PagerView_Adapter";
	private NoNetworkToast noNetworkToast;

	/**
	 * 设置每个标题对应的数据集合
	 */
	private HashMap<String, ArrayList<NewItemEntity>> itemEntityLists = new HashMap<String, ArrayList<NewItemEntity>>();

	/**
	 * 设置每个标题对应的View
	 */
	private HashMap<Integer, RelativeLayout> view_map = new HashMap<Integer, RelativeLayout>();

	/**
	 * When true, the next successful load in GetDataByOther_Task scrolls its list back to the top
	 * and then resets this to false.
	 */
	private boolean updatetagid = false;
	/**
	 * Every page's XListView shares this adapter as its listener, so onRefresh and onLoadMore use
	 * this value to know which page to act on.
	 */
	private int pager_position = 0;
	/**
	 * Holds the current page number per tab, keyed like "3" for position 3; a value of 1 lets a
	 * non-empty response replace the list instead of appending to it.
	 */
	private HashMap<String, Integer> page_map = new HashMap<String, Integer>();
	private ProgressDialog mDialog;

	public News_PagerView_Adapter(Activity activity) {
		super();
		this.activity = activity;
		noNetworkToast=new NoNetworkToast(activity, 2000, View.inflate(activity, R.layout.toast_nonetwork, null));
		// Keys "0" to "5" match getCount; the list adapters built in instantiateItem hold these
		// same lists, so adding to them and notifying updates the page.
		itemEntityLists.put("0", new ArrayList<NewItemEntity>());
		itemEntityLists.put("1", new ArrayList<NewItemEntity>());
		itemEntityLists.put("2", new ArrayList<NewItemEntity>());
		itemEntityLists.put("3", new ArrayList<NewItemEntity>());
		itemEntityLists.put("4", new ArrayList<NewItemEntity>());
		itemEntityLists.put("5", new ArrayList<NewItemEntity>());
		// The dialog is shown at once and dismissed when a load finishes, whether it succeeds or
		// fails.
		mDialog=new ProgressDialog(activity);
		mDialog.setMessage("正在加载数据,请稍后...");
		mDialog.show();
	}

	public void setPager_Position(int position) {
		pager_position = position;
	}
	
	// 相同就返回true
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 数量
	@Override
	public int getCount() {
		return 6;
	}

	// 相当于baseadapter#getView()
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout view = null;
		// A position is inflated and loaded once; later calls re-add the cached view, so data is
		// fetched again only on refresh or load-more.
		if (!view_map.containsKey(position)) {
			view = (RelativeLayout) View.inflate(activity, R.layout.news_pagerview, null);
			XListView listview = (XListView) view.findViewById(R.id.listview);
			// 禁用上拉加载，启用下拉刷新
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
			listview.setXListViewListener(this);
			// 创建适配器，传递数据集合、pager_tag标志
			News_listView_Adapter adapter = new News_listView_Adapter(activity, itemEntityLists.get(position + ""), position);
			listview.setAdapter(adapter);
			// 给listview设置tag
			listview.setTag("listview");
			// 把view与position以pair到map中
			view_map.put(position, view);
			// 把页码保存到集合中
			if (page_map.get(position + "") == null) {
				page_map.put(position + "", 1);
			}
			// Page 0 goes through initData; the other pages pass category position+1, e.g. page 3
			// requests category "4".
			if (position == 0) {
				initData();
			} else {
				switch (position) {
				case 1:
					new GetDataByOther_Task().execute((position + 1) + "");
					break;
				case 2:
					new GetDataByOther_Task().execute((position + 1) + "");
					break;
				case 3:
					new GetDataByOther_Task().execute((position + 1) + "");
					break;
				case 4:
					new GetDataByOther_Task().execute((position + 1) + "");
					break;
				case 5:
					new GetDataByOther_Task().execute((position + 1) + "");
					break;
				default:
					break;
				}
			}
		} else {
			view = view_map.get(position);
		}

		// 添加view
		container.addView(view);
		// 返回view
		return view;
	}
	
	private void onLoad(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	// 删除ViewPage中的条目
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in view_map, so instantiateItem can add it back later with its list
		// contents intact.
		container.removeView((View) object);
	}

	private void initData() {
		if (page_map.get("00") == null) {
			page_map.put("00", 1);
		}
		// Needs page 0's view already in view_map; instantiateItem stores it before calling here.
		final XListView listview = (XListView) view_map.get(0).findViewWithTag("listview");
		HttpUtils httpUtils = new HttpUtils();
		// Requests category 1 at page 0's current page number from page_map.
		httpUtils.send(HttpRequest.HttpMethod.GET, EssayHotApi.getListUrl(1, page_map.get("0")), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				prepare(responseInfo.result);
				mDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				noNetworkToast.show();
				mDialog.dismiss();
				onLoad(listview);
			}
		});
	}

	private void prepare(String result) {
		NewEntity newEntity=GsonUtil.json2Bean(activity, result, NewEntity.class);
		XListView listview;
		// Only a first-page response that has items replaces the list. An empty first page, or an
		// answer that parses to nothing, leaves the old items showing.
		if (page_map.get("0") == 1 && newEntity != null && newEntity.list != null && newEntity.list.size() != 0) {
			itemEntityLists.get("0").clear();
		}
		listview = (XListView) view_map.get(0).findViewWithTag("listview");
		// A flag of "-1" is rejected; otherwise the items are appended to page 0's list, which its
		// list adapter shares.
		if (newEntity != null && newEntity.list != null && !"-1".equals(newEntity.flag)) {
			for (NewItemEntity itemEntity : newEntity.list) {
				itemEntityLists.get("0").add(itemEntity);
			}
			// A full page of 10 items means more may follow, so load-more is turned on; e.g. 7
			// items turns it off.
			if (newEntity.list.size() != 10) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			// getAdapter returns a HeaderViewListAdapter that wraps the News_listView_Adapter set
			// in instantiateItem, so it is unwrapped before notifying.
			HeaderViewListAdapter listadapter = (HeaderViewListAdapter) listview.getAdapter();
			News_listView_Adapter adapter = (News_listView_Adapter) listadapter.getWrappedAdapter();
			adapter.notifyDataSetChanged();
		}
		// Stops the refresh and load-more indicators even when nothing was added.
		onLoad(listview);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the next non-empty response replace the list rather than
		// append to it.
		page_map.put(pager_position + "", 1);
		if (pager_position == 0) {
			initData();
		} else {
			new GetDataByOther_Task().execute((pager_position + 1) + "");
		}
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the fetch, e.g. 2 becomes 3, so the response is appended.
		int i = page_map.get(pager_position + "");
		page_map.put(pager_position + "", ++i);
		if (pager_position == 0) {
			initData();
		} else {
			new GetDataByOther_Task().execute((pager_position + 1) + "");
		}
	}

	/**
	 * Fetches and parses on a worker thread, then merges into the page's list on the main thread.
	 * Its single parameter is the category number, and the page index is that number minus one.
	 */
	class GetDataByOther_Task extends AsyncTask<String, Integer, Boolean> {
		private NewEntity newEntity = new NewEntity();

		private String position;

		@Override
		protected Boolean doInBackground(String... params) {
			position = params[0];
			String result;
			// 默认认为url获取的数据是没有数据的。
			Boolean flag = false;
			// E.g. position "4" requests category 4 with the page number stored under key "3".
			String url = EssayHotApi.getListUrl(Integer.parseInt(position), page_map.get((Integer.valueOf(position) - 1) + ""));
			try {
				// Runs on a worker thread. The list is cleared and the new items are added in
				// onPostExecute, on the main thread.
				result = HttpUtil.getData(activity, url, null,1);
				Gson gson = new Gson();
				newEntity = gson.fromJson(result, NewEntity.class);
				// flag大于0表示获取成功
				if (Integer.parseInt(newEntity.flag) > 0) {
					flag = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// An empty answer parses to null and "list": null to a null list; both bring no items.
			if (newEntity == null || newEntity.list == null) {
				newEntity = new NewEntity();
			}
			// 仅仅当页码等于1的时候才清空数据
			if (page_map.get((Integer.valueOf(position) - 1) + "") == 1 && newEntity != null && newEntity.list.size() != 0) {
				// 清空指定集合
				itemEntityLists.get((Integer.valueOf(position) - 1) + "").clear();
			}
			for (NewItemEntity item : newEntity.list) {
				// item对应集合中的Item
				itemEntityLists.get((Integer.valueOf(position) - 1) + "").add(item);
			}
			// The page's view is cached in instantiateItem before any task for it starts.
			XListView listview = (XListView) view_map.get(Integer.valueOf(position) - 1).findViewWithTag("listview");
			HeaderViewListAdapter listadapter = (HeaderViewListAdapter) listview.getAdapter();
			News_listView_Adapter adapter = (News_listView_Adapter) listadapter.getWrappedAdapter();
			adapter.notifyDataSetChanged();
			// On success, load-more stays enabled only after a full page of 10 items.
			if (result) {
				if (newEntity.list.size() != 10) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
				if (updatetagid) {
					listview.setSelection(0);
					updatetagid = false;
				}
			} else {
				// On failure, pull-up loading is turned off and the no-network toast is shown;
				// items already in the list stay.
				listview.setPullLoadEnable(false);
				noNetworkToast.show();
			}
			onLoad(listview);
			mDialog.dismiss();
		}
	}
	
}
