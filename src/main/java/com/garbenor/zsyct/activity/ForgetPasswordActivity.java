/*
 * Lets a merchant reset a forgotten password by phone number. A watcher on the phone field enables
 * the code button only for an 11-digit number that UIHelper.isMobileNumber accepts. That button
 * sends a DES-encrypted SMS-code request, and on success mTimer runs a 60-second countdown on it.
 * The confirm button validates phone, code and both passwords in a fixed order, then sends the
 * reset request the same way. Both requests share BaseActivity's progress dialog, and the screen
 * closes only after a reset answered with code "0".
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

/**
 * 忘记密码：通过手机号找回密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private ImageView iv_forgetpassword_back;//返回
    private TextView tv_forgetpasword_sureupdatepassword;//确认修改
    /**
     * Both the phone watcher and mTimer set this view's enabled state, and the last one to run
     * wins; typing a valid number mid-countdown re-enables it only until the next tick, at most
     * one second later.
     */
    private TextView tv_forgetpassword_yanzhengma;//获取手机验证码
    private EditText et_forgetpassword_inputphonenumber;//输入手机号
    private EditText et_forgetpassword_inputyanzhengma;//输入验证码
    private EditText et_forgetpassword_inputpassword;//输入新密码
    private EditText et_forgetpassword_surepassword;//确认新密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // initView has to run after setContentView, because findViewById searches the layout that
        // call inflates.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_forgetpassword_back = (ImageView) findViewById(R.id.iv_forgetpassword_back);
        tv_forgetpasword_sureupdatepassword = (TextView) findViewById(R.id.tv_forgetpasword_sureupdatepassword);
        tv_forgetpassword_yanzhengma = (TextView) findViewById(R.id.tv_forgetpassword_yanzhengma);
        et_forgetpassword_inputphonenumber = (EditText) findViewById(R.id.et_forgetpassword_inputphonenumber);
        et_forgetpassword_inputyanzhengma = (EditText) findViewById(R.id.et_forgetpassword_inputyanzhengma);
        et_forgetpassword_inputpassword = (EditText) findViewById(R.id.et_forgetpassword_inputpassword);
        et_forgetpassword_surepassword = (EditText) findViewById(R.id.et_forgetpassword_surepassword);

        //监听控件
        et_forgetpassword_inputphonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.err.println("------手机号码-------" + s);
                // Both tests must pass, so a 10-digit entry such as "1380013800" leaves the button
                // disabled. Before the first edit, the button keeps whatever enabled state the
                // layout gives it.
                if (s.length() == 11 && UIHelper.isMobileNumber("" + s)) {
                    tv_forgetpassword_yanzhengma.setEnabled(true);
                } else {
                    tv_forgetpassword_yanzhengma.setEnabled(false);
                }
            }
        });
        /**
         * 点击获取验证码
         */
        tv_forgetpassword_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed here, unlike in the watcher, so spaces around the number do
                // not count toward the 11 digits.
                String phonenumber = et_forgetpassword_inputphonenumber.getText().toString().trim();
                if (TextUtils.isEmpty(phonenumber)) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "手机号不能为空!");
                } else {
                    if (phonenumber.length() != 11 || !UIHelper.isMobileNumber(phonenumber)) {
                        System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(phonenumber));
                        UIHelper.showToast(ForgetPasswordActivity.this, "请输入正确的11位手机号!");
                    } else {
                        //调用接口获取验证码
                        showDialog("获取中...");
                        // The request is a key-value string naming the server path, the phone
                        // number and the merchant-forget code type. The whole string is
                        // DES-encrypted and passed to MyHttpUtils.getDESData, whose success branch
                        // casts the result to JSONObject.
                        String value = KeyValueAppender.build("server", "app/smscheckcode/sendCheckCodeSms")
                                .append("phone", phonenumber)
                                .append("codetype", Contant.CODE_TYPE_MERCHANT_FORGET)
                                .done();
                        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                            @Override
                            public void onResult(boolean isError, Object data) {
                                // On error, data's text is shown as the message. The dialog is
                                // dismissed in both branches so it never stays up after a reply.
                                if (isError) {
                                    UIHelper.showToast(ForgetPasswordActivity.this, data.toString());
                                    dismissDialog();
                                } else {
                                    dismissDialog();
                                    //得到的json数据的判断
                                    JSONObject result_data = (JSONObject) data;
                                    String code;
                                    if (result_data.optString("code") == null) {
                                        code = "1";
                                    } else {
                                        code = result_data.optString("code");
                                    }
                                    // Only the exact string "0" counts as success. org.json's
                                    // optString returns "" for a missing key, so a reply without a
                                    // code lands in the failure toast.
                                    if (code.equals("0")) {
                                        //验证码获取成功
                                        UIHelper.showToast(ForgetPasswordActivity.this, "验证码获取成功！请注意查收！");
                                        // The countdown starts only after a successful send, so a
                                        // failed request leaves the button available for an
                                        // immediate retry.
                                        mTimer.start();
                                    } else {

                                        UIHelper.showToast(ForgetPasswordActivity.this, "验证码获取失败！");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        /**
         * 返回
         */
        iv_forgetpassword_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 确认修改密码
         */
        tv_forgetpasword_sureupdatepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机号码和确认密码和输入数据都不能为空
                //新密码和确认密码必须输入相同
                //电话号码统一11位
                //密码统一6-20位
                String edtextphonenumber = et_forgetpassword_inputphonenumber.getText().toString().trim();
                String userpassword = et_forgetpassword_inputpassword.getText().toString().trim();
                String surepassword = et_forgetpassword_surepassword.getText().toString().trim();
                String inputyanzhengma = et_forgetpassword_inputyanzhengma.getText().toString().trim();
                // Empty fields are checked in the order phone, code, password, confirmation, and
                // only the first empty one is reported. For example, an empty code and an empty
                // password produce only the code message.
                if (TextUtils.isEmpty(edtextphonenumber)) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "手机号不能为空!");
                } else if (TextUtils.isEmpty(inputyanzhengma)) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "验证码不能为空!");
                } else if (TextUtils.isEmpty(userpassword)) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "密码不能为空!");
                } else if (TextUtils.isEmpty(surepassword)) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "确认密码不能为空!");
                } else {
                    //输入的手机号位数必须为11位
                    if (edtextphonenumber.length() != 11 || !UIHelper.isMobileNumber(edtextphonenumber)) {
                        System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(edtextphonenumber));
                        UIHelper.showToast(ForgetPasswordActivity.this, "请输入正确的11位手机号!");
                    } else {
                        //手机验证码的位数为6位
                        if (inputyanzhengma.length() != 6) {
                            UIHelper.showToast(ForgetPasswordActivity.this, "请输入正确的6位验证码");
                        } else {
                            //第一个输入的密码的长度为6~20位
                            if ((userpassword.length() < 6) || (userpassword.length() > 20)) {
                                UIHelper.showToast(ForgetPasswordActivity.this, "密码的长度为6到20位！请重新输入");
                            } else {
                                //第二个输入的密码的长度为6~20位
                                if ((surepassword.length() < 6) || (surepassword.length() > 20)) {
                                    UIHelper.showToast(ForgetPasswordActivity.this, "确认密码的长度也为6到20位！请重新输入");
                                } else {
                                    //两个输入的文本相同
                                    if (!userpassword.equals(surepassword)) {
                                        UIHelper.showToast(ForgetPasswordActivity.this, "两次输入的密码不一样，请重新输入");

                                    } else {
                                        //调用接口重置密码
                                        showDialog("修改中...");
                                        // At this point surepassword equals userpassword, so
                                        // either one could be sent as newpwd. The codetype is the
                                        // same value used when the code was requested.
                                        String value = KeyValueAppender.build("server", "app/merchantinfo/resetPwd")
                                                .append("phone", edtextphonenumber)
                                                .append("code", inputyanzhengma)
                                                .append("newpwd", surepassword)
                                                .append("codetype", Contant.CODE_TYPE_MERCHANT_FORGET)
                                                .done();
                                        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                                            @Override
                                            public void onResult(boolean isError, Object data) {
                                                if (isError) {
                                                    UIHelper.showToast(ForgetPasswordActivity.this, data.toString());
                                                    dismissDialog();
                                                } else {
                                                    dismissDialog();
                                                    //得到的json数据的判断
                                                    JSONObject result_data = (JSONObject) data;
                                                    String code;
                                                    if (result_data.optString("code") == null) {
                                                        code = "1";
                                                    } else {
                                                        code = result_data.optString("code");
                                                    }
                                                    // Success closes the screen; on failure the inputs
                                                    // stay filled so the user can retry.
                                                    if (code.equals("0")) {
                                                        //密码修改成功
                                                        UIHelper.showToast(ForgetPasswordActivity.this, "修改成功！");
                                                        finish();
                                                    } else {
                                                        UIHelper.showToast(ForgetPasswordActivity.this, "修改失败！");
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //定义倒计时
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        /**
         * 进入倒计时
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,850 ms left shows as 59. The button is disabled
            // again on every tick, which overrides the phone watcher for the whole countdown.
            tv_forgetpassword_yanzhengma.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            tv_forgetpassword_yanzhengma.setEnabled(false);
        }

        /**
         * 倒计时完成
         */
        @Override
        public void onFinish() {
            // The button is re-enabled when the countdown ends without re-checking the phone
            // field, so it is clickable even if the number was cleared meanwhile.
            tv_forgetpassword_yanzhengma.setText("获取验证码");
            tv_forgetpassword_yanzhengma.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views of an activity that has already
        // been destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

}
