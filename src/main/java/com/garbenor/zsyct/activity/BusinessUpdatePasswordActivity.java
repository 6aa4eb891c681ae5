/*
 * Lets a merchant reset a password by phone verification: the user types an 11-digit mobile
 * number, requests an SMS code, then submits that code with the new password entered twice. Both
 * requests are built as key-value strings with KeyValueAppender, encrypted with DES.encryptDES and
 * sent through MyHttpUtils.getDESData. Its callback reports either a transport error with a
 * message object or a JSON reply whose "code" field must equal "0" for success. A shared 60-second
 * CountDownTimer locks the send-code button after a confirmed send, while a text watcher on the
 * phone field also switches that button. The merchant id from the launching intent is sent only
 * with the password update.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import org.json.JSONObject;

public class BusinessUpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_businessupdatepassword_inputphonenumber;
	private EditText et_businessupdatepassword_inputyanzhengma;
	private EditText et_businessupdatepassword_inputpassword;
	private EditText et_businessupdatepassword_surepassword;
	private TextView tv_businessupdatepassword_yanzhengma;
	private ImageView iv_businessupdatepassword_back;
	private TextView tv_businessupdatepassword_sureupdatepassword;
	/**
	 * Filled from the "merchantid" extra in onCreate; stays null when the activity is started
	 * without extras and is passed unchanged into the update request.
	 */
	private String merchantid;

	/**
	 * Runs 60 s in 1 s steps; each tick writes the whole seconds left into the button label and
	 * keeps the button disabled, e.g. 41 999 ms left gives 41999 / 1000 = 41, shown as "(41)".
	 * onFinish restores the plain label and re-enables the button. It is started only after the
	 * server confirms a send and is cancelled in onDestroy.
	 */
	private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tv_businessupdatepassword_yanzhengma.setText("获取验证码" + "(" + millisUntilFinished / 1000 + ")");
			tv_businessupdatepassword_yanzhengma.setEnabled(false);
		}

		@Override
		public void onFinish() {
			tv_businessupdatepassword_yanzhengma.setText("获取验证码");
			tv_businessupdatepassword_yanzhengma.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_update_password);
		Bundle mBundle = getIntent().getExtras();
		// Extras can be absent, so the check avoids calling getString on null and leaves
		// merchantid unset instead.
		if (mBundle != null) {
			merchantid = mBundle.getString("merchantid");
		}
		initView();

	}

	/**
	 * Binds the views and routes back, submit and send-code taps to this activity's onClick; must
	 * run after setContentView or findViewById finds nothing.
	 */
	private void initView() {

		et_businessupdatepassword_inputphonenumber = (EditText) findViewById(R.id.et_businessupdatepassword_inputphonenumber);
		et_businessupdatepassword_inputyanzhengma = (EditText) findViewById(R.id.et_businessupdatepassword_inputyanzhengma);
		et_businessupdatepassword_inputpassword = (EditText) findViewById(R.id.et_businessupdatepassword_inputpassword);
		et_businessupdatepassword_surepassword = (EditText) findViewById(R.id.et_businessupdatepassword_surepassword);
		tv_businessupdatepassword_yanzhengma = (TextView) findViewById(R.id.tv_businessupdatepassword_yanzhengma);

		iv_businessupdatepassword_back = (ImageView) findViewById(R.id.iv_businessupdatepassword_back);
		tv_businessupdatepassword_sureupdatepassword = (TextView) findViewById(R.id.tv_businessupdatepassword_sureupdatepassword);
		iv_businessupdatepassword_back.setOnClickListener(this);
		tv_businessupdatepassword_sureupdatepassword.setOnClickListener(this);
		tv_businessupdatepassword_yanzhengma.setOnClickListener(this);

		// Re-evaluates the send-code button on every edit: it is enabled only while the text is
		// exactly 11 characters that UIHelper.isMobileNumber accepts, so deleting one digit from a
		// valid number disables it again.
		et_businessupdatepassword_inputphonenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				System.err.println("------手机号码-------" + s);
				if (s.length() == 11 && UIHelper.isMobileNumber("" + s)) {
					tv_businessupdatepassword_yanzhengma.setEnabled(true);
				} else {
					tv_businessupdatepassword_yanzhengma.setEnabled(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_businessupdatepassword_back:
			finish();
			break;
		case R.id.tv_businessupdatepassword_yanzhengma:
			// The progress dialog opens before validation, so every early exit below has to call
			// dismissDialog before break or the dialog would stay on screen.
			showDialog("获取中...");
			String phonenumber = et_businessupdatepassword_inputphonenumber.getText().toString().trim();

			if (TextUtils.isEmpty(phonenumber)) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "手机号不能为空!");
				dismissDialog();
				break;
			}

			if (phonenumber.length() != 11 || !UIHelper.isMobileNumber(phonenumber)) {
				System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(phonenumber));
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "请输入正确的11位手机号!");
				dismissDialog();
				break;
			}

			// 拼接数据
			String value = KeyValueAppender.build("server", "app/smscheckcode/sendCheckCodeSms").append("phone", phonenumber).append("codetype", Contant.CODE_TYPE_MERCHANT_ALTER_PASSWORD).done();
			// Only a reply whose "code" is "0" counts as sent and starts the countdown; any other
			// code or a transport error leaves the button usable so the user can retry at once.
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

				@Override
				public void onResult(boolean isError, Object data) {
					if (isError) {
						UIHelper.showToast(BusinessUpdatePasswordActivity.this, data.toString());
						dismissDialog();
					} else {
						dismissDialog();
						JSONObject result_data = (JSONObject) data;
						String code;
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}

						if (code.equals("0")) {
							UIHelper.showToast(BusinessUpdatePasswordActivity.this, "验证码获取成功！请注意查收！");
							mTimer.start();
						} else {
							UIHelper.showToast(BusinessUpdatePasswordActivity.this, "验证码获取失败！");
						}

					}

				}
			});

			break;
		case R.id.tv_businessupdatepassword_sureupdatepassword:

			// Checks run in a fixed order (empty fields, phone format, 6-character code, matching
			// passwords) and the first failure shows its toast and stops; no dialog is open yet,
			// so nothing needs dismissing here.
			String edtextphonenumber = et_businessupdatepassword_inputphonenumber.getText().toString().trim();
			String userpassword = et_businessupdatepassword_inputpassword.getText().toString().trim();
			String surepassword = et_businessupdatepassword_surepassword.getText().toString().trim();
			String inputyanzhengma = et_businessupdatepassword_inputyanzhengma.getText().toString().trim();

			if (TextUtils.isEmpty(edtextphonenumber)) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "手机号不能为空!");
				break;
			}

			if (TextUtils.isEmpty(inputyanzhengma)) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "验证码不能为空!");
				break;
			}

			if (TextUtils.isEmpty(userpassword)) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "密码不能为空!");
				break;
			}

			if (TextUtils.isEmpty(surepassword)) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "确认密码不能为空!");
				break;
			}

			if (edtextphonenumber.length() != 11 || !UIHelper.isMobileNumber(edtextphonenumber)) {
				System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(edtextphonenumber));
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "请输入正确的11位手机号!");
				break;
			}

			if (inputyanzhengma.length() != 6) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "请输入正确的6位验证码");
				break;
			}

			if (!userpassword.equals(surepassword)) {
				UIHelper.showToast(BusinessUpdatePasswordActivity.this, "两次输入的密码不一样，请重新输入");
				break;
			}

			// Shown only once every check has passed, and dismissed in both branches of the
			// callback.
			showDialog("修改中...");

			// 拼接数据
			String value1 = KeyValueAppender.build("server", "app/merchantinfo/updatePwd").append("phone", edtextphonenumber)
					.append("code", inputyanzhengma).append("newpwd", userpassword).append("merchantid", merchantid).append("codetype", Contant.CODE_TYPE_MERCHANT_ALTER_PASSWORD)
					.done();

			// Sends phone, SMS code, new password and merchant id under the same codetype constant
			// used by the send-code request. On "0" the activity closes; otherwise the server's
			// "message" field is shown as the toast.
			MyHttpUtils.getDESData(DES.encryptDES(value1), new CallBack() {

				@Override
				public void onResult(boolean isError, Object data) {
					if (isError) {
						UIHelper.showToast(BusinessUpdatePasswordActivity.this, data.toString());
						dismissDialog();
					} else {
						dismissDialog();
						JSONObject result_data = (JSONObject) data;
						String code;
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}

						String message;
						if (result_data.optString("message") == null) {
							message = "修改失败！";
						} else {
							message = result_data.optString("message");
						}

						if (code.equals("0")) {
							UIHelper.showToast(BusinessUpdatePasswordActivity.this, "修改成功！");
							finish();
						} else {
							UIHelper.showToast(BusinessUpdatePasswordActivity.this, "" + message);
						}

					}

				}
			});

			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops pending ticks from writing to the button of an activity that is
		// being torn down.
		mTimer.cancel();
		super.onDestroy();
	}

}
