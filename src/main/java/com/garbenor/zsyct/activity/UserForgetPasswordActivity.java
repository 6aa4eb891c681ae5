/*
 * Lets a user reset a forgotten password in two steps: request an SMS verification code for an
 * 11-digit mobile number, then submit that code with a new password. The phone field's text
 * watcher and a 60-second CountDownTimer share control of the get-code button. The button is
 * enabled only for a valid number and is held disabled while the countdown runs. Both requests are
 * built as key-value strings tagged with CODE_TYPE_USER_FORGET, DES-encrypted and sent through
 * getDESData. A successful reset closes the screen.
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

import com.lidroid.xutils.http.RequestParams;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;

import org.json.JSONObject;

/**
 * 忘记密码界面
 * <p/>
 * 主要功能是获取验证码，修改密码
 */
public class UserForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_userforgetpassword_inputphonenumber;
    private EditText et_userforgetpassword_inputyanzhengma;
    private EditText et_userforgetpassword_inputpassword;
    private EditText et_userforgetpassword_surepassword;
    private TextView tv_forgetpasword_sureupdatepassword;
    private ImageView iv_userforgetpassword_back;
    private TextView tv_userforgetpassword_yanzhengma;
    /**
     * Started only after the server confirms a code was sent and ticks every second for 60
     * seconds; for example, 42500 ms left shows "获取验证码(42)" because the division truncates. It
     * disables the button on every tick, so the button stays off until onFinish.
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_userforgetpassword_yanzhengma.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            tv_userforgetpassword_yanzhengma.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the plain label and lets the user request another code.
            tv_userforgetpassword_yanzhengma.setText("获取验证码");
            tv_userforgetpassword_yanzhengma.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forget_password);
        initView();
        initListener();
    }

    private void initView() {
        et_userforgetpassword_inputphonenumber = (EditText) findViewById(R.id.et_userforgetpassword_inputphonenumber);
        et_userforgetpassword_inputyanzhengma = (EditText) findViewById(R.id.et_userforgetpassword_inputyanzhengma);
        et_userforgetpassword_inputpassword = (EditText) findViewById(R.id.et_userforgetpassword_inputpassword);
        et_userforgetpassword_surepassword = (EditText) findViewById(R.id.et_userforgetpassword_surepassword);
        tv_forgetpasword_sureupdatepassword = (TextView) findViewById(R.id.tv_forgetpasword_sureupdatepassword);
        tv_userforgetpassword_yanzhengma = (TextView) findViewById(R.id.tv_userforgetpassword_yanzhengma);
        iv_userforgetpassword_back = (ImageView) findViewById(R.id.iv_userforgetpassword_back);
        // Enables the get-code button only when the text is exactly 11 characters and passes
        // isMobileNumber; any other length disables it, so deleting one digit from a valid number
        // turns the button off.
        et_userforgetpassword_inputphonenumber.addTextChangedListener(new TextWatcher() {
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
                    tv_userforgetpassword_yanzhengma.setEnabled(true);
                } else {
                    tv_userforgetpassword_yanzhengma.setEnabled(false);
                }
            }
        });
    }

    /**
     * All three clickable views go to onClick below, which switches on the view id.
     */
    private void initListener() {
        tv_forgetpasword_sureupdatepassword.setOnClickListener(this);
        iv_userforgetpassword_back.setOnClickListener(this);
        tv_userforgetpassword_yanzhengma.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userforgetpassword_back:
                finish();
                break;
            case R.id.tv_userforgetpassword_yanzhengma:
                // 发送验证码
                // 获取输入的手机号码
                String phonenumber = et_userforgetpassword_inputphonenumber.getText().toString().trim();
                // The watcher's checks are repeated here so the click does not depend on the
                // button state alone; an empty field gets its own message before the format check.
                if (TextUtils.isEmpty(phonenumber)) {
                    UIHelper.showToast(this, "手机号不能为空!");
                    return;
                }
                boolean MobileNO = UIHelper.isMobileNumber(phonenumber);
                if (phonenumber.length() != 11 || !MobileNO) {
                    System.err.println("----isMobileNO(edtextphonenumber)----" + MobileNO);
                    UIHelper.showToast(this, "请输入正确的11位手机号!");
                    return;
                }
                // The request is a key-value string naming the SMS service, the phone and the
                // forgot-password code type; the whole string is DES-encrypted before sending.
                String value = KeyValueAppender.build("server", "app/smscheckcode/sendCheckCodeSms")
                        .append("phone", phonenumber)
                        .append("codetype", Contant.CODE_TYPE_USER_FORGET)
                        .done();
                MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        if (isError) {
                            UIHelper.showToast(UserForgetPasswordActivity.this, "" + data.toString());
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
                            // The countdown starts only on a "0" code, so a failed send leaves the
                            // button usable for an immediate retry.
                            if (code.equals("0")) {
                                UIHelper.showToast(UserForgetPasswordActivity.this, "验证码获取成功！请注意查收！");
                                mTimer.start();
                            } else {
                                UIHelper.showToast(UserForgetPasswordActivity.this, "验证码获取失败！");
                            }
                        }
                    }
                });
                break;
            case R.id.tv_forgetpasword_sureupdatepassword:
                // 确认修改密码
                String edtextphonenumber = et_userforgetpassword_inputphonenumber.getText().toString().trim();
                String userpassword = et_userforgetpassword_inputpassword.getText().toString().trim();
                String surepassword = et_userforgetpassword_surepassword.getText().toString().trim();
                String inputyanzhengma = et_userforgetpassword_inputyanzhengma.getText().toString().trim();
                // Validation runs in a fixed order and stops at the first problem. It checks that
                // phone, code, password and confirmation are not empty, then the phone format,
                // both password lengths within 6 to 20, a code of exactly 6 characters, and last
                // that the two passwords match. For example, a 5-character password with a 4-digit
                // code reports the password length first.
                if (TextUtils.isEmpty(edtextphonenumber)) {
                    UIHelper.showToast(this, "手机号不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(inputyanzhengma)) {
                    UIHelper.showToast(this, "验证码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(userpassword)) {
                    UIHelper.showToast(this, "密码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(surepassword)) {
                    UIHelper.showToast(this, "确认密码不能为空!");
                    return;
                }
                boolean mobileNO = UIHelper.isMobileNumber(edtextphonenumber);
                if (edtextphonenumber.length() != 11 || !mobileNO) {
                    System.err.println("----isMobileNO(edtextphonenumber)----" + mobileNO);
                    UIHelper.showToast(this, "请输入正确的11位手机号!");
                    return;
                }
                if (userpassword.length() < 6 || userpassword.length() > 20) {
                    UIHelper.showToast(this, "密码的长度为6到20位！请重新输入");
                    return;
                }
                if (surepassword.length() < 6 || surepassword.length() > 20) {
                    UIHelper.showToast(this, "确认密码的长度也为6到20位！请重新输入");
                    return;
                }
                if (inputyanzhengma.length() != 6) {
                    UIHelper.showToast(this, "请输入正确的6位验证码");
                    return;
                }
                if (!userpassword.equals(surepassword)) {
                    UIHelper.showToast(this, "两次输入的密码不一样，请重新输入");
                    return;
                }
                // 修改密码
                showDialog("修改中...");
                RequestParams mRequestParams = new RequestParams();
                mRequestParams.addBodyParameter("phone", edtextphonenumber);
                mRequestParams.addBodyParameter("code", inputyanzhengma);
                mRequestParams.addBodyParameter("userpwd", userpassword);
                mRequestParams.addBodyParameter("codetype", Contant.CODE_TYPE_USER_FORGET);
                // The reset request carries the phone, the code, the new password and the same
                // code type used when the code was sent, and is DES-encrypted like the code
                // request.
                String resetValue = KeyValueAppender.build("server", "app/userinfo/resetPwd/")
                        .append("phone", edtextphonenumber)
                        .append("code", inputyanzhengma)
                        .append("userpwd", userpassword)
                        .append("codetype", Contant.CODE_TYPE_USER_FORGET)
                        .done();
                MyHttpUtils.getDESData(DES.encryptDES(resetValue), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        if (isError) {
                            UIHelper.showToast(UserForgetPasswordActivity.this, data.toString());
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
                            // The server message is used only for the failure toast and falls back
                            // to fixed text when empty; success always shows its own text.
                            if (TextUtils.isEmpty(result_data.optString("message"))) {
                                message = "修改失败！";
                            } else {
                                message = result_data.optString("message");
                            }
                            if (code.equals("0")) {
                                UIHelper.showToast(UserForgetPasswordActivity.this, "修改成功！");
                                // Success closes the screen, so the user cannot resubmit the same
                                // code.
                                finish();
                            } else {
                                UIHelper.showToast(UserForgetPasswordActivity.this, "" + message);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks from touching the button after the activity is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }
}
