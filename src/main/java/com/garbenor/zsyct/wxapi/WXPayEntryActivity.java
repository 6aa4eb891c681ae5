/*
 * Receives the result of a payment made through the IWXAPI. onCreate and onNewIntent both hand the
 * incoming intent to the API, which calls back onResp. Only errCode 0 sends the local broadcast,
 * and every response finishes the activity.
 */
package com.garbenor.zsyct.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.garbenor.zsyct.context.Contant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调：支付成功时发出广播，由支付界面完成订单
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Contant.APP_ID);
		// If the API cannot handle the starting intent, the screen closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when this running instance is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Contant.BROADCAST_WEIXIN_PAY_RESULT));
		}
		finish();
	}
}
