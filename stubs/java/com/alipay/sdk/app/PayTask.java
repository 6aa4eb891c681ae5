// Stand-in for the Alipay SDK's PayTask: billing answers unpaid (cancelled) unless a test's own call set the next answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean nextPaid;
	private static volatile String lastPayInfo;

	public PayTask(Activity activity) {
	}

	/** Blocking call (run off the main thread); answers in the SDK's resultStatus={..};memo={..};result={..} form. */
	public String pay(String payInfo) {
		lastPayInfo = payInfo;
		// Returns at once without showing any payment screen, unlike the Alipay SDK.
		if (nextPaid) {
			nextPaid = false;
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** Test hook: the next pay() answers paid. */
	public static void answerNextPaid() {
		nextPaid = true;
	}

	/** Test hook: the order info of the last pay() call, or null. */
	public static String lastPayInfo() {
		return lastPayInfo;
	}

	/** Test hook: forget the last call and any paid answer. */
	public static void reset() {
		nextPaid = false;
		lastPayInfo = null;
	}
}
