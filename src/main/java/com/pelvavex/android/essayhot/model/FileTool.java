package com.pelvavex.android.essayhot.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具: pictures are kept under the folder Image/ of the app's folder on the storage.
 */
public class FileTool {
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/essayhot/";

	/**
	 * 保存输入流到 Image/name
	 */
	public void saveInputStreamImage(InputStream inputStream, String name) throws IOException {
		File file = new File(SDPATH + "Image/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			for (int len; (len = inputStream.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * @param path 相对于应用目录的路径, e.g. Image/a.png
	 */
	public boolean checkFileExists(String path) {
		return new File(SDPATH + path).exists();
	}

	/**
	 * 读取 Image/name 的图片; null when it is missing or cannot be decoded.
	 */
	public Bitmap getDiskBitmap(String name) {
		return BitmapFactory.decodeFile(SDPATH + "Image/" + name);
	}

	/**
	 * 图片地址中的文件名, e.g. http://a/b/c.png gives c.png
	 */
	public static String getUrlImageName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
