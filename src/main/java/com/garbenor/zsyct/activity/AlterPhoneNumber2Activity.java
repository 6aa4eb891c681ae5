/*
 * Lets the logged-in user replace their phone number in two steps: one button asks the server to
 * text a verification code to the typed number, and another sends that number with the code to
 * update the account. Both clicks apply the same check (not empty, exactly 11 characters, accepted
 * by UIHelper.isMobileNumber) before building a request with KeyValueAppender, encrypting it with
 * DES and sending it through MyHttpUtils.getDESData, whose CallBack reports either an error text
 * or a JSONObject. A confirmed code request starts a 60-second countdown that keeps the code
 * button disabled. A confirmed update saves the number in TApplication, returns a result code and
 * closes the screen.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class AlterPhoneNumber2Activity extends BaseActivity {

	private ImageView iv_alterphonenumber2_back;
	private TextView et_alterphonenumber2_getverificationcode, tv_alterphonenumber2_surechange;
	private EditText et_alterphonenumber2_loginpassword, et_alterphonenumber2_yanzhengma;
	/**
	 * Application object that supplies the login user id for the update request and stores the new
	 * number once the server accepts it.
	 */
	TApplication mTApplication;

	/**
	 * Holds the number read at the last confirm click, so the asynchronous update callback can
	 * save the same value the request sent.
	 */
	private String phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_phone_number2);

		mTApplication = (TApplication) getApplication();

		iv_alterphonenumber2_back = (ImageView) findViewById(R.id.iv_alterphonenumber2_back);
		et_alterphonenumber2_getverificationcode = (TextView) findViewById(R.id.et_alterphonenumber2_getverificationcode);
		tv_alterphonenumber2_surechange = (TextView) findViewById(R.id.tv_alterphonenumber2_surechange);

		et_alterphonenumber2_loginpassword = (EditText) findViewById(R.id.et_alterphonenumber2_loginpassword);
		et_alterphonenumber2_yanzhengma = (EditText) findViewById(R.id.et_alterphonenumber2_yanzhengma);

		iv_alterphonenumber2_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 确认修改
		tv_alterphonenumber2_surechange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new number is taken from the et_alterphonenumber2_loginpassword field, the
				// same field the code button and the text watcher read.
				phonenumber = et_alterphonenumber2_loginpassword.getText().toString().trim();
				if (TextUtils.isEmpty(phonenumber)) {
					UIHelper.showToast(AlterPhoneNumber2Activity.this, "手机号不能为空!");
					return;
				}

				// A number fails this check if it is the wrong length (10 characters goes to the
				// else branch) or is rejected by UIHelper.isMobileNumber.
				if (phonenumber.length() == 11 && UIHelper.isMobileNumber(phonenumber)) {
					String code = et_alterphonenumber2_yanzhengma.getText().toString().trim();
					if (TextUtils.isEmpty(code)) {
						UIHelper.showToast(AlterPhoneNumber2Activity.this, "验证码不能为空!");
						return;
					}

					showDialog("更换中...");

					// The update request carries the user id (turned into a string by appending
					// ""), the new phone, the typed code and the same codetype constant used when
					// the code was requested.
					String value = KeyValueAppender.build("server", "app/userinfo/updatePhoneByUser").append("userid", mTApplication.getLoginUid() + "").append("phone", phonenumber).append("code", code).append("codetype", Contant.CODE_TYPE_USER_UPDATE_PHONENUMBER).done();
					MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
						@Override
						public void onResult(boolean isError, Object data) {
							Log.e("data", data.toString() + "");
							if (isError) {
								UIHelper.showToast(AlterPhoneNumber2Activity.this, data.toString());
								dismissDialog();
							} else {
								// The progress dialog opened before the request is dismissed on
								// both the error and the success path, so it cannot stay on screen
								// after a reply.
								dismissDialog();
								JSONObject result_data = (JSONObject) data;
								String code = result_data.optString("code") == null ? "1" : result_data.optString("code");
								String message = TextUtils.isEmpty(result_data.optString("message")) ? "更换失败!" : result_data.optString("message");
								// Only a code of "0" counts as success; any other code shows the
								// server message, or the default failure text when the message is
								// empty.
								if (code.equals("0")) {
									UIHelper.showToast(AlterPhoneNumber2Activity.this, "更换成功！");
									// 保存手机号
									mTApplication.savePhoneNumber(phonenumber);
									// Hands the calling screen Contant.FORRESULT_APPLY_FOR-style
									// result code Contant.FORRESULT_ALTER_PHONE so it can react to
									// the changed number.
									setResult(Contant.FORRESULT_ALTER_PHONE);
									finish();
								} else {
									UIHelper.showToast(AlterPhoneNumber2Activity.this, message + "");
								}

							}
						}
					});

				} else {
					System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(phonenumber));
					UIHelper.showToast(AlterPhoneNumber2Activity.this, "请输入正确的11位手机号!");
				}

			}
		});

		// 获取验证码
		et_alterphonenumber2_getverificationcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String edtextphonenumber = et_alterphonenumber2_loginpassword.getText().toString().trim();
				if (TextUtils.isEmpty(edtextphonenumber)) {
					UIHelper.showToast(AlterPhoneNumber2Activity.this, "手机号不能为空!");
					return;
				}
				if (edtextphonenumber.length() == 11 && UIHelper.isMobileNumber(edtextphonenumber)) {

					showDialog("获取中...");
					// 发送短信验证码
					String value = KeyValueAppender.build("server", "app/smscheckcode/sendCheckCodeSms").append("phone", edtextphonenumber).append("codetype", Contant.CODE_TYPE_USER_UPDATE_PHONENUMBER).done();
					// Sends only the phone and codetype; no user id is included in this request.
					MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
						@Override
						public void onResult(boolean isError, Object data) {
							if (isError) {
								UIHelper.showToast(AlterPhoneNumber2Activity.this, data.toString());
								dismissDialog();
							} else {
								dismissDialog();
								JSONObject result_data = (JSONObject) data;
								String code = result_data.optString("code") == null ? "1" : result_data.optString("code");
								if (code.equals("0")) {
									UIHelper.showToast(AlterPhoneNumber2Activity.this, "验证码获取成功！请注意查收！");
									// The countdown starts only after the server confirms the SMS
									// was sent, so a failed request leaves the button usable at
									// once.
									mTimer.start();

								} else {
									UIHelper.showToast(AlterPhoneNumber2Activity.this, "验证码获取失败！");
								}

							}
						}
					});

				} else {
					System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(edtextphonenumber));
					UIHelper.showToast(AlterPhoneNumber2Activity.this, "请输入正确的11位手机号!");
				}

			}
		});

		et_alterphonenumber2_loginpassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				System.err.println("------手机号码-------" + s);
				// Enables the code button only while the text is a valid 11-character mobile
				// number, for example disabling it again when one digit is deleted.
				if (s.length() == 11 && UIHelper.isMobileNumber(s + "")) {
					et_alterphonenumber2_getverificationcode.setEnabled(true);
				} else {
					et_alterphonenumber2_getverificationcode.setEnabled(false);
				}
			}
		});

	}

	// 验证码重新获取倒计时
	private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// With 60000 ms total and a 1000 ms interval, the label shows whole seconds left by
			// integer division, e.g. 59400 ms becomes "(59)"; the button is disabled again on
			// every tick.
			et_alterphonenumber2_getverificationcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			et_alterphonenumber2_getverificationcode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// When the countdown ends the original label comes back and the button can request a
			// new code.
			et_alterphonenumber2_getverificationcode.setText("获取验证码");
			et_alterphonenumber2_getverificationcode.setEnabled(true);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the button after the activity is gone.
		mTimer.cancel();
		super.onDestroy();
	}

}
