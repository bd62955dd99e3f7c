/*
 * Home screen that shows six news categories as a row of tab titles above a ViewPager, with a red
 * underline under the selected title. Each title's width is measured once during setup and stored
 * in a list that runs parallel to the titles and to a list of left offsets; the underline's
 * position and width are computed from these lists. Title clicks and pager swipes both go through
 * initView_NewsTitle, which keeps the highlighted title, the underline and the page in step. The
 * activity also creates the favorites database file if it does not exist, opens settings or search
 * from the header icons, and exits on a second back press within three seconds.
 */
package com.pelvavex.android.essayhot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavex.android.essayhot.adapter.News_PagerView_Adapter;
import com.pelvavex.android.essayhot.db.FavoritesSQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Index_Activity extends Base_Activity implements View.OnClickListener {
	protected static final String TAG = "Index_Activity";
	private ImageView head_left,head_right; 
	private TextView head_title;
	private HorizontalScrollView news_horizontalScrollView;
	private ImageView red_line;
	private TextView news_tjrd,news_sdjx,news_rdbj,news_ztfw,news_rdyy,news_myjj;
	/**
	 * The three lists are indexed in parallel: position i in each one refers to the same title, in
	 * the order the titles are added in initView.
	 */
	private ArrayList<TextView> textviewlist = new ArrayList<TextView>();
	private ArrayList<Integer> viewwidthlist = new ArrayList<Integer>();
	private ArrayList<Integer> _widthlist = new ArrayList<Integer>();
	private ViewPager viewpager;
	private News_PagerView_Adapter adapter;
	/**
	 * Index of the selected page; both title clicks and swipes update it.
	 */
	private int currentItem = 0;
	private Intent intent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_activity_layout);
        
        //初始化视图
        initView();
        
        //创建数据库
        createDB("favorites.db");
    }

    /**
     * 
     * @param db_Name  创建一个db_Name名称的数据库
     */
	private void createDB(String db_Name) {
		// The database is created only when its file is missing or empty. getReadableDatabase
		// makes SQLiteOpenHelper build it, and the helper is closed straight away because nothing
		// is queried here.
		File file = this.getDatabasePath(db_Name);
		
		if(!file.exists() || file.length()<=0){
			FavoritesSQLiteOpenHelper openHelper = new FavoritesSQLiteOpenHelper(this);
			openHelper.getReadableDatabase();
			openHelper.close();
		}
	}
	
	
	/**
	 * 
	 * 初始化控件
	 */
	private void initView() {
		
		head_left = (ImageView)findViewById(R.id.head_left);
		head_left.setOnClickListener(this);
		
		head_right = (ImageView)findViewById(R.id.head_right);
		head_right.setVisibility(View.VISIBLE);
		head_right.setOnClickListener(this);
		
		head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText(getResources().getString(R.string.index_head_title));
		
		news_horizontalScrollView = (HorizontalScrollView)findViewById(R.id.news_horizontalScrollView);
		red_line = (ImageView)findViewById(R.id.red_line);
		
		news_tjrd = (TextView)findViewById(R.id.news_tjrd);
		news_sdjx = (TextView)findViewById(R.id.news_sdjx);
		news_rdbj = (TextView)findViewById(R.id.news_rdbj);
		news_ztfw = (TextView)findViewById(R.id.news_ztfw);
		news_rdyy = (TextView)findViewById(R.id.news_rdyy);
		news_myjj = (TextView)findViewById(R.id.news_myjj);
		
		news_tjrd.setOnClickListener(this);
		news_sdjx.setOnClickListener(this);
		news_rdbj.setOnClickListener(this);
		news_ztfw.setOnClickListener(this);
		news_rdyy.setOnClickListener(this);
		news_myjj.setOnClickListener(this);
		
		textviewlist.add(news_tjrd);
		textviewlist.add(news_sdjx);
		textviewlist.add(news_rdbj);
		textviewlist.add(news_ztfw);
		textviewlist.add(news_rdyy);
		textviewlist.add(news_myjj);
		
		// Extra left offset for each title's underline, one per title in textviewlist order; the
		// underline's margin adds this offset to the widths of the titles before it.
		_widthlist.add((int)getResources().getDimension(R.dimen.s_2dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.s_4dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.s_4dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.s_4dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.s_3dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.s_4dp));
		
		// Widths are measured here, before initView_NewsTitle changes any text size, so they
		// reflect the sizes set in the layout.
		getView_WidthsList();
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		viewpager.setVisibility(View.VISIBLE);
		adapter = new News_PagerView_Adapter(this);
		// Swipes reach News_OnPageChangeListener, which selects the matching title.
		viewpager.setOnPageChangeListener(new News_OnPageChangeListener());
		viewpager.setAdapter(adapter);
		
		//初始化视图选中标题
		initView_NewsTitle("news_tjrd");
	}

	/**
	 * 
	 * @param position
	 * 初始化  选中 标题的红线 的宽度
	 */
	private void initView_redLine(int position){
		// The left margin is this title's offset plus the summed widths of all titles to its left.
		// For example, at position 2 with earlier widths of 100 and 120 px and an offset of 8 px,
		// the line starts at 228 px and takes title 2's width.
		int width_sum = 0;
		if(position != 0){
			for(int i=0;i<position;i++){
				width_sum += viewwidthlist.get(i);
			}
		}
		
		int redline_width = viewwidthlist.get(position);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)red_line.getLayoutParams();
		params.setMargins(_widthlist.get(position)+width_sum, 0, 0, 0);
		params.width = redline_width;     //设置参数
		red_line.setLayoutParams(params); //使设置好的布局参数应用到控件
		
		// From the third title on, the strip scrolls so its left edge sits at width_sum minus this
		// title's width; the first two titles return the strip to its start.
		if(position >1){
			news_horizontalScrollView.scrollTo((width_sum-redline_width),0);
		}else{
			news_horizontalScrollView.scrollTo(0,0);
		}
	}
	
	/**
	 * 
	 * @param tag
	 * 改变 选中的 标题颜色 和 下划线 的宽度 
	 */
	private void initView_NewsTitle(String tag){
		// i counts the titles that don't match, so when the match is reached it equals the match's
		// index in textviewlist. A tag with no match leaves the underline where it was.
		int i=0;
		for(TextView textview : textviewlist){
			// Titles are matched by each TextView's tag, so the tags must equal the strings passed
			// in from onClick and onPageSelected.
			if(textview.getTag().toString().equals(tag)){
				textview.setTextColor(getResources().getColor(R.color.color_dc2e2f));
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s_18dp));
				initView_redLine(i);
			}else{
				textview.setTextColor(getResources().getColor(R.color.color_666));
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s_15dp));
				i++;
			}
		}
	}
	
	
	/**
	 * 获取 要选中的 标题 的宽度 的集合
	 */
	private void getView_WidthsList() {
		for(TextView textview : textviewlist){
			viewwidthlist.add(getView_Widths(textview));
		}
	}
	
	/**
	 * 获取 要选中的 标题 的宽度
	 */
	private int getView_Widths(View view){  
		// UNSPECIFIED specs let the view report its natural size, since this runs before layout,
		// when the view's laid-out width is still zero.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		view.measure(w, h);  
		return view.getMeasuredWidth();
	}
	
	private class News_OnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// Keeps the title strip in step with swipes by selecting the title at the same index
			// as the page.
			currentItem = position;
			initView_NewsTitle(textviewlist.get(position).getTag().toString());
			adapter.setPager_Position(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// A new Intent is created on every click, but only the two header cases use it.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.news_tjrd:
			currentItem = 0;
			initView_NewsTitle("news_tjrd");
			// setCurrentItem also fires onPageSelected when the page changes, which repeats the
			// title update and passes the new position to the adapter.
			viewpager.setCurrentItem(0);
			break;
		case R.id.news_sdjx:
			currentItem = 1;
			initView_NewsTitle("news_sdjx");
			viewpager.setCurrentItem(currentItem);
			break;
		case R.id.news_rdbj:
			currentItem = 2;
			initView_NewsTitle("news_rdbj");
			viewpager.setCurrentItem(2);
			break;
		case R.id.news_ztfw:
			currentItem = 3;
			initView_NewsTitle("news_ztfw");
			viewpager.setCurrentItem(3);
			break;
		case R.id.news_rdyy:
			initView_NewsTitle("news_rdyy");
			viewpager.setCurrentItem(4);
			currentItem = 4;
			break;
		case R.id.news_myjj:
			currentItem = 5;
			initView_NewsTitle("news_myjj");
			viewpager.setCurrentItem(5);
			break;
	    //点击左侧图片跳转到设置界面	
		case R.id.head_left:
			intent.setClass(this, Setting_Index_Activity.class);
			startActivity(intent);
			break;
	    //点击右侧搜索框跳转到搜索界面	
		case R.id.head_right:
			intent.setClass(this, Search_Activity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private boolean isExit = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false; only the back key runs exitBy2Click.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();
		}
		return false;
	}
	
	private void exitBy2Click() {      
       // The first back press sets the flag and shows a toast, and a Timer clears the flag after
       // 3000 ms. Only a second press inside that window reaches finish and System.exit(0), which
       // ends the process.
       if(isExit == false){     
            isExit = true;
            Toast.makeText(this, "再按一次退出申论热点", Toast.LENGTH_LONG).show();   
            Timer tExit = new Timer(); 
            tExit.schedule(new TimerTask() {          
                 @Override        
                 public void run() {          
                	 isExit = false;         
                  }       
             }, 3000); 
       }
       else{     
            finish();   
            System.exit(0);  
       }  
 }

}
