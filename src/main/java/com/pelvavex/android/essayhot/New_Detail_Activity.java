/*
 * Shows one article, picked by the "id" and "title_tag" intent extras. onCreate reads the extras
 * and the favourites preferences, then initView binds the views and sets the favourite icon.
 * initData fetches the details JSON; prepareData parses it into DetailEntity, and fillData renders
 * the title, the source and time line, the HTML body and the related-article rows. Tapping a
 * related row runs GetData_Task. When it succeeds, that task replaces id and detailEntity and
 * redraws the same views, so the favourite button and later taps act on the new article. A
 * favourite is recorded twice: in SharedPreferences, where the id maps to itself, and as a
 * FavoritesDao row.
 */
package com.pelvavex.android.essayhot;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvavex.android.essayhot.dao.FavoritesDao;
import com.pelvavex.android.essayhot.entity.DetailEntity;
import com.pelvavex.android.essayhot.utils.EssayHotApi;
import com.pelvavex.android.essayhot.utils.GsonUtil;
import com.pelvavex.android.essayhot.utils.HttpUtil;
import com.pelvavex.android.essayhot.utils.URLImageParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class New_Detail_Activity extends Base_Activity implements View.OnClickListener {
    private ImageView head_left;
    private TextView head_title;
    private ScrollView scrollview;
    private TextView tv_title_details, tv_from_details, infos_text,
            shengming_text;
    private RadioGroup gendergroup;
    private RelativeLayout infos_xgtj;
    private LinearLayout infos_xgtj_list;
    private TextView tv_not_network;
    private LinearLayout llTextsizeGroup;

    /**
     * HTML body of the current article, rendered by setViewHtmlText and replaced whenever another
     * article is loaded.
     */
    private String infos;
    private List<DetailEntity.NewsLinkEntity> news_link = new ArrayList<DetailEntity.NewsLinkEntity>();
    /**
     * id is both the shown article and the key into the favourites preferences; url is the details
     * URL last built, rewritten by initData and by GetData_Task.
     */
    private String id, url;
    private RelativeLayout rl_zt_sc, rl_zt, rl_sc;
    private TextView tv_sc;
    private ImageView iv_sc;
    /**
     * Holds id -> id for a favourited article and id -> "0" after it is removed, so membership is
     * tested by comparing the stored value with the id.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private DetailEntity detailEntity;
    /**
     * Category index taken from the intent, -1 when absent; requests use title_tag + 1, so tag 0
     * asks for type 1.
     */
    private int title_tag;
    private final String DEFAULT_TITLE_NAME = "申论热点";
    /**
     * sdf is created in fillData (or lazily in GetData_Task); sd keeps the last formatted time and
     * is also reused for the save time of a favourite.
     */
    private SimpleDateFormat sdf;
    private String sd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detailpage_layout);
        id = getIntent().getStringExtra("id");
        title_tag = getIntent().getIntExtra("title_tag", -1);
        // The preferences must be opened before initView, because initView reads them to colour
        // the favourite button.
        sp = getSharedPreferences("favorites_show", MODE_PRIVATE);
        editor = sp.edit();
        // Views are bound before the request starts, since the callbacks write straight into them.
        initView();
        initData();
    }

    private void initData() {
        // progressDialog is not declared here, so it comes from Base_Activity; each callback path
        // dismisses it.
        progressDialog.show();
        // Example: title_tag 0 and id "42" give getDetailsUrl(1, 42); an id that is not decimal
        // digits throws here.
        url = EssayHotApi.getDetailsUrl(title_tag + 1,Integer.parseInt(id));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                prepareData(responseInfo.result);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // runOnUiThread runs the Runnable at once when already on the main thread and
                // posts it otherwise, so the retry label is always changed on the UI thread.
                New_Detail_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        not_network();
                    }
                });
                progressDialog.dismiss();
            }
        });
    }

    private void prepareData(String result) {
        // Related entries are copied into news_link before fillData draws the page.
        detailEntity = GsonUtil.json2Bean(this, result, DetailEntity.class);
        if (detailEntity.news_linked != null) {
            for (DetailEntity.NewsLinkEntity newsLink : detailEntity.news_linked) {
                news_link.add(newsLink);
            }
        }
        fillData();
    }

    private void fillData() {
        scrollview.setVisibility(View.VISIBLE);
        rl_zt_sc.setVisibility(View.VISIBLE);
        tv_title_details.setText(detailEntity.title);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time is a string of Unix seconds; the digits check keeps parseLong from throwing, and
        // *1000 turns seconds into the milliseconds Date expects (1500000000 -> 1500000000000).
        // Otherwise sd keeps its previous value, "" on first load.
        if (!TextUtils.isEmpty(detailEntity.time) && TextUtils.isDigitsOnly(detailEntity.time)) {
            sd = sdf.format(new Date(Long.parseLong(detailEntity.time) * 1000));
        }
        // 来源为空时使用默认来源
        String from;
        if(TextUtils.isEmpty(detailEntity.from))
        {
            from = "示例来源";
        }
        else
        {
            from = detailEntity.from;
        }
        // Example: from "X" gives "来源 : X" followed by four spaces and the formatted time.
        tv_from_details.setText("来源 : " + from+ "    " + sd);
        infos = detailEntity.body;
        shengming_text.setText(detailEntity.shengming);
        setViewHtmlText();
        relativedRecommend(detailEntity);
    }

    private void initView() {
        tv_not_network = (TextView) findViewById(R.id.tv_not_network);
        tv_not_network.setOnClickListener(this);
        head_left = (ImageView) findViewById(R.id.head_left);
        head_left.setImageResource(R.drawable.fh);
        head_left.setOnClickListener(this);
        head_title = (TextView) findViewById(R.id.head_title);
        gendergroup = (RadioGroup) findViewById(R.id.gendergroup);
        llTextsizeGroup = (LinearLayout) findViewById(R.id.ll_textsize_group);
        //设置标题
        String title_name = EssayHotApi.getTitle(title_tag);
        if (!TextUtils.isEmpty(title_name)) {
            head_title.setText(title_name);
        } else {
            head_title.setText(DEFAULT_TITLE_NAME);
        }
        tv_title_details = (TextView) findViewById(R.id.tv_title_details);
        tv_from_details = (TextView) findViewById(R.id.tv_from_details);
        infos_text = (TextView) findViewById(R.id.infos_text);
        shengming_text = (TextView) findViewById(R.id.shengming_text);
        infos_xgtj = (RelativeLayout) findViewById(R.id.infos_xgtj);
        infos_xgtj_list = (LinearLayout) findViewById(R.id.infos_xgtj_list);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        rl_zt_sc = (RelativeLayout) findViewById(R.id.rl_zt_sc);
        rl_zt = (RelativeLayout) findViewById(R.id.rl_zt);
        rl_sc = (RelativeLayout) findViewById(R.id.rl_sc);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        iv_sc =(ImageView) findViewById(R.id.iv_sc);
        // Only a stored value equal to the id counts as favourited; the "0" default and a removed
        // entry both show the grey icon.
        if (!sp.getString(id, "0").equals(id)) {
            iv_sc.setImageResource(R.drawable.sc_wx);
            tv_sc.setTextColor(getResources().getColor(R.color.color_999));
        } else {
            iv_sc.setImageResource(R.drawable.sc);
            tv_sc.setTextColor(getResources().getColor(R.color.color_orange));
        }

        rl_zt.setOnClickListener(this);
        rl_sc.setOnClickListener(this);

        gendergroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.big:
                        // getDimension returns pixels, and setTextSize reads the value as sp, so
                        // it is divided by the density: s_16dp gives 16 on every device.
                        infos_text.setTextSize(getResources().getDimension(R.dimen.s_16dp) / getResources().getDisplayMetrics().density);
                        break;
                    case R.id.middle:
                        infos_text.setTextSize(getResources().getDimension(R.dimen.s_14dp) / getResources().getDisplayMetrics().density);
                        break;
                    case R.id.little:
                        infos_text.setTextSize(getResources().getDimension(R.dimen.s_12dp) / getResources().getDisplayMetrics().density);
                        break;
                }
            }
        });
    }


    /**
     * Whether the text-size row is shown; each tap on rl_zt flips it.
     */
    private boolean isShowTextSize = false;

    /**
     * Renders infos into infos_text through URLImageParser as the image getter. When the parser
     * reports that an image has loaded, the listener calls this method again, which parses the
     * whole body anew. The width passed is the measured width, which is 0 before the first layout
     * pass.
     */
    private void setViewHtmlText() {
        // A null or empty body leaves the text view unchanged.
        if (infos != null && !infos.equals("")) {
            URLImageParser p = new URLImageParser(infos_text, this, infos_text.getMeasuredWidth());
            Spanned htmlSpan = Html.fromHtml(infos, p, null);
            p.setOnLoadOkListener(new URLImageParser.OnLoadOkListener() {
                @Override
                public void invalidate() {
                    setViewHtmlText();
                }
            });
            try {
                infos_text.setText(htmlSpan);
                // LinkMovementMethod makes the link spans in the body respond to taps.
                infos_text.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the related list; removeAllViews stops rows from piling up when it is called again
     * for another article.
     */
    private void relativedRecommend(DetailEntity detailEntity) {
        if (detailEntity.news_linked != null && detailEntity.news_linked.size() != 0) {
            infos_xgtj.setVisibility(View.VISIBLE);
            infos_xgtj_list.removeAllViews();
            for (final DetailEntity.NewsLinkEntity linked : detailEntity.news_linked) {
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.news_detailpage_recomm_item, null);
                TextView tv = (TextView) layout.findViewById(R.id.tuijian);
                tv.setText(linked.linked_title);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        // Each tap needs a new task, because an AsyncTask instance can execute
                        // only once; scrolling to the top makes the new article start at its
                        // title.
                        new GetData_Task().execute(linked.linked_id);
                        scrollview.scrollTo(0, 0);
                    }
                });
                infos_xgtj_list.addView(layout);
            }
        } else {
            infos_xgtj.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.rl_zt:
                // Each tap on the font button shows or hides the size choices.
                isShowTextSize = !isShowTextSize;
                if (isShowTextSize) {
                    llTextsizeGroup.setVisibility(View.VISIBLE);
                } else {
                    llTextsizeGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_sc:
                // Removing writes "0" rather than deleting the key, which is enough for the
                // equality test to fail from then on.
                if (sp.getString(id, "0").equals(id)) {
                    new FavoritesDao(this).delete(id);
                    editor.putString(id, "0");
                    // commit writes synchronously, so the state is saved before the toast appears.
                    editor.commit();
                    iv_sc.setImageResource(R.drawable.sc_wx);
                    tv_sc.setTextColor(getResources().getColor(R.color.color_999));
                    Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                } else {
                    iv_sc.setImageResource(R.drawable.sc);
                    tv_sc.setTextColor(getResources().getColor(R.color.color_orange));
                    editor.putString(id, id);
                    editor.commit();
                    // Saving records the current time formatted by sdf, together with the id,
                    // title and category tag.
                    sd = sdf.format(new Date());
                    new FavoritesDao(this).insert(id, detailEntity.title, title_tag, sd);
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_not_network:
                // The retry label hides itself and repeats the whole initial load.
                tv_not_network.setVisibility(View.GONE);
                initData();
                break;
        }
    }

    public void not_network() {
        tv_not_network.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a related article off the main thread into its own fields; onPostExecute, on the main
     * thread, is the only place they are copied into the activity's state.
     */
    class GetData_Task extends AsyncTask<String, Integer, Boolean> {
        // The linked article's id and answer; they become id and detailEntity only once it loaded.
        private String linked_id;
        private DetailEntity linked;

        @Override
        protected Boolean doInBackground(String... strings) {
            // Without a title for the current tag the request is skipped and the error toast is
            // shown.
            String title = EssayHotApi.getTitle(title_tag);
            if (TextUtils.isEmpty(title)) {
                return false;
            }
            linked_id = strings[0];
            url = EssayHotApi.getDetailsUrl(title_tag + 1,Integer.parseInt(linked_id));
            try {
                String data = HttpUtil.getData(New_Detail_Activity.this, url, null, 1);
                Gson g = new Gson();
                // A null parse result or a non-numeric flag throws inside the try block and so
                // ends as false; flag "1" succeeds, "0" fails.
                linked = g.fromJson(data, DetailEntity.class);
                // flag 大于 0 时视为获取成功
                if (Integer.parseInt(linked.flag) > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // From here on, id refers to the linked article, so the favourite button acts on it.
                id = linked_id;
                detailEntity = linked;
                // The favourite colours are recomputed for the new id, as initView does for the
                // first one.
                if(detailEntity!=null)
                {
                    if (!sp.getString(id, "0").equals(id)) {
                        iv_sc.setImageResource(R.drawable.sc_wx);
                        tv_sc.setTextColor(getResources().getColor(R.color.color_999));
                    } else {
                        iv_sc.setImageResource(R.drawable.sc);
                        tv_sc.setTextColor(getResources().getColor(R.color.color_orange));
                    }
                    tv_title_details.setText(detailEntity.title);

                    // sdf is still null if fillData never ran.
                    if (sdf == null) {
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    }
                    if (!TextUtils.isEmpty(detailEntity.time) && TextUtils.isDigitsOnly(detailEntity.time)) {
                        sd = sdf.format(new Date(Long.parseLong(detailEntity.time) * 1000));
                    }
                    // 来源为空时使用默认来源, as in fillData
                    tv_from_details.setText("来源 : " + (TextUtils.isEmpty(detailEntity.from) ? "示例来源" : detailEntity.from) + "    " + sd);
                    infos = detailEntity.body;
                    setViewHtmlText();

                    // Same row building as relativedRecommend. The loop variable linked shadows
                    // the task field, and each row captures its own entry.
                    if (detailEntity.news_linked == null || detailEntity.news_linked.size() == 0) {
                        infos_xgtj.setVisibility(View.GONE);
                    } else {
                        infos_xgtj.setVisibility(View.VISIBLE);
                        infos_xgtj_list.removeAllViews();
                        for (final DetailEntity.NewsLinkEntity linked : detailEntity.news_linked) {
                            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.news_detailpage_recomm_item, null);
                            TextView tv = (TextView) layout.findViewById(R.id.tuijian);
                            tv.setText(linked.linked_title);
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressDialog.show();
                                    new GetData_Task().execute(linked.linked_id);
                                    scrollview.scrollTo(0, 0);
                                }
                            });
                            infos_xgtj_list.addView(layout);
                        }
                    }
                }
            } else {
                //针对没有网络的情况包含 接口出现问题的时候
                Toast.makeText(getApplicationContext(), "获取数据错误,请稍后再试. ", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both outcomes, matching the show() in the row's click handler.
            progressDialog.dismiss();
        }
    }
}
