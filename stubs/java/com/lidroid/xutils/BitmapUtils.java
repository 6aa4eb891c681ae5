// Stand-in for xUtils' BitmapUtils: loads an image URL off the main thread and sets it on the image view, showing the configured loading/failed images.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	/** 每个控件最后一次要显示的地址（列表复用控件时，只显示最后一次的图片） */
	private static final Map<ImageView, String> urls = new WeakHashMap<ImageView, String>();
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	/**
	 * Ignores its flag: this stub has no memory cache and downloads the URL again on every
	 * display, unlike xUtils' BitmapUtils, which keeps decoded bitmaps in a memory cache.
	 */
	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		return this;
	}

	/**
	 * Also ignores its flag; xUtils keeps downloaded images in a disk cache, which this stub does
	 * not have.
	 */
	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		return this;
	}

	public void display(final ImageView view, final String url) {
		urls.put(view, url);
		show(view, null, loadingImage);
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (urls.get(view) == url) {
							show(view, bitmap, failedImage);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = bitmapConfig;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void show(ImageView view, Bitmap bitmap, int resId) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (resId != 0) {
			view.setImageResource(resId);
		}
	}
}
