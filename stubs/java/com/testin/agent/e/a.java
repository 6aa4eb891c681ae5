// Stand-in for the Testin crash agent: builds report payloads and keeps unsent reports in the app's files.
package com.testin.agent.e;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class a {
	public static File file(Context context) {
		return new File(context.getFilesDir(), "testin_reports");
	}

	/** 保存未能上报的报告，下次上报时由 com.testin.agent.b.c 取回 */
	public static void a(Context context, com.testin.agent.b.a info) {
		synchronized (a.class) {
			try {
				FileOutputStream out = new FileOutputStream(file(context), true);
				out.write((info.e().toString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.close();
			} catch (IOException | JSONException e) {
			}
		}
	}

	/** 提交的消息 */
	public static JSONObject a(com.testin.agent.b.a info) {
		JSONObject json = new JSONObject();
		try {
			json.put("time", info.d()).put("msg", info.a());
		} catch (JSONException e) {
		}
		return json;
	}

	/** 异常：堆栈文字和logcat */
	public static JSONObject b(com.testin.agent.b.a info) {
		JSONObject json = new JSONObject();
		try {
			json.put("time", info.d()).put("et", info.a()).put("logcat", info.b());
		} catch (JSONException e) {
		}
		return json;
	}
}
