/*
 * Starts a WeChat payment. The constructor registers Contant.APP_ID with the WeChat API.
 * pullUpWeiXin converts the amount to hundredths, builds the order request, DES-encrypts it and
 * sends it through MyHttpUtils. When the reply carries code "0", it fills a PayReq from
 * return_data and hands it to WeChat. The caller's CallBack gets true or false plus a message
 * about whether the hand-off happened, not whether the payment finished.
 */
package com.garbenor.zsyct.commonutils;

import android.content.Context;
import android.util.Log;

import cn.sinata.util.DES;

import com.garbenor.zsyct.context.Contant;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayUtils {
	private IWXAPI api;
	private Context mContext;
	private CallBack mCallBack;

	public WXPayUtils(Context mContext, CallBack mCallBack) {
		this.mContext = mContext;
		this.mCallBack = mCallBack;
		// 通过WXAPIFactory工厂，获取IWX的实例
		api = WXAPIFactory.createWXAPI(this.mContext, null);
		// 将该应用的appId注册到微信
		api.registerApp(Contant.APP_ID);
	}

	public void pullUpWeiXin(String out_trade_no, String body,
			String total_fee, String notify_url) {
		// Multiplies by 100, and the int cast drops any remaining fraction, so "12.34" gives 1234
		// and "0.015" gives 1.
		int money = (int) (NumericalUtil.mulStringToDouble(total_fee, "100"));
		String value = KeyValueAppender.build("server", "tencent/createOrder")
				.append("out_trade_no", out_trade_no).append("body", body)
				.append("total_fee", money + "")
				.append("notify_url", notify_url).done();
		// Only the encrypted string is sent; the reply is handled in the anonymous callback.
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("----data---", data.toString() + "");
				if (isError) {
					mCallBack.onResult(false, "跳转微信支付失败！");
				} else {
					JSONObject result_data = (JSONObject) data;
					String code;
					// optString returns an empty string for a missing "code", so a missing code
					// falls to the failure branch.
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {
						JSONObject return_data = result_data
								.optJSONObject("return_data");
						// With code "0" but no return_data, nothing reaches WeChat, yet success is
						// still reported below.
						if (return_data != null) {
							PayReq req = new PayReq();
							req.appId = return_data.optString("appid");
							req.partnerId = return_data.optString("partnerId");
							req.prepayId = return_data.optString("prepayId");
							req.nonceStr = return_data.optString("nonceStr");
							req.timeStamp = return_data.optString("timeStamp");
							req.packageValue = return_data
									.optString("package");
							req.sign = return_data.optString("sign");
							api.sendReq(req);
						}
						mCallBack.onResult(true, "跳转微信支付成功！");
					} else {
						mCallBack.onResult(false, "跳转微信支付失败！");
					}
				}
			}
		});
	}

}
