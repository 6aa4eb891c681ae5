// Stand-in for the Testin crash agent: Wi-Fi state, the report time stamp and stack-trace text.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.a.h;

import java.io.PrintWriter;
import java.io.StringWriter;

public class g {
	private static long time;

	public static boolean h() {
		if (h.b == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) h.b.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 记下报告时间，null为当前时间 */
	public static void a(Long t) {
		time = t == null ? System.currentTimeMillis() : t;
	}

	public static long a() {
		return time;
	}

	public static String a(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
