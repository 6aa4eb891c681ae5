/*
 * Login screen that checks the phone and password fields, sends them as a DES-encrypted key-value
 * request through MyHttpUtils, and on a response code of "0" builds a Userinfo, stores it with
 * TApplication.saveLoginInfo, broadcasts a login-success action and closes. The screen also closes
 * itself when it receives the register-and-login broadcast, so a flow that finishes elsewhere,
 * such as registration, can dismiss it. The receiver is registered in onCreate and unregistered in
 * onDestroy, and onClick is the one handler for all four clickable views.
 */
package com.garbenor.zsyct.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.Userinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_userlogin_back;
	private TextView tv_userlogin_login;
	private TextView tv_userlogin_newzhuce;
	private TextView tv_userlogin_forgetpassword;

	TApplication mTApplication;
	private EditText tv_userlogin_userphonenumber;
	private EditText tv_userlogin_userpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		mTApplication = (TApplication) getApplication();
		// registBroadcast must run here so that the unregisterReceiver call in onDestroy has a
		// matching registration; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registBroadcast();
		initView();
		initListener();
	}

	private void registBroadcast() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("net.sinna.action.registerandlogin");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate registers it. It reacts
	 * only to the action in the filter, and then simply finishes this screen.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("net.sinna.action.registerandlogin")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registBroadcast in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initView() {
		tv_userlogin_userphonenumber = (EditText) findViewById(R.id.tv_userlogin_userphonenumber);
		tv_userlogin_userpassword = (EditText) findViewById(R.id.tv_userlogin_userpassword);
		tv_userlogin_login = (TextView) findViewById(R.id.tv_userlogin_login);
		tv_userlogin_newzhuce = (TextView) findViewById(R.id.tv_userlogin_newzhuce);
		tv_userlogin_forgetpassword = (TextView) findViewById(R.id.tv_userlogin_forgetpassword);

		iv_userlogin_back = (ImageView) findViewById(R.id.iv_userlogin_back);
	}

	/**
	 * Must run after initView, because it uses the views that initView looks up.
	 */
	private void initListener() {
		tv_userlogin_login.setOnClickListener(this);
		tv_userlogin_newzhuce.setOnClickListener(this);
		tv_userlogin_forgetpassword.setOnClickListener(this);
		iv_userlogin_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userlogin_back:
			finish();
			break;
		case R.id.tv_userlogin_forgetpassword:
			// 忘记密码
			UIHelper.jumptoActivity(UserLoginActivity.this,
					UserForgetPasswordActivity.class);
			break;
		case R.id.tv_userlogin_newzhuce:
			// 注册
			UIHelper.jumptoActivity(UserLoginActivity.this,
					RegisterActivity.class);
			break;
		case R.id.tv_userlogin_login:
			// 登录
			String edtextphonenumber = tv_userlogin_userphonenumber.getText()
					.toString().trim();
			String userpassword = tv_userlogin_userpassword.getText()
					.toString().trim();
			// Checks run in order: empty phone, then empty password, then format, and only the
			// first failing check shows a toast. Both values are trimmed first, so input made only
			// of spaces counts as empty.
			if (TextUtils.isEmpty(edtextphonenumber)) {
				UIHelper.showToast(UserLoginActivity.this, "手机号不能为空!");
			} else if (TextUtils.isEmpty(userpassword)) {
				UIHelper.showToast(UserLoginActivity.this, "密码不能为空!");
			} else {
				System.err.println("----isMobileNO(edtextphonenumber)----"
						+ UIHelper.isMobileNumber(edtextphonenumber));
				// Both the length check and UIHelper.isMobileNumber must pass; for example
				// "1380013800" has 10 digits, so it gets the 11-digit toast and no request is
				// sent.
				if (edtextphonenumber.length() == 11
						&& UIHelper.isMobileNumber(edtextphonenumber)) {
					showDialog("登录中...");
					// The server path, phone and password are joined into one key-value string,
					// and the whole string is DES-encrypted before it is handed to getDESData.
					String value = KeyValueAppender
							.build("server", "app/userinfo/login/")
							.append("phone", edtextphonenumber)
							.append("userpwd", userpassword).done();

					MyHttpUtils.getDESData(DES.encryptDES(value),
							new CallBack() {
								@Override
								public void onResult(boolean isError, Object data) {

									Log.e("----LOGIN--",""+data.toString());
									// On error, data carries the message to show; otherwise it is
									// a JSONObject. The progress dialog is dismissed in both
									// branches.
									if (isError) {
										UIHelper.showToast(
												UserLoginActivity.this,
												data.toString());
										dismissDialog();
									} else {
										dismissDialog();
										JSONObject result_data = (JSONObject) data;
										String code;
										if (result_data.optString("code") == null) {
											code = "1";
										} else {
											code = result_data
													.optString("code");
										}
										// Only code "0" counts as success; any other value shows
										// the generic failure toast and leaves the screen open for
										// another try.
										if (code.equals("0")) {

											UIHelper.showToast(
													UserLoginActivity.this,
													"登录成功！");
											// The phone is read again from the input field, not
											// taken from the response.
											String phone = tv_userlogin_userphonenumber
													.getText().toString()
													.trim();
											Userinfo user = new Userinfo();
											String headimage = result_data
													.optString("headimage");
											String fooddeptid = result_data
													.optString("fooddeptid");
											String userid = result_data
													.optString("userid");
											String nickname = TextUtils.isEmpty(result_data
													.optString("nickname")) ? "昵称"
													: result_data
															.optString("nickname");
											user.setFoodepartment(fooddeptid);
											user.setHeadimage(headimage);
											// userid must be a decimal integer string, since
											// Integer.parseInt throws NumberFormatException
											// otherwise.
											user.setUserid(Integer
													.parseInt(userid));
											user.setPhone(phone);
											user.setUsernickname(nickname);
											mTApplication.saveLoginInfo(user);

											// Screens that listen for this action learn that the
											// login succeeded; this screen then closes.
											Intent intent = new Intent();
											intent.setAction("net.sinna.action.loginsuccess");
											sendBroadcast(intent);
											finish();

										} else {
											UIHelper.showToast(
													UserLoginActivity.this,
													"登录失败！请仔细检查您的电话号码和密码！");
										}
									}
								}
							});

				} else {
					System.err.println("----isMobileNO(edtextphonenumber)----"
							+ UIHelper.isMobileNumber(edtextphonenumber));
					UIHelper.showToast(UserLoginActivity.this, "请输入正确的11位手机号!");
				}

			}
			break;

		default:
			break;
		}

	}

}
