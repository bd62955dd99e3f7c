/*
 * Fetches data over HTTP GET with Apache HttpClient, creating a new client for every call. The
 * static getData returns a response body as trimmed text. The instance methods fetch image
 * content: one saves the body through FileTool, one decodes it into a Bitmap and one buffers it as
 * a stream. Errors are caught and printed, so callers get "" from getData and null from the others
 * instead of an exception.
 */
package com.pelvavex.android.essayhot.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * http 请求的工具类
 *
 */
public class HttpTool {
	/**
	 * HTTP_Get的形式获取数据的方法
	 * @param strUrl strUrl 用以获取数据的路径
	 * @return
	 */
	public static String getData(String strUrl) {
		// Stays null if the request or the body read throws, and the return below turns that into
		// "".
		String result = null;
		try {
			HttpGet httpget =new HttpGet(strUrl); 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The status code is not checked, so the body of a non-200 response is returned as
			// text like any other.
			HttpResponse response = httpclient.execute(httpget);
			result = EntityUtils.toString(response.getEntity());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? "" : result.trim();
	}

	/**
	 * 下载图片的url
	 * @param ImgUrl
	 * @param fileName
	 * @return
	 */
	public InputStream readInputStreamFromInternet(String ImgUrl ,String fileName){
		HttpGet httpget = new HttpGet(ImgUrl);
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			//创建HttpClient对象
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(httpget);
			// Any status other than 200 skips the save and falls through to return null.
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				//获取文件工具
				FileTool file = new FileTool();
				InputStream inputStream=httpResponse.getEntity().getContent();
				//保存文件到手机目录
				file.saveInputStreamImage(inputStream, fileName);

				// Callers get the same stream object that saveInputStreamImage was given.
				return inputStream;
			}
		}catch(Exception e){
			//发生异常取消连接
			httpget.abort();
			// The abort above releases the connection before the trace is printed.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取指定地址bitmap数据
	 * 
	 * @param imgUrl
	 * @return
	 */
	public Bitmap getBitmapData(String imgUrl) {
		Bitmap bmp = null;
		InputStream inpStream = null;
		try {
			HttpGet http = new HttpGet(imgUrl);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);
			HttpEntity httpEntity = response.getEntity();
			// The buffered entity reads the whole body into memory, so the bitmap is decoded from
			// that in-memory copy.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
					httpEntity);
			inpStream = bufferedHttpEntity.getContent();
			// 转化为BitMap
			bmp = BitmapFactory.decodeStream(inpStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether decoding succeeded or threw, so the buffered stream is closed on both
			// paths.
			if (inpStream != null) {
				try {
					inpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return bmp;
	}
	/**
	 * 获取指定地址的输入流
	 * 
	 * @param surl
	 * @return
	 */
	public InputStream getInputStream(String surl) {
		InputStream inpStream = null;
		try {
			HttpGet http = new HttpGet(surl);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);
			HttpEntity httpEntity = response.getEntity();
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
					httpEntity);
			inpStream = bufferedHttpEntity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inpStream != null) {
				try {
					inpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return inpStream;
	}
}
