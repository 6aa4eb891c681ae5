/*
 * Drives the user registration screen, which collects a phone number, a password entered twice and
 * an SMS verification code. The get-code button is turned on and off as the phone field changes.
 * Clicking it sends an encrypted request for a code and, when the server answers with code "0",
 * starts a 60-second countdown on the button. The next-step button validates every field, asks the
 * server to check the code, and on success opens RegisterAndLoginActivity with the phone and the
 * confirmed password. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * closes this screen when the registration action is broadcast.
 */
package com.garbenor.zsyct.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 功能：用户注册页面
 *
 */
public class RegisterActivity extends BaseActivity implements OnClickListener{
	
	
	
	private TextView tv_forgetpasword_nextstep;
	private ImageView iv_register_back;
	private TextView tv_register_yanzhengma;
	private EditText et_register_inputphonenumber;
	private EditText et_register_inputpassword;
	private EditText et_register_surepassword;
	private EditText et_register_inputyanzhengma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		//注册广播
		registBroadcast();
		//初始化控件
		initView();
		//初始化监听事件
		initListener();
		
	}
	
	@Override
	protected void onDestroy() {
		//解除广播
		if(mBroadcastReceiver != null){
			// Pairs with registBroadcast in onCreate; without it the receiver would stay
			// registered after this activity is destroyed.
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		//获取验证码
		tv_register_yanzhengma = (TextView) findViewById(R.id.tv_register_yanzhengma);
		//下一步
		tv_forgetpasword_nextstep = (TextView) findViewById(R.id.tv_forgetpasword_nextstep);
		//返回
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		//请输入手机号
		et_register_inputphonenumber = (EditText) findViewById(R.id.et_register_inputphonenumber);
		//请输入密码
		et_register_inputpassword = (EditText) findViewById(R.id.et_register_inputpassword);
		//确认密码
		et_register_surepassword = (EditText) findViewById(R.id.et_register_surepassword);
		//请输入验证码
		et_register_inputyanzhengma = (EditText) findViewById(R.id.et_register_inputyanzhengma);
		
		//返回点击事件
		iv_register_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the page without sending anything or touching the countdown.
				finish();
			}
		});
		
	}
	
	
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		tv_forgetpasword_nextstep.setOnClickListener(this);
		tv_register_yanzhengma.setOnClickListener(this);
		et_register_inputphonenumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				System.err.println("------手机号码-------"+s);
				// For example, 10 digits keep the button disabled, and an 11th digit that passes
				// isMobileNumber enables it. While the countdown runs, onTick disables the button
				// again within a second.
				if(s.length() == 11 && UIHelper.isMobileNumber(""+s)){
					tv_register_yanzhengma.setEnabled(true);
				}else{
					tv_register_yanzhengma.setEnabled(false);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		
		// Both buttons share this listener, so the view id selects the action.
		switch (v.getId()) {
		//获取验证码
		case R.id.tv_register_yanzhengma:
			
			//请输入手机号
			String phonenumber = et_register_inputphonenumber.getText().toString().trim();
			//判断手机号是否为空，若为空，提示手机号不能为空
			if(TextUtils.isEmpty(phonenumber)){
				UIHelper.showToast(RegisterActivity.this, "手机号不能为空!");
				break;
			}
			
			//判断手机号是否合法
			if(!(phonenumber.length() == 11 && UIHelper.isMobileNumber(phonenumber))){
				System.err.println("----isMobileNO(edtextphonenumber)----"+UIHelper.isMobileNumber(phonenumber));
				UIHelper.showToast(RegisterActivity.this, "请输入正确的11位手机号!");
			    break;
			}
			
			// The progress dialog opens before the request, and both branches of the callback
			// dismiss it.
			showDialog("获取中...");
			// The key-value string names the server path and its parameters; it is DES-encrypted
			// before MyHttpUtils sends it. The codetype must match the one used in the check
			// request below.
			String value = KeyValueAppender.build("server", "app/smscheckcode/sendCheckCodeSms")
					.append("phone", phonenumber)
					.append("codetype", Contant.CODE_TYPE_USER_LOGIN)
					.done();
			
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
				
				@Override
				public void onResult(boolean isError, Object data) {
					
					// On error, data holds a text message; otherwise it is cast to a JSONObject
					// carrying "code" and "message".
					if(isError){
						UIHelper.showToast(RegisterActivity.this, data.toString());
						dismissDialog();
					}else{
						dismissDialog();
						JSONObject result_data = (JSONObject)data;
						String code;
						String message;
						
						if(result_data.optString("code")==null){
							code = "1";
						}else{
							code = result_data.optString("code");
						}
						if(result_data.optString("message")==null){
							message = "验证码获取失败！请稍后再试！";
						}else{
							message = result_data.optString("message");
						}
						
						// "0" is the only success value: a toast confirms it and the countdown
						// starts. Any other code shows the server's message.
						if(code.equals("0")){
							UIHelper.showToast(RegisterActivity.this, "验证码获取成功！请注意查收");
							//开始倒计时
							mTimer.start();
						}else{
							UIHelper.showToast(RegisterActivity.this, message);
						}
						
					}
				}
			});
			
			break;
		//下一步	
		case R.id.tv_forgetpasword_nextstep:
			
			//请输入手机号
	        String edtextphonenumber = et_register_inputphonenumber.getText().toString().trim();
	        //请输入密码
	        String userpassword = et_register_inputpassword.getText().toString().trim();
	        //确认密码
	        String surepassword = et_register_surepassword.getText().toString().trim();
	        //请输入验证码
	        String inputyanzhengma = et_register_inputyanzhengma.getText().toString().trim();
			
			//判断手机号是否为空，若为空，提示手机号不能为空
			if(TextUtils.isEmpty(edtextphonenumber)){
				// Checks run in a fixed order and each failure breaks after a single toast, so
				// only the first problem is reported. For example, an empty code is reported even
				// when the password is also empty.
				UIHelper.showToast(RegisterActivity.this, "手机号不能为空!");
				break;
			}
			
			//判断验证码是否为空，若为空，提示验证码不能为空
			if(TextUtils.isEmpty(inputyanzhengma)){
				UIHelper.showToast(RegisterActivity.this, "验证码不能为空!");
				break;
			}
			
			//判断密码是否为空，若为空，提示密码不能为空
			if(TextUtils.isEmpty(userpassword)){
				UIHelper.showToast(RegisterActivity.this, "密码不能为空!");
				break;
			}
			
			//判断确认密码是否为空，若为空，提示确认密码不能为空
			if(TextUtils.isEmpty(surepassword)){
				UIHelper.showToast(RegisterActivity.this, "确认密码不能为空!");
				break;
			}
			
			//判断手机号是否合法
			if(!(edtextphonenumber.length() == 11 && UIHelper.isMobileNumber(edtextphonenumber))){
				System.err.println("----isMobileNO(edtextphonenumber)----"+UIHelper.isMobileNumber(edtextphonenumber));
				UIHelper.showToast(RegisterActivity.this, "请输入正确的11位手机号!");
			    break;
			}
			
			//判断输入的验证码位数
			if(inputyanzhengma.length() != 6){
			   // The code must be exactly 6 characters after trimming, so "12345" is rejected.
			   UIHelper.showToast(RegisterActivity.this, "请输入正确的6位验证码");
			   break;
			}
			
			//判断输入的密码长度
			if(!(userpassword.length()>=6 && userpassword.length()<=20)){
			   // The bounds are inclusive and apply to the trimmed text: 5 characters are
			   // rejected, while 6 and 20 are accepted.
			   UIHelper.showToast(RegisterActivity.this, "密码的长度为6到20位！请重新输入");
			   break;
			}
			//判断输入的确认密码长度
			if(!(surepassword.length()>=6 && surepassword.length()<=20)){
			   UIHelper.showToast(RegisterActivity.this, "确认密码的长度也为6到20位！请重新输入");
			   break;
			}
			//判断两次密码是否一致
			if(!userpassword.equals(surepassword)){
			   // Runs only after both lengths have passed, so a mismatch is the last reason this
			   // step can fail.
			   UIHelper.showToast(RegisterActivity.this, "两次输入的密码不一样，请重新输入");
			   break;
			}
			
			// 判断验证码是否有效
			showDialog("验证中...");
			
			// Sends the phone, the typed code and the same codetype as the send request, so the
			// server checks the code it issued for this purpose.
			String value1 = KeyValueAppender.build("server", "app/smscheckcode/checkCode/")
					.append("phone", edtextphonenumber)
					.append("code", inputyanzhengma)
					.append("codetype", Contant.CODE_TYPE_USER_LOGIN)
					.done();
			
			MyHttpUtils.getDESData(DES.encryptDES(value1), new CallBack() {

				@Override
				public void onResult(boolean isError, Object data) {
					Log.e("datadatadatadata",""+data.toString());
					if(isError){
						UIHelper.showToast(RegisterActivity.this, data.toString());
						dismissDialog();
					}else{
						dismissDialog();
						JSONObject result_data = (JSONObject)data;
						String code;
						String message;
						
						if(result_data.optString("code")==null){
							code = "1";
						}else{
							code = result_data.optString("code");
						}
						if(result_data.optString("message")==null){
							message = "验证失败！";
						}else{
							message = result_data.optString("message");
						}
						
						// The fields are read again at response time, so the extras carry the
						// current field contents, which may differ from the values that were
						// validated if they were edited while the request was pending.
						if(code.equals("0")){
							
							//请输入确认密码
						        String edtextpassword = et_register_surepassword.getText().toString().trim(); 
							//请输入手机号
						        String edtextphone = et_register_inputphonenumber.getText().toString().trim();
							
							UIHelper.showToast(RegisterActivity.this, "验证成功！");
							Intent intent = new Intent(RegisterActivity.this,RegisterAndLoginActivity.class);
							intent.putExtra("surepassword", edtextpassword);
							intent.putExtra("phone", edtextphone);
							// This activity stays open under the next screen and is closed only by
							// the registration broadcast.
							startActivity(intent);
							
						}else {
							UIHelper.showToast(RegisterActivity.this, message);
						}
					}
				}
			});
			
			break;
		default:
			break;
		}
		
	}
	
	//收到注册完成广播后关闭本页面
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	    
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action string must match the one added in registBroadcast; any other action is
			// ignored.
			if(intent.getAction().equals("net.sinna.action.registerandlogin")){
				finish();
			}
		}
	};
	
    //注册广播
	private void registBroadcast(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("net.sinna.action.registerandlogin");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
   
	
	/**
	 * Runs 60 seconds with 1-second ticks. Integer division floors the remaining time, so 59500 ms
	 * shows as 59.
	 */
	private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			tv_register_yanzhengma.setText("获取验证码("+millisUntilFinished/1000+")");
			// Disables the button on every tick, which overrides the phone watcher while the
			// countdown lasts.
			tv_register_yanzhengma.setEnabled(false);
		}
		
		@Override
		public void onFinish() {
			// Re-enables the button whether or not the phone field currently holds a valid number.
			tv_register_yanzhengma.setText("获取验证码");
			tv_register_yanzhengma.setEnabled(true);
		}
	};

	
}
