/*
 * Sends form-encoded POSTs on a shared pool of daemon threads and delivers each outcome on the
 * main thread. getDESData posts one encrypted field named des to the fixed interface address, and
 * getData flattens a RequestParams' body params into a form body. post maps the outcome of request
 * to a callback value. A reply that parses as a JSON object gives isError false with that
 * JSONObject. A non-JSON reply, an IO failure or a non-200 status gives isError true with a
 * message string.
 */
package com.garbenor.zsyct.commonutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garbenor.zsyct.api.URLs;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：在后台线程POST，结果在主线程回调
 */
public class MyHttpUtils {
	/**
	 * A cached pool adds threads on demand and reuses idle ones. Daemon threads do not keep the
	 * process alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "MyHttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 加密数据请求统一接口
	 */
	public static void getDESData(String des, CallBack callBack) {
		// The ciphertext is URL-encoded, so characters such as '+' or '=' survive inside the form
		// body.
		post(URLs.SERVER_ADDRESS + URLs.SERVER_ADDRESS_INTERFACE, "des=" + KeyValueAppender.encode(des), callBack);
	}

	/**
	 * 普通表单请求
	 */
	public static void getData(String url, RequestParams params, CallBack callBack) {
		KeyValueAppender body = null;
		for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
			// The first entry starts the builder. With no entries the body is the empty string.
			body = body == null ? KeyValueAppender.build(e.getKey(), e.getValue()) : body.append(e.getKey(), e.getValue());
		}
		post(url, body == null ? "" : body.done(), callBack);
	}

	private static void post(final String url, final String body, final CallBack callBack) {
		// The handler is bound to the main looper whatever the calling thread, so onResult always
		// runs on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// This stays true unless the reply parses as a JSON object.
				boolean isError = true;
				Object data;
				try {
					String reply = request(url, body);
					try {
						data = new JSONObject(reply);
						isError = false;
					} catch (JSONException e) {
						data = "服务器数据异常！";
					}
				} catch (IOException e) {
					Log.e("MyHttpUtils", url + " " + e);
					data = "网络连接失败，请检查网络！";
				}
				final boolean error = isError;
				final Object result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onResult(error, result);
					}
				});
			}
		});
	}

	private static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connect timeout is 10 s and read timeout 30 s. A timeout surfaces as an IOException
			// and gets the network-failure message.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is reported like a network failure, not as a server data
			// error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until read returns -1 at end of stream.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Disconnecting in finally releases the connection on the error paths as well.
			conn.disconnect();
		}
	}
}
