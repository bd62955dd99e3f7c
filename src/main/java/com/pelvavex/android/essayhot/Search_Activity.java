/*
 * Keyword search with paged results. Pressing Enter resets page to 1 and runs GetSearch_Task, and
 * pulling to load more bumps page and runs another task. Each task fetches one page, checks its
 * flag with JsonFlagUtils and parses a NewEntity. onPostExecute then appends that page to
 * newEntitys, the object SearchAdapter shows, first clearing it when page is 1. Load-more is
 * offered only after a page of exactly 10 items. Tapping a row opens New_Detail_Activity with the
 * article id and typeid - 1 as title_tag.
 */
package com.pelvavex.android.essayhot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.pelvavex.android.essayhot.adapter.SearchAdapter;
import com.pelvavex.android.essayhot.entity.NewEntity;
import com.pelvavex.android.essayhot.utils.EssayHotApi;
import com.pelvavex.android.essayhot.utils.HttpUtil;
import com.pelvavex.android.essayhot.utils.JsonFlagUtils;
import com.pelvavex.android.essayhot.utils.OnJsonFlagListenerImpl;
import com.pelvavex.android.essayhot.view.NoNetworkToast;
import com.pelvavex.android.essayhot.view.SearchView;
import com.pelvavex.android.essayhot.view.XListView;

import java.io.IOException;
import java.net.ConnectException;

import org.json.JSONObject;

public class Search_Activity extends Base_Activity implements XListView.IXListViewListener {

    /**
     * The annotated fields are filled by ViewUtils.inject in onCreate, which must follow
     * setContentView so the views exist.
     */
    @ViewInject(R.id.search_ed)
    private SearchView searchView;

    @ViewInject(R.id.search_lv)
    private XListView searchLv;

    @ViewInject(R.id.search_result)
    private TextView searchResult;

    /**
     * Declared here, so inside this class it hides the inherited progressDialog that
     * New_Detail_Activity uses.
     */
    private ProgressDialog progressDialog;
    private static final String TAG = "Search_Activity";

    private SearchAdapter searchAdapter;
    /**
     * 1-based page number, read by the task at request time.
     */
    private int page = 1;
    /**
     * The same object is handed to SearchAdapter, so changes made in place show once
     * notifyDataSetChanged is called.
     */
    private NewEntity newEntitys = new NewEntity();
    private GetSearch_Task getSearch_task;

    private NoNetworkToast noNetworkToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        noNetworkToast= new NoNetworkToast(this,2000,View.inflate(this,R.layout.toast_nonetwork,null));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");

        // Both pull gestures start disabled; load-more is switched on only after a full page
        // arrives.
        searchLv.setPullLoadEnable(false);
        searchLv.setPullRefreshEnable(false);
        searchAdapter = new SearchAdapter(this, newEntitys);
        searchLv.setAdapter(searchAdapter);
        searchLv.setXListViewListener(this);

        searchView.getSearchEt().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN keeps one key press, which also sends ACTION_UP, from
                // starting two searches.
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Resetting page makes onPostExecute clear the previous query's results.
                    page = 1;
                    getSearch_task = new GetSearch_Task();
                    getSearch_task.execute();
                    return true;
                }
                return false;
            }
        });
        searchView.getSearchCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnItemClick(R.id.search_lv)
    public void toDetail(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(Search_Activity.this, New_Detail_Activity.class);
        intent.putExtra("id", newEntitys.list.get(position - 1).id);

        // typeid "3" gives title_tag 2, and New_Detail_Activity adds one back to request type 3.
        int typeid = Integer.valueOf(newEntitys.list.get(position - 1).typeid);
        intent.putExtra("title_tag", typeid - 1);
        startActivity(intent);
    }

    /**
     * Ends any refresh or load-more animation; it is called after every task.
     */
    private void onLoad() {
        searchLv.stopRefresh();
        searchLv.stopLoadMore();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // page is raised before the task starts, because the task reads it when it builds the URL.
        page++;
        new GetSearch_Task().execute();
    }

    class GetSearch_Task extends AsyncTask<String, Integer, String> {

        /**
         * The result of this task alone; if the request or the parse fails it keeps this default
         * object, and onPostExecute treats it as an empty page.
         */
        private NewEntity newEntity = new NewEntity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = EssayHotApi.getSearchUrl(1, searchView.getSearchEt().getText().toString(), page);

            String data = "";
            try {
                data = HttpUtil.getData(Search_Activity.this, url, null, 1);
                JSONObject jo = new JSONObject(data);
                // A failed flag check returns early and leaves newEntity unparsed.
                boolean jsonResult = JsonFlagUtils.isSuccessJson(jo, Search_Activity.this, new OnJsonFlagListenerImpl() {
                    @Override
                    public void nonetwork() {
                        super.nonetwork();
                    }
                });

                if (!jsonResult) {
                    return null;
                }
                Gson gson = new Gson();
                newEntity = gson.fromJson(data, NewEntity.class);
            } catch (ConnectException e) {
                e.printStackTrace();
                Search_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkToast.show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Search_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkToast.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A new search (page 1) replaces the list, while load-more pages are appended.
            if (page == 1) {
                newEntitys.list.clear();
            }
            if (newEntity.list != null && newEntity.list.size() > 0) {
                searchResult.setVisibility(View.VISIBLE);
                newEntitys.list.addAll(newEntity.list);
                //判断是否为10条、如果不是则隐藏加载更多
                if (newEntity.list.size() != 10) {
                    searchLv.setPullLoadEnable(false);
                } else {
                    searchLv.setPullLoadEnable(true);
                }
            } else {
                // Earlier pages' results stay listed, so only an empty list says there is no data.
                if (newEntitys.list.isEmpty()) {
                    searchResult.setVisibility(View.GONE);
                    Toast.makeText(Search_Activity.this, "没有数据!", Toast.LENGTH_SHORT).show();
                }
                searchLv.setPullLoadEnable(false);
            }
            // The adapter is notified after the list changes, then the dialog and the list
            // animations are stopped.
            searchAdapter.notifyDataSetChanged();
            progressDialog.dismiss();
            onLoad();
        }
    }
}
