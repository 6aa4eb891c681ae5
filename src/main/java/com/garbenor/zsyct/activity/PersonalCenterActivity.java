/*
 * Shows the signed-in user's profile summary and sends taps on its entries to related screens.
 * onCreate inflates the layout, registers a receiver that closes the screen on a named broadcast,
 * and binds the views. Each onStart asks the server for the user's details in a DES-encrypted
 * call, then fills the text views and the round head image from the JSON reply. Most clicks open
 * screens through UIHelper's login-gated jump. The scan entry starts CaptureActivity for a result,
 * which onActivityResult turns into a take-food screen or a toast. The receiver registered in
 * onCreate must be unregistered in onDestroy.
 */
package com.garbenor.zsyct.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.baozi.Zxing.CaptureActivity;
import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.myview.RoundAngleImageView;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_personalcenter_back;
	private TextView tv_personalcenter_nickmname, tv_personalcenter_phonenumber,
			tv_personalcenter_mybalace, tv_personalcenter_mypoint,
			tv_personalcenter_myvoucher, tv_personalcenter_belongtowhere;
	private RoundAngleImageView headview_personalcenter;
	private LinearLayout layout_personalcenter_roundheadview,
			layout_personalcenter_aboutus,layout_personalcenter_versonupdate ,layout_personalcenter_mywallet,
			layout_personalcenter_mypoint, layout_personalcenter_feedback,
			layout_personalcenter_messagecenter,
			layout_personalcenter_accountandsecurity,
			layout_personalcenter_qrcode, layout_personalcenter_myorder,
			layout_personalcenter_shakeandshake;

	/**
	 * Application object, cast once in onCreate; its getLoginUid supplies the user id sent with
	 * each profile request.
	 */
	TApplication mTApplication;
	/**
	 * Request code that links the CaptureActivity launch in onClick to its reply in
	 * onActivityResult; any other request code falls through the switch there untouched.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		mTApplication = (TApplication) getApplication();
		// Registered before initView so the finish broadcast is heard for the whole life of the
		// screen; only onDestroy undoes it.
		registBroadcast();
		initView();

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void registBroadcast() {
		IntentFilter myIntentFilter = new IntentFilter();
		// onReceive checks this same action string again, so the two must change together.
		myIntentFilter.addAction("net.sinna.action.personalcenter");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Any broadcast carrying the action closes this screen, so other parts of the app can dismiss
	 * it without holding a reference to it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("net.sinna.action.personalcenter")) {
				finish();
			}
		}
	};

	@Override
	protected void onStart() {
		// Runs on every start, not just the first, so the figures are fetched again whenever the
		// screen comes back into view, for example after returning from the personal data screen.
		initData();
		super.onStart();
	}

	private void initData() {
		// Both branches of the callback dismiss this dialog, whether the call fails or a reply
		// arrives.
		showDialog("加载中...");
		Log.e("userid", "" + mTApplication.getLoginUid());
		// Builds the request body from the server endpoint path and the current user id; the
		// string is DES-encrypted before it is sent.
		String json = KeyValueAppender
				.build("server", "app/userinfo/userCenter")
				.append("userid", "" + mTApplication.getLoginUid()).done();

		MyHttpUtils.getDESData(DES.encryptDES(json), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("PERSONAL_CENTER--->", "" + data.toString());
				// On error, data is used directly as the toast text, so here the callback carries
				// a message rather than a JSON object.
				if (isError) {
					UIHelper.showToast(PersonalCenterActivity.this, data.toString());
					dismissDialog();
				} else {
					dismissDialog();
					// On success the callback's data is cast to JSONObject; any other type would
					// throw ClassCastException here.
					JSONObject result_data = (JSONObject) data;

					String code = "";

					if (result_data.optString("code") == null) {

						code = "1";
					} else {
						code = result_data.optString("code");
					}

					// Only code "0" counts as success; any other value shows the failure toast and
					// leaves the views as they were.
					if (code.equals("0")) {
						String nickname = "";
						String phone = "";
						String headimage = "";
						String balance = "";
						String integral = "";
						String voucher = "";
						String fooddept = "";

						// Empty fields get defaults so no view is left blank: nickname becomes 游客,
						// balance, integral and voucher become 0, and fooddept becomes 餐饮部. Phone
						// and headimage have no default.
						if (TextUtils.isEmpty(result_data.optString("nickname"))) {

							nickname = "游客";
						} else {
							nickname = result_data.optString("nickname");
						}
						phone = result_data.optString("phone");
						headimage = result_data.optString("headimage");
						if (TextUtils.isEmpty(result_data.optString("balance"))) {

							balance = "0";
						} else {
							balance = result_data.optString("balance");
						}
						if (TextUtils.isEmpty(result_data.optString("integral"))) {

							integral = "0";
						} else {
							integral = result_data.optString("integral");
						}

						if (TextUtils.isEmpty(result_data.optString("voucher"))) {

							voucher = "0";
						} else {
							voucher = result_data.optString("voucher");
						}

						if (TextUtils.isEmpty(result_data.optString("fooddept"))) {

							fooddept = "餐饮部";
						} else {
							fooddept = result_data.optString("fooddept");
						}

						tv_personalcenter_nickmname.setText(nickname);
						// Only phone strings exactly 11 characters long go through
						// UIHelper.tomimaphone; a 10-character value or an empty one is shown as
						// received.
						if (!TextUtils.isEmpty(phone) && phone.length() == 11)
							tv_personalcenter_phonenumber.setText(UIHelper
									.tomimaphone(phone));
						else
							tv_personalcenter_phonenumber.setText(phone);

						tv_personalcenter_mybalace.setText(balance);
						tv_personalcenter_mypoint.setText(integral);
						tv_personalcenter_myvoucher.setText(voucher);
						tv_personalcenter_belongtowhere.setText(fooddept);

						// A new BitmapUtils is built on every load. Memory caching is off and disk
						// caching is on, so a repeat visit reads the head image from disk rather
						// than memory. default_head shows while the image loads and if loading
						// fails.
						BitmapUtils bitmapUtils = new BitmapUtils(
								PersonalCenterActivity.this);
						bitmapUtils
								.configDefaultLoadingImage(R.drawable.default_head);
						bitmapUtils
								.configDefaultLoadFailedImage(R.drawable.default_head);
						// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves
						// the decoded image's memory but drops the alpha channel.
						bitmapUtils
								.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
						bitmapUtils.configMemoryCacheEnabled(false);
						bitmapUtils.configDiskCacheEnabled(true);
						// The reply's headimage is a path relative to SERVER_HOST plus
						// /MaiMaiHaoDing/.
						bitmapUtils.display(headview_personalcenter,
								URLs.SERVER_HOST + "/MaiMaiHaoDing/" + headimage);

					} else {
						UIHelper.showToast(PersonalCenterActivity.this, "初始化数据失败！");
					}
				}
			}
		});

	}

	private void initView() {
		tv_personalcenter_nickmname = (TextView) findViewById(R.id.tv_personalcenter_nickmname);
		tv_personalcenter_belongtowhere = (TextView) findViewById(R.id.tv_personalcenter_belongtowhere);
		tv_personalcenter_phonenumber = (TextView) findViewById(R.id.tv_personalcenter_phonenumber);
		tv_personalcenter_mybalace = (TextView) findViewById(R.id.tv_personalcenter_mybalace);
		tv_personalcenter_mypoint = (TextView) findViewById(R.id.tv_personalcenter_mypoint);
		tv_personalcenter_myvoucher = (TextView) findViewById(R.id.tv_personalcenter_myvoucher);

		headview_personalcenter = (RoundAngleImageView) findViewById(R.id.headview_personalcenter);

		iv_personalcenter_back = (ImageView) findViewById(R.id.iv_personalcenter_back);

		layout_personalcenter_roundheadview = (LinearLayout) findViewById(R.id.layout_personalcenter_roundheadview);
		layout_personalcenter_versonupdate = (LinearLayout)findViewById(R.id.layout_personalcenter_versonupdate);
		layout_personalcenter_mywallet = (LinearLayout) findViewById(R.id.layout_personalcenter_mywallet);
		layout_personalcenter_mypoint = (LinearLayout) findViewById(R.id.layout_personalcenter_mypoint);
		layout_personalcenter_feedback = (LinearLayout) findViewById(R.id.layout_personalcenter_feedback);
		layout_personalcenter_messagecenter = (LinearLayout) findViewById(R.id.layout_personalcenter_messagecenter);
		layout_personalcenter_accountandsecurity = (LinearLayout) findViewById(R.id.layout_personalcenter_accountandsecurity);
		layout_personalcenter_qrcode = (LinearLayout) findViewById(R.id.layout_personalcenter_qrcode);
		layout_personalcenter_myorder = (LinearLayout) findViewById(R.id.layout_personalcenter_myorder);
		layout_personalcenter_shakeandshake = (LinearLayout) findViewById(R.id.layout_personalcenter_shakeandshake);
        
		layout_personalcenter_aboutus = (LinearLayout) findViewById(R.id.layout_personalcenter_aboutus);	
		// Every clickable view goes to the single onClick below, which dispatches on view id; a
		// view added here needs a matching case there.
		iv_personalcenter_back.setOnClickListener(this);
		layout_personalcenter_roundheadview.setOnClickListener(this);
		layout_personalcenter_mywallet.setOnClickListener(this);
		layout_personalcenter_mypoint.setOnClickListener(this);
		layout_personalcenter_feedback.setOnClickListener(this);
		layout_personalcenter_messagecenter.setOnClickListener(this);
		layout_personalcenter_accountandsecurity.setOnClickListener(this);
		layout_personalcenter_qrcode.setOnClickListener(this);
		layout_personalcenter_myorder.setOnClickListener(this);
		layout_personalcenter_shakeandshake.setOnClickListener(this);
		layout_personalcenter_versonupdate.setOnClickListener(this);
		layout_personalcenter_aboutus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_personalcenter_back:
			finish();
			break;
		case R.id.layout_personalcenter_roundheadview:
			// Most entries use the login-gated jump; about-us uses plain jumptoActivity, and the
			// scan and update entries do not go through UIHelper.
			UIHelper.jumptoNeedloginActivity(this, MyPersonalDataActivity.class);
			break;
		case R.id.layout_personalcenter_myorder:
			UIHelper.jumptoNeedloginActivity(this, MyOrderActivity.class);
			break;
		case R.id.layout_personalcenter_mywallet:
			UIHelper.jumptoNeedloginActivity(this, MyWalletActivity.class);
			break;
		case R.id.layout_personalcenter_mypoint:
			UIHelper.jumptoNeedloginActivity(this, MyPointActivity.class);
			break;
		case R.id.layout_personalcenter_qrcode:
			// 实例化intent
			intent = new Intent();
			// 跳转至扫描二维码页面
			intent.setClass(PersonalCenterActivity.this, CaptureActivity.class);
			// Started for a result so the scanned text comes back to onActivityResult under
			// SCANNIN_GREQUEST_CODE.
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.layout_personalcenter_shakeandshake:
			UIHelper.jumptoNeedloginActivity(this, RockShakeActivity.class);
			break;
		case R.id.layout_personalcenter_messagecenter:
			UIHelper.jumptoNeedloginActivity(this, MessageCenterActivity.class);
			break;
		case R.id.layout_personalcenter_accountandsecurity:
			UIHelper.jumptoNeedloginActivity(this, AccountSecurityActivity.class);
			break;
		case R.id.layout_personalcenter_feedback:
			UIHelper.jumptoNeedloginActivity(this, FeedbackActivity.class);
			break;
		case R.id.layout_personalcenter_aboutus:
			UIHelper.jumptoActivity(this, AboutUsActivity.class);
			break;
		case R.id.layout_personalcenter_versonupdate:
			// Asks the Umeng update agent to check for a new version when tapped.
			UmengUpdateAgent.forceUpdate(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE: // 扫描二维码拍照的结果
			// A null Intent ends this case with nothing shown.
			if (data != null) {
				Bundle bundle = data.getExtras(); // 获取扫描二维码数据
				String result = bundle.getString("result");
				// A result that begins with http, which also covers https, is treated as a
				// take-food address and passed as the takefoodurl extra. The break then leaves the
				// switch, so the toast below is skipped. Any other text, such as a plain code, is
				// only shown as a toast.
				if (result != null && result.startsWith("http")) { // 餐箱的取餐地址
					Intent takeFood = new Intent(this, TakeFoodActivity.class);
					takeFood.putExtra("takefoodurl", result);
					startActivity(takeFood);
					break;
				}
				// 显示扫描到的内容
				UIHelper.showToast(this, ""+ bundle.getString("result"));
			}
			break;
		}
	}
}
