// Stand-in for the Testin crash agent: network state and the reporting server's address (there is none here).
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c {
	public static boolean a(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 上报地址：这里没有上报服务器，只有路径 */
	public static String a(String path) {
		return path;
	}
}
