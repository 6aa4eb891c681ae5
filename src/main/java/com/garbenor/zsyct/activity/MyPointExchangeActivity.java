/*
 * Shows how many vouchers the logged-in user's points can be exchanged for, and submits that
 * exchange. On creation it wires the back and confirm buttons, then initData queries the server.
 * The reply fills the voucher and integral fields and their text views. The confirm handler sends
 * those same two stored values back with the user id in an apply request, so it depends on the
 * query having succeeded first. Both requests are built as a key-value string, DES-encrypted and
 * passed to MyHttpUtils with a callback that also closes the progress dialog.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/** 个人积分兑换 */
public class MyPointExchangeActivity extends BaseActivity {

	private ImageView iv_mypoint_back;
	private TextView tv_mypointexchange_allexchangevounder,
			tv_mypointexchange_sureexchangevounder, tv_mypointexchange_allpoint;
	TApplication mTApplication;
	/**
	 * Voucher count from the last successful query; it stays null until then, which the confirm
	 * handler treats as nothing to exchange.
	 */
	private String voucher;
	/**
	 * Point total from the same query, sent unchanged as the amount to spend.
	 */
	private String integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point_exchange);
		mTApplication = (TApplication) getApplication();
		iv_mypoint_back = (ImageView) findViewById(R.id.iv_mypoint_back);
		tv_mypointexchange_allexchangevounder = (TextView) findViewById(R.id.tv_mypointexchange_allexchangevounder);
		tv_mypointexchange_sureexchangevounder = (TextView) findViewById(R.id.tv_mypointexchange_sureexchangevounder);
		tv_mypointexchange_allpoint = (TextView) findViewById(R.id.tv_mypointexchange_allpoint);
		iv_mypoint_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_mypointexchange_sureexchangevounder
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Blocks the request while the query has not filled voucher, or when the
						// reply reported voucher "0".
						if (TextUtils.isEmpty(voucher) || "0".equals(voucher)) {
							UIHelper.showToast(MyPointExchangeActivity.this,
									"当前积分不能兑换代金券！");
						} else {
							showDialog("兑换中...");
							// The request names the server path to call and carries the user id
							// plus the queried integral and voucher, so the server is asked to
							// convert exactly what was displayed.
							String value = KeyValueAppender
									.build("server",
											"app/userintegraltovoucher/apply")
									.append("userid",
											"" + mTApplication.getLoginUid())
									.append("integral", integral)
									.append("voucher", voucher).done();
							MyHttpUtils.getDESData(DES.encryptDES(value),
									new CallBack() {

										@Override
										public void onResult(boolean isError,
												Object data) {
											// On error, data is only turned into text for the
											// toast; on success it is cast to a JSONObject.
											if (isError) {
												UIHelper.showToast(MyPointExchangeActivity.this,
														data.toString());
												dismissDialog();
											} else {
												dismissDialog();
												JSONObject result_data = (JSONObject) data;
												String code = result_data.optString("code") == null ? "1"
														: result_data
																.optString("code");
												// Only code "0" counts as success; any other code
												// shows a failure toast and keeps the screen open.
												if (code.equals("0")) {
													UIHelper.showToast(
															MyPointExchangeActivity.this,
															"兑换成功！");
													// Hands this result code to the calling activity
													// before closing, so it can tell the point balance
													// changed.
													setResult(Contant.FORRESULT_ALTER_POINT);
													finish();
												} else {
													UIHelper.showToast(
															MyPointExchangeActivity.this,
															"兑换失败！");
												}
											}
										}
									});
						}

					}
				});
		// Runs after both listeners are set, so a tap before the reply arrives falls into the
		// empty-voucher check.
		initData();
	}

	private void initData() {
		showDialog("加载中...");
		String value = KeyValueAppender
				.build("server", "app/userintegral/queryIntegralNumberTo")
				.append("userid", "" + mTApplication.getLoginUid()).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					UIHelper.showToast(MyPointExchangeActivity.this,
							data.toString());
					dismissDialog();
				} else {
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
					String code = result_data.optString("code") == null ? "1"
							: result_data.optString("code");
					// When the code is not "0", the fields keep their previous values and no
					// message is shown.
					if (code.equals("0")) {
						voucher = result_data.optString("voucher") == null ? "0"
								: result_data.optString("voucher");
						tv_mypointexchange_allexchangevounder.setText(voucher);
						integral = result_data.optString("integral") == null ? "0"
								: result_data.optString("integral");
						tv_mypointexchange_allpoint.setText(integral);
					}
				}
			}
		});
	}

}
