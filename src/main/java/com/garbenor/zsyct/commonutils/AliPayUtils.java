/*
 * Builds the order string as key="value" pairs joined with '&'. service, payment_type and
 * _input_charset are fixed. It then runs the payment SDK's PayTask on a new thread and hands the
 * raw result string to the callback.
 */
package com.garbenor.zsyct.commonutils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.garbenor.zsyct.inface.CallBackAlipay;

/**
 * 支付宝支付：组装订单信息，在子线程调起支付宝，结果交给回调
 */
public class AliPayUtils {
	private Activity mActivity;
	private CallBackAlipay mCallBackAlipay;

	public AliPayUtils(Activity mActivity, CallBackAlipay mCallBackAlipay) {
		this.mActivity = mActivity;
		this.mCallBackAlipay = mCallBackAlipay;
	}

	public void payToALi(String out_trade_no, String subject, String body,
			String total_fee, String notify_url) {
		final String payInfo = "out_trade_no=\"" + out_trade_no + "\""
				+ "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + total_fee + "\"" + "&notify_url=\""
				+ notify_url + "\"" + "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(payInfo);
				// This runs on the worker thread, not the UI thread, so the callback has to post
				// any UI work itself.
				mCallBackAlipay.backResult(result);
			}
		}).start();
	}
}
