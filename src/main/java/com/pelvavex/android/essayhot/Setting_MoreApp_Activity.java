/*
 * Shows a list of other apps fetched from a remote endpoint. onCreate sets up the header and
 * starts GetDATA_Task, which requests a signed URL off the main thread, parses the JSON array into
 * MoreAppEntity objects and then inflates one row per entry into item_list. Each row starts its
 * own GetImgDATA_Task, which stores the icon on disk under "Image/" only when it is not already
 * there and then loads it into that row's ImageView. A spinner image and the progress dialog cover
 * the wait, and the "no more" label appears when the reply is empty, "false" or yields no entries.
 */
package com.pelvavex.android.essayhot;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.android.essayhot.entity.MoreAppEntity;
import com.pelvavex.android.essayhot.model.FileTool;
import com.pelvavex.android.essayhot.model.HttpTool;
import com.pelvavex.android.essayhot.model.SignTool;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Setting_MoreApp_Activity extends Base_Activity{
	private String TAG = "Setting_MoreApp_Activity";
	private ImageView head_left;
	private TextView head_title;
	private ImageView iv_loading;
	private LinearLayout item_list;
	private TextView item_v;
	private TextView item_name=null;
	private TextView item_infos=null;
	private TextView tvNoMoreApp;//没有搜到
	private ImageView download;

	private ArrayList<MoreAppEntity> moreapplist;

	private HttpTool httpTool=null;

	private String url=null;
	private String result=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_moreapp);
		// progressDialog comes from the base class; initView shows it before the request starts
		// and onPostExecute dismisses it first thing.
		progressDialog.setMessage("数据加载中,请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		initView();
	}
	private void initView(){
		head_left = (ImageView) findViewById(R.id.head_left);
		head_left.setImageResource(R.drawable.fh);
		head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting_MoreApp_Activity.this.finish();
			}
		});
		head_title = (TextView) findViewById(R.id.head_title);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		head_title.setText(getResources().getString(R.string.setting_more));
		item_list=(LinearLayout) findViewById(R.id.setting_moreapp_itemlist);
		tvNoMoreApp=(TextView) findViewById(R.id.setting_moreapp_nomore);
		progressDialog.show();
		new GetDATA_Task().execute();
	}

	/**
	 * Hands the link to the system as an ACTION_VIEW intent, so whichever installed app handles
	 * that URI opens it.
	 */
	public void system_download_file(String fileurl, String title, String content) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse(fileurl));
		startActivity(it);
	}
	class GetDATA_Task extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// get query sign
			SignTool sign=new SignTool();
			// The signed values are the same as the query parameters app, request_type and s, in
			// that order.
			ArrayList<String> vallist=new ArrayList<String>();
			vallist.add("8");
			vallist.add("pelvavex_more_app");
			vallist.add("android");
			String sign_str=sign.getSign(vallist);
			// return data
			url="http://app.example/phone_api/return_url2.php?app=8&request_type=pelvavex_more_app&s=android&sign="+sign_str;
			// Runs on the background thread; the reply text goes unchanged to onPostExecute on the
			// UI thread.
			result=HttpTool.getData(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// A null reply, an empty string or the literal "false" all count as no apps: the
			// spinner is hidden and the label shown.
			if(result!=null && !result.equals("") && !result.equals("false"))
			{
				moreapplist=new ArrayList<MoreAppEntity>();
				// Any parse failure is swallowed, but entries added before the failing element
				// stay in the list, so if the third object lacks "size" the first two are still
				// shown. If the text is not a JSON array at all, the list stays empty and the
				// label appears.
				try{
					JSONArray jsonArray=new JSONArray(result);
					moreapplist=new ArrayList<MoreAppEntity>();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject item=jsonArray.getJSONObject(i);
						MoreAppEntity moreapp=new MoreAppEntity();
						moreapp.setId(item.getString("id"));
						// Text fields arrive URL-encoded and are decoded as UTF-8, while id and
						// size are stored as received.
						moreapp.setTitle(URLDecoder.decode(item.getString("title"),"UTF-8"));
						moreapp.setContent(URLDecoder.decode(item.getString("content"),"UTF-8"));
						moreapp.setEdition(URLDecoder.decode(item.getString("edition"),"UTF-8"));
						moreapp.setSize(item.getString("size"));
						moreapp.setIcon(URLDecoder.decode(item.getString("icon"),"UTF-8"));
						moreapp.setDownload(URLDecoder.decode(item.getString("download"), "UTF-8"));
						moreapplist.add(moreapp);
					}
				}catch(Exception e){}
				iv_loading.setVisibility(View.GONE);
				if(moreapplist.size()==0)
				{
					tvNoMoreApp.setVisibility(View.VISIBLE);
				}
				// With an empty list this adds no rows.
				setView(moreapplist);
			}else{
				iv_loading.setVisibility(View.GONE);
				tvNoMoreApp.setVisibility(View.VISIBLE);
			}
		}
		public void setView(final ArrayList<MoreAppEntity> applist){
			for(final MoreAppEntity more_app :applist){
				// Each row is inflated on its own. The fields item_name, item_v, item_infos and
				// download are overwritten on every pass and end up holding the last row's views.
				LinearLayout item	= (LinearLayout) getLayoutInflater().inflate(R.layout.setting_moreapp_item, null);
				item_name = (TextView) item.findViewById(R.id.setting_moreapp_item_name);
				item_name.setText(more_app.getTitle());
				TextPaint paint = item_name.getPaint();
				paint.setFakeBoldText(true);
				item_v = (TextView) item.findViewById(R.id.setting_moreapp_item_v);
				item_v.setText("大小:"+more_app.getSize()+"  |  版本:"+more_app.getEdition());
				item_infos = (TextView) item.findViewById(R.id.setting_moreapp_item_infos);
				item_infos.setText(more_app.getContent());
				ImageView icon=(ImageView) item.findViewById(R.id.setting_moreapp_item_icon);
				// The icon view travels with the URL so the image task fills this row's icon
				// rather than a shared field.
				new GetImgDATA_Task().execute(more_app.getIcon(),icon);
				download=(ImageView) item.findViewById(R.id.setting_moreapp_item_download);
				// download button opens the link only when one is given
				if(more_app.getDownload()!=null && !more_app.getDownload().equals("")){
					download.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							system_download_file(more_app.getDownload(),more_app.getTitle(),more_app.getContent());
						}
					});
				}
				item_list.addView(item);
			}
		}
	}
	/**
	 * Takes (String url, ImageView target) as params and keeps img_name and iv in fields so
	 * onPostExecute can load the stored file into the right view.
	 */
	class GetImgDATA_Task extends AsyncTask<Object, Integer, String>{
		FileTool file=new FileTool();
		private String img_name;
		private ImageView iv;
		@Override
		protected String doInBackground(Object... params) {
			String image_url = (String) params[0];
			iv = (ImageView) params[1];
			img_name = FileTool.getUrlImageName(image_url);
			// The network fetch happens only when no file with this image name exists yet;
			// otherwise the stored copy is reused.
			if(!file.checkFileExists("Image/"+img_name)){
				httpTool=new HttpTool();
				httpTool.readInputStreamFromInternet(image_url, img_name);			
			}
			return image_url;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground and reads the bitmap from disk by name,
			// whether it was just downloaded or already stored.
			iv.setImageBitmap(file.getDiskBitmap(img_name));
		}
	}
}
