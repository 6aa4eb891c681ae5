// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in whose payments answer unpaid (cancelled) unless a test's own call set the next answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static volatile boolean nextPaid;
	private static volatile PayReq lastPayReq;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			/** Like WeChat, answers a payment by starting the app's wxapi.WXPayEntryActivity. */
			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				lastPayReq = (PayReq) req;
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				// Answers cancelled (-2) unless answerNextPaid was called, and that paid answer is
				// used only once; WeChat answers with the user's actual result.
				intent.putExtra(EXTRA_ERRCODE, nextPaid ? 0 : -2);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				nextPaid = false;
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** Test hook: the next payment answers paid. */
	public static void answerNextPaid() {
		nextPaid = true;
	}

	/** Test hook: the last payment request, or null. */
	public static PayReq lastPayReq() {
		return lastPayReq;
	}

	/** Test hook: forget the last request and any paid answer. */
	public static void reset() {
		nextPaid = false;
		lastPayReq = null;
	}
}
