// Stand-in for the Testin crash agent: one report (type, stack or message text, logcat, time).
package com.testin.agent.b;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
	private final int type;
	private final String status;
	private final String logcat;
	private final long time;

	public a(int type, String status, String logcat, long time) {
		this.type = type;
		this.status = status;
		this.logcat = logcat;
		this.time = time;
	}

	/** 报告类型 */
	public String c() {
		return String.valueOf(type);
	}

	/** 堆栈或消息文字 */
	public String a() {
		return status;
	}

	public String b() {
		return logcat;
	}

	public long d() {
		return time;
	}

	public JSONObject e() throws JSONException {
		return new JSONObject().put("type", type).put("status", status).put("logcat", logcat).put("time", time);
	}

	public static a a(JSONObject json) {
		return new a(json.optInt("type"), json.optString("status"), json.optString("logcat"), json.optLong("time"));
	}
}
