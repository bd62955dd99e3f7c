/*
 * Collects feedback text and a contact number that may be left blank, and submits them as a signed
 * GET request. The submit click validates and URL-encodes both inputs into fields, shows the
 * dialog, disables the button and starts GetDATA_Task. That task reads those fields on a
 * background thread to build the signed URL. onPostExecute turns the button back on and closes the
 * screen only on a "true" reply.
 */
package com.pelvavex.android.essayhot;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.android.essayhot.model.HttpTool;
import com.pelvavex.android.essayhot.model.SignTool;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class Setting_Proposal_Activity extends Base_Activity{
	private EditText etMessage;
	private EditText etPhone;
	private LinearLayout submit=null;
	private LinearLayout head=null;
	private ImageView back=null;
	private TextView title=null;
	private String text=null;
	private String phone;
	private String result;
	private SignTool sign;
	private String url;
	private String sign_str;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_f5f5f5)));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.setting_proposal);
		
		head=(LinearLayout) findViewById(R.id.s_a_head);
		back=(ImageView) head.findViewById(R.id.head_left);
		back.setImageResource(R.drawable.fh);
		etMessage=(EditText) findViewById(R.id.setting_proposal_text_edittext);
		etPhone=(EditText) findViewById(R.id.et_phonenum_setting_proposal);
		title=(TextView) head.findViewById(R.id.head_title);
		title.setText("意见反馈");
		progressDialog.setMessage("正在提交      ");
		sign=new SignTool();
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting_Proposal_Activity.this.finish();
			}
		});
		
		
		submit=(LinearLayout) findViewById(R.id.setting_proposal_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the message is required; a blank phone is sent as an empty contact value.
				text=etMessage.getText().toString().trim();
				phone=etPhone.getText().toString().trim();
				if(text==null || text.equals("")){
					toast.setText("请填写反馈内容");
					toast.show();
				}else{
					try {
						// URLEncoder writes spaces as "+" and a literal plus as "%2B", so this
						// swap turns only spaces into "%20": "hi there" becomes "hi+there", then
						// "hi%20there".
						text=URLEncoder.encode(text, "utf-8").replaceAll("\\+", "%20");
						phone=URLEncoder.encode(phone, "utf-8").replaceAll("\\+", "%20");
						progressDialog.show();
						new GetDATA_Task().execute();
						// The button stays unclickable while the request runs so a second tap
						// cannot send it twice; onPostExecute makes it clickable again.
						submit.setClickable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
		});
	}
	class GetDATA_Task extends AsyncTask<ArrayList<NameValuePair>, Integer, String>{

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			sign=new SignTool();
			ArrayList<String> vallist=new ArrayList<String>();
			// Values are signed after URL encoding, in the same order as the query parameters app,
			// contact, request_type, s, textinfo and v.
			vallist.add("8");
			vallist.add(phone);
			vallist.add("pelvavex_app_feedback");
			vallist.add("android");
			vallist.add(text);
			vallist.add(getVersionName());
			sign_str=sign.getSign(vallist);
			url="http://app.example/phone_api/return_url2.php?app=8&contact="+phone+"&request_type=pelvavex_app_feedback&s=android&textinfo="+text+"&v="+ getVersionName() +"&sign="+sign_str;
			result=HttpTool.getData(url);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			submit.setClickable(true);
			// Only the exact text "true" counts as success. A null reply or any other text shows
			// the failure toast and leaves the screen open with the input intact for another try.
			if("true".equals(result)){
				toast.setText("提交成功");
				toast.show();
				Setting_Proposal_Activity.this.finish();
			}else{
				toast.setText("提交失败");
				toast.show();
			}

		}
	}
}
