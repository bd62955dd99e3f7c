package com.pelvavex.android.essayhot.model;

import com.pelvavex.android.essayhot.utils.MD5Utils;

import java.util.ArrayList;

/**
 * 应用服务接口的签名: md5 of the request's values joined in the order given, as they stand in
 * the URL.
 */
public class SignTool {
	public String getSign(ArrayList<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			sb.append(value);
		}
		return MD5Utils.MD5(sb.toString());
	}
}
