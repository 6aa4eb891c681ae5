/*
 * Lets the logged-in user change the login password by SMS code, open the phone-change and
 * payment-password screens, or log out. onCreate binds the views, registers this activity as the
 * one click listener for all six controls and shows the masked phone, and onClick dispatches by
 * view id. A password change needs two calls in order: sendCode requests an SMS for the current
 * phone, then updatePassword checks the fields locally and sends the code and new password with
 * the same code type. Both requests are built with KeyValueAppender, DES-encrypted and sent
 * through MyHttpUtils.getDESData, with a progress dialog shown until the callback runs.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/**
 * 账户与安全：更换手机号、修改支付密码、修改登录密码、退出登录
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_accountsecurity_back;
	private LinearLayout layout_accountsecurity_phone, layout_accountsecurity_paypassword;
	private TextView tv_accountsecurity_phone, tv_accountsecurity_yanzhengma,
			tv_accountsecurity_surepassword, tv_accountsecurity_logout;
	private EditText et_accountsecurity_yanzhengma, et_accountsecurity_inputpassword,
			et_accountsecurity_surepassword;
	/**
	 * Application object cast once in onCreate; it supplies the login info and uid, and handles
	 * logout.
	 */
	private TApplication mTApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		mTApplication = (TApplication) getApplication();
		iv_accountsecurity_back = (ImageView) findViewById(R.id.iv_accountsecurity_back);
		layout_accountsecurity_phone = (LinearLayout) findViewById(R.id.layout_accountsecurity_phone);
		layout_accountsecurity_paypassword = (LinearLayout) findViewById(R.id.layout_accountsecurity_paypassword);
		tv_accountsecurity_phone = (TextView) findViewById(R.id.tv_accountsecurity_phone);
		tv_accountsecurity_yanzhengma = (TextView) findViewById(R.id.tv_accountsecurity_yanzhengma);
		tv_accountsecurity_surepassword = (TextView) findViewById(R.id.tv_accountsecurity_surepassword);
		tv_accountsecurity_logout = (TextView) findViewById(R.id.tv_accountsecurity_logout);
		et_accountsecurity_yanzhengma = (EditText) findViewById(R.id.et_accountsecurity_yanzhengma);
		et_accountsecurity_inputpassword = (EditText) findViewById(R.id.et_accountsecurity_inputpassword);
		et_accountsecurity_surepassword = (EditText) findViewById(R.id.et_accountsecurity_surepassword);

		iv_accountsecurity_back.setOnClickListener(this);
		layout_accountsecurity_phone.setOnClickListener(this);
		layout_accountsecurity_paypassword.setOnClickListener(this);
		tv_accountsecurity_yanzhengma.setOnClickListener(this);
		tv_accountsecurity_surepassword.setOnClickListener(this);
		tv_accountsecurity_logout.setOnClickListener(this);
		showPhone();
	}

	/**
	 * Returns the stored login phone, or an empty string when none is set, so callers can take its
	 * length and append it to requests without a null check.
	 */
	private String getPhone() {
		String phone = mTApplication.getLoginInfo().getPhone();
		return phone == null ? "" : phone;
	}

	private void showPhone() {
		String phone = getPhone();
		// Only an 11-character value is passed to UIHelper.tomimaphone for masking; any other
		// length, including the empty string, is shown as it is.
		tv_accountsecurity_phone.setText(phone.length() == 11 ? UIHelper.tomimaphone(phone) : phone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The phone-change screen must return Contant.FORRESULT_ALTER_PHONE as its result code,
		// the same value as the request code, for the label to refresh; any other result leaves it
		// unchanged.
		if (requestCode == Contant.FORRESULT_ALTER_PHONE && resultCode == Contant.FORRESULT_ALTER_PHONE) {
			showPhone();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_accountsecurity_back:
			finish();
			break;
		case R.id.layout_accountsecurity_phone:
			startActivityForResult(new Intent(this, AlterPhoneNumber2Activity.class),
					Contant.FORRESULT_ALTER_PHONE);
			break;
		case R.id.layout_accountsecurity_paypassword:
			UIHelper.jumptoActivity(this, AlterPaymentPasswordActivity.class);
			break;
		case R.id.tv_accountsecurity_yanzhengma:
			sendCode();
			break;
		case R.id.tv_accountsecurity_surepassword:
			updatePassword();
			break;
		case R.id.tv_accountsecurity_logout:
			// Clears the application's login state first, then sends the
			// Contant.BROADCAST_FINISH_PERSONALCENTER broadcast to its receivers, and only then
			// finishes this screen.
			mTApplication.Logout();
			sendBroadcast(new Intent(Contant.BROADCAST_FINISH_PERSONALCENTER));
			UIHelper.showToast(this, "已退出登录！");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 向当前手机号发送修改登录密码的验证码
	 */
	private void sendCode() {
		showDialog("获取中...");
		String value = KeyValueAppender.build("server", URLs.SEND_CHECKCODE_SMS)
				.append("phone", getPhone())
				.append("codetype", Contant.CODE_TYPE_USER_ALTER_PASSWORD).done();
		// On isError, data is treated as a message string; otherwise it is cast to a JSONObject,
		// and code "0" means the SMS request succeeded.
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(AccountSecurityActivity.this, data.toString());
				} else if ("0".equals(((JSONObject) data).optString("code"))) {
					UIHelper.showToast(AccountSecurityActivity.this, "验证码获取成功！请注意查收！");
				} else {
					UIHelper.showToast(AccountSecurityActivity.this, "验证码获取失败！");
				}
			}
		});
	}

	/**
	 * 修改登录密码
	 */
	private void updatePassword() {
		String code = et_accountsecurity_yanzhengma.getText().toString().trim();
		String userpassword = et_accountsecurity_inputpassword.getText().toString().trim();
		String surepassword = et_accountsecurity_surepassword.getText().toString().trim();
		// Checks run in order: the code must be exactly 6 characters, the trimmed password 6 to 20
		// characters, and the confirmation must match. The first failure shows a toast and returns
		// with no request. Example: code "12345" fails at the first check even if both passwords
		// match.
		if (code.length() != 6) {
			UIHelper.showToast(this, "请输入正确的6位验证码");
			return;
		}
		if (userpassword.length() < 6 || userpassword.length() > 20) {
			UIHelper.showToast(this, "密码的长度为6到20位！请重新输入");
			return;
		}
		if (!userpassword.equals(surepassword)) {
			UIHelper.showToast(this, "两次输入的密码不一样，请重新输入");
			return;
		}
		showDialog("修改中...");
		// userid is the login uid turned into a string, and codetype is the same one sendCode used
		// for this phone.
		String value = KeyValueAppender.build("server", URLs.USER_UPDATE_USER_LOGIN_PWD)
				.append("userid", "" + mTApplication.getLoginUid())
				.append("phone", getPhone())
				.append("code", code)
				.append("userpwd", userpassword)
				.append("codetype", Contant.CODE_TYPE_USER_ALTER_PASSWORD).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(AccountSecurityActivity.this, data.toString());
					return;
				}
				JSONObject result_data = (JSONObject) data;
				// On code "0" the three inputs are cleared; any other code shows the server's
				// message field.
				if ("0".equals(result_data.optString("code"))) {
					UIHelper.showToast(AccountSecurityActivity.this, "修改成功！");
					et_accountsecurity_yanzhengma.setText("");
					et_accountsecurity_inputpassword.setText("");
					et_accountsecurity_surepassword.setText("");
				} else {
					UIHelper.showToast(AccountSecurityActivity.this, result_data.optString("message"));
				}
			}
		});
	}
}
