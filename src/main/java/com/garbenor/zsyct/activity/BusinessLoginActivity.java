/*
 * Merchant login screen. initView fills the id field from the name held by TApplication and wires
 * the three clicks. The login click trims both fields, checks the id first and then the password,
 * and posts them to merchantLogin through DES.encryptDES and MyHttpUtils.getDESData. On code "0"
 * it saves the id through TApplication, opens BusinessCenterActivity with the returned merchantid,
 * and finishes this screen. Any other reply shows the server's message.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

public class BusinessLoginActivity extends BaseActivity {
	private ImageView iv_businesslogin_back;
	private TextView tv_businesslogin_forgetpassword, tv_businesslogin_login;
	private EditText tv_businesslogin_businessid,
			tv_businesslogin_businesspassword;
	/**
	 * Set on each login tap and read again in the reply callback. A second tap before the reply
	 * arrives overwrites them.
	 */
	String businessid, businesspassword;
	private TApplication mTApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_login);
		// This must be assigned before initView, which reads the saved business name from it.
		mTApplication = (TApplication) getApplication();
		initView();
	}

	private void initView() {
		tv_businesslogin_forgetpassword = (TextView) findViewById(R.id.tv_businesslogin_forgetpassword);
		tv_businesslogin_login = (TextView) findViewById(R.id.tv_businesslogin_login);
		iv_businesslogin_back = (ImageView) findViewById(R.id.iv_businesslogin_back);
		tv_businesslogin_businessid = (EditText) findViewById(R.id.tv_businesslogin_businessid);
		tv_businesslogin_businesspassword = (EditText) findViewById(R.id.tv_businesslogin_businesspassword);
		String businessname = mTApplication.getBusinessname();
		// The id field is pre-filled only when TApplication has a non-empty name, which
		// saveBusinessinfo sets after a successful login.
		if (!TextUtils.isEmpty(businessname)) {
			tv_businesslogin_businessid.setText(businessname);
		}
		tv_businesslogin_forgetpassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				UIHelper.jumptoActivity(BusinessLoginActivity.this,
						ForgetPasswordActivity.class);
			}
		});
		tv_businesslogin_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both values are trimmed, so input made only of spaces counts as empty and is
				// rejected before any request is sent.
				businessid = tv_businesslogin_businessid.getText().toString()
						.trim();
				businesspassword = tv_businesslogin_businesspassword.getText()
						.toString().trim();
				if (TextUtils.isEmpty(businessid)) {
					UIHelper.showToast(BusinessLoginActivity.this, "商家编号不能为空!");
				} else if (TextUtils.isEmpty(businesspassword)) {
					UIHelper.showToast(BusinessLoginActivity.this, "商家密码不能为空!");
				} else {
					showDialog("登录中...");
					// The trimmed id goes under "merchant" and the password under "merchantpwd" in
					// the request that is then passed through DES.encryptDES.
					String value = KeyValueAppender
							.build("server", "app/merchantinfo/merchantLogin")
							.append("merchant", businessid)
							.append("merchantpwd", businesspassword).done();
					MyHttpUtils.getDESData(DES.encryptDES(value),
							new CallBack() {
								@Override
								public void onResult(boolean isError,
										Object data) {
									if (isError) {
										UIHelper.showToast(
												BusinessLoginActivity.this,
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
										String message;
										// optString gives "" for a missing key, so the toast on
										// the failure path then shows an empty message.
										if (result_data.optString("message") == null) {
											message = "登录失败！请仔细检查您的电话号码和密码！";
										} else {
											message = result_data
													.optString("message");
										}
										if (code.equals("0")) {
											// The id is saved only after the server accepts it. It
											// is the typed id that is saved, not the merchantid
											// from the reply.
											mTApplication
													.saveBusinessinfo(businessid);
											String merchantid = result_data
													.optString("merchantid");
											Intent intent = new Intent(
													BusinessLoginActivity.this,
													BusinessCenterActivity.class);
											intent.putExtra("merchantid",
													merchantid);
											startActivity(intent);
											// This screen finishes after starting the center, so
											// backing out of the center does not return to the
											// login form.
											finish();
											UIHelper.showToast(
													BusinessLoginActivity.this,
													"登录成功！");
										} else {
											UIHelper.showToast(
													BusinessLoginActivity.this,
													message);
										}
									}
								}
							});
				}
			}
		});
		// Closes the login screen without sending any request.
		iv_businesslogin_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
