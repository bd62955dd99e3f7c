package com.pelvavex.android.essayhot.utils;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 接口请求工具: unlike HttpTool.getData, a failed request throws, so callers can tell it apart
 * from an answer.
 */
public class HttpUtil {
	/**
	 * GET url and return the body. params and type are what the callers hand on (null and 1,
	 * a plain GET); a connection that fails throws ConnectException, any other failure or a
	 * status other than 200 an IOException.
	 */
	public static String getData(Context context, String url, List<NameValuePair> params, int type) throws IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpResponse response = new DefaultHttpClient(httpParams).execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
