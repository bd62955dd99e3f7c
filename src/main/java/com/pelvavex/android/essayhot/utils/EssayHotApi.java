/*
 * Builds the API request URLs for list, search and detail calls, each signed with an MD5 of a salt
 * plus the current date, and maps column tags to their display titles.
 */
package com.pelvavex.android.essayhot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EssayHotApi {
	public static final String BASE_URL="http://api.example/api.php?op=appnew&sign=";
	// sign: md5(盐值 + 当前日期 yyyy-MM-dd)
    public static String md5(){
		// Uses the device's current date and default time zone, so the sign changes once per
		// calendar day.
		SimpleDateFormat sFormat= new SimpleDateFormat("yyyy-MM-dd");
		return MD5Utils.MD5("SIGN_SALT_PLACEHOLDER"+sFormat.format(new Date()));
    }
	 
	//列表数据或滚动栏图片
	public static String getListUrl(int typeid,int page){ 
		// sljk selects the request kind: 1 for lists, 2 for search and 3 for details.
		return BASE_URL+md5()+"&sljk=1&typeid="+typeid+"&page="+page;
	}
	//搜索url
	public static String getSearchUrl(int typeid,String keyword,int page){ 
		return BASE_URL+md5()+"&sljk=2&typeid="+typeid+"&keyword="+keyword+"&page="+page;
	}
	//点击栏目中数据显示具体数据详情
	public static String getDetailsUrl(int typeid,int id){
		return BASE_URL+md5()+"&sljk=3&typeid="+typeid+"&id="+id;
	}
	public static String getTitle(int tag){
		String title=null;
		// Tags 0 to 5 map to titles; any other tag returns null.
		switch (tag) {
		case 0:
			title="推荐热点";
			break;
		case 1:
			title="深度解析";
			break;
		case 2:
			title="热点背景";
			break;
		case 3:
			title="主题范文";
			break;
		case 4:
			title="热点运用";
			break;
		case 5:
			title="名言佳句";
			break;
		default:
			break;
		}
		return title;
	}
}
