/*
 * Html.ImageGetter that serves images from a static cache keyed by the source string. On a cache
 * miss it starts one background fetch per source, tracked in loading, and returns a zero-size
 * placeholder. A successful fetch stores the bitmap and then, on the main looper, calls the
 * listener so the caller can rebuild its text. That second getDrawable call then finds the bitmap
 * in the cache.
 */
package com.pelvavex.android.essayhot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.pelvavex.android.essayhot.model.HttpTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Html 图片加载: a picture already kept is drawn at once; any other is fetched off the main
 * thread, kept, and then OnLoadOkListener.invalidate runs on the main thread so the caller can
 * build its text again.
 */
public class URLImageParser implements Html.ImageGetter {
	/**
	 * Static, so every parser shares cached bitmaps for the life of the process; nothing here
	 * removes an entry.
	 */
	private static final Map<String, Bitmap> kept = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * add returns false while a source is already being fetched, which stops repeated getDrawable
	 * calls from starting a second fetch.
	 */
	private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

	private Context context;
	private int width;
	private OnLoadOkListener onLoadOkListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public URLImageParser(TextView textView, Context context, int width) {
		this.context = context;
		this.width = width;
	}

	public void setOnLoadOkListener(OnLoadOkListener onLoadOkListener) {
		this.onLoadOkListener = onLoadOkListener;
	}

	@Override
	public Drawable getDrawable(final String source) {
		Bitmap bitmap = kept.get(source);
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// 超过宽度时按比例缩小
			if (width > 0 && w > width) {
				// Multiplying before dividing keeps the integer result precise: with width 300 and
				// a 600x400 bitmap, h = 400*300/600 = 200 and w = 300.
				h = h * width / w;
				w = width;
			}
			drawable.setBounds(0, 0, w, h);
			return drawable;
		}
		if (loading.add(source)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap loaded = new HttpTool().getBitmapData(source);
					// Removed whether or not decoding succeeded, so a source that failed is
					// fetched again on the next getDrawable call.
					loading.remove(source);
					if (loaded != null) {
						kept.put(source, loaded);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (onLoadOkListener != null) {
									onLoadOkListener.invalidate();
								}
							}
						});
					}
				}
			}).start();
		}
		// A zero-size placeholder takes no room in the text until the listener triggers a rebuild.
		Drawable empty = new ColorDrawable(Color.TRANSPARENT);
		empty.setBounds(0, 0, 0, 0);
		return empty;
	}

	public interface OnLoadOkListener {
		void invalidate();
	}
}
