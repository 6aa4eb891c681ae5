/*
 * Lets the logged-in user set a new six-character payment password after proving the phone number
 * with an SMS code. A watcher on the phone field enables the code button only for an 11-character
 * number that UIHelper.isMobileNumber accepts. Tapping that button sends a send-code request, and
 * when the server answers code "0" a 60-second countdown keeps the button disabled. The confirm
 * button checks all four fields, then sends user id, phone, code and new password, DES-encrypted,
 * through MyHttpUtils, and closes the screen on success. Both requests carry the same code type
 * constant.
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
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

public class AlterPaymentPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Application object cast in onCreate; it supplies the login uid sent with the password
     * update.
     */
    TApplication mTApplication;

    private EditText et_alterpaymentpassword_inputphonenumber;

    private EditText et_alterpaymentpassword_inputyanzhengma;

    private EditText et_alterpaymentpassword_inputpassword;

    private EditText et_alterpaymentpassword_surepassword;

    private TextView tv_alterpaymentpassword_sureupdatepassword;

    private TextView tv_alterpaymentpassword_yanzhengma;

    private ImageView iv_alterpaymentpassword_back;

    /**
     * Counts down 60000 ms in 1000 ms ticks and is started only after a successful send-code
     * reply. It writes to the code button, which initView assigns, so it must not start before
     * onCreate; onDestroy cancels it.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left, e.g. 59400 ms shows 59. Disabling on each
            // tick means any re-enable by the phone watcher during the countdown lasts at most
            // until the next tick.
            tv_alterpaymentpassword_yanzhengma.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            tv_alterpaymentpassword_yanzhengma.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the plain label and re-enables the button whatever the phone field holds at
            // that moment.
            tv_alterpaymentpassword_yanzhengma.setText("获取验证码");
            tv_alterpaymentpassword_yanzhengma.setEnabled(true);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_payment_password);
        mTApplication = (TApplication) getApplication();
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
    }

    private void initView() {
        et_alterpaymentpassword_inputphonenumber = (EditText) findViewById(R.id.et_alterpaymentpassword_inputphonenumber);
        et_alterpaymentpassword_inputyanzhengma = (EditText) findViewById(R.id.et_alterpaymentpassword_inputyanzhengma);
        et_alterpaymentpassword_inputpassword = (EditText) findViewById(R.id.et_alterpaymentpassword_inputpassword);
        et_alterpaymentpassword_surepassword = (EditText) findViewById(R.id.et_alterpaymentpassword_surepassword);
        tv_alterpaymentpassword_sureupdatepassword = (TextView) findViewById(R.id.tv_alterpaymentpassword_sureupdatepassword);
        tv_alterpaymentpassword_yanzhengma = (TextView) findViewById(R.id.tv_alterpaymentpassword_yanzhengma);
        iv_alterpaymentpassword_back = (ImageView) findViewById(R.id.iv_alterpaymentpassword_back);
        // Enables the code button only while the text is exactly 11 characters and passes
        // isMobileNumber; with 10 digits typed it stays disabled, and the 11th may enable it.
        et_alterpaymentpassword_inputphonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.err.println("------手机号码-------" + s);
                if (s.length() == 11 && UIHelper.isMobileNumber("" + s))
                    tv_alterpaymentpassword_yanzhengma.setEnabled(true);
                else
                    tv_alterpaymentpassword_yanzhengma.setEnabled(false);
            }
        });
    }

    private void initListener() {
        tv_alterpaymentpassword_sureupdatepassword.setOnClickListener(this);
        iv_alterpaymentpassword_back.setOnClickListener(this);
        tv_alterpaymentpassword_yanzhengma.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One handler serves the back, send-code and confirm buttons, chosen by view id.
        switch (v.getId()) {
            case R.id.iv_alterpaymentpassword_back:
                finish();
                break;
            case R.id.tv_alterpaymentpassword_yanzhengma:
                // The empty and 11-character checks run again on click, and each failure gives its
                // own toast instead of doing nothing.
                final String phonenumber = et_alterpaymentpassword_inputphonenumber.getText().toString().trim();
                if (TextUtils.isEmpty(phonenumber)) {
                    UIHelper.showToast(this, "手机号不能为空!");
                    return;
                }
                if (phonenumber.length() != 11 || !UIHelper.isMobileNumber(phonenumber)) {
                    System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(phonenumber));
                    UIHelper.showToast(this, "请输入正确的11位手机号!");
                    return;
                }
                // Builds the request as key/value pairs with the server path first; the same code
                // type constant is sent again with the update request below.
                String value1 = KeyValueAppender.build("server","app/smscheckcode/sendCheckCodeSms")
                        .append("phone",phonenumber)
                        .append("codetype",Contant.CODE_TYPE_USER_ALTER_PAYMENT_PASSWORD)
                        .done();
                // The key/value string is DES-encrypted before sending; the callback gets isError
                // with a printable message on failure, or a JSONObject otherwise.
                MyHttpUtils.getDESData(DES.encryptDES(value1), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        if(isError){
                            UIHelper.showToast(AlterPaymentPasswordActivity.this, data.toString());
                            dismissDialog();
                        }else{
                            dismissDialog();
                            JSONObject result_data = (JSONObject) data;
                            // Any code other than "0" counts as failure; optString returns an
                            // empty string for a missing key, which also fails.
                            String code= result_data.optString("code")==null?"1":result_data.optString("code");
                            if (code.equals("0")) {
                                UIHelper.showToast(AlterPaymentPasswordActivity.this, "验证码获取成功！请注意查收！");
                                // The countdown starts only here, so a failed send leaves the
                                // button clickable for a retry.
                                mTimer.start();
                            } else {
                                UIHelper.showToast(AlterPaymentPasswordActivity.this, "验证码获取失败！");
                            }
                        }
                    }
                });
                break;
            // 确认修改密码按钮
            case R.id.tv_alterpaymentpassword_sureupdatepassword:
                // All four fields are trimmed, so surrounding spaces never count toward the
                // six-character length checks.
                final String edtextphonenumber = et_alterpaymentpassword_inputphonenumber.getText().toString().trim();
                final String userpassword = et_alterpaymentpassword_inputpassword.getText().toString().trim();
                final String surepassword = et_alterpaymentpassword_surepassword.getText().toString().trim();
                final String inputyanzhengma = et_alterpaymentpassword_inputyanzhengma.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: empty fields, phone format, lengths, then equality.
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

                if (edtextphonenumber.length() != 11 || !UIHelper.isMobileNumber(edtextphonenumber)) {
                    System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(edtextphonenumber));
                    UIHelper.showToast(this, "请输入正确的11位手机号!");
                    return;
                }

                // A password passes when its trimmed length is exactly 6, e.g. "123456"; "12345"
                // is rejected.
                if (userpassword.length() != 6) {
                    UIHelper.showToast(this, "支付密码只能输入6位数字，请重新输入");
                    return;
                }
                if (surepassword.length() != 6) {
                    UIHelper.showToast(this, "支付确认密码也只能输入6位数字，请重新输入");
                    return;
                }

                if (!userpassword.equals(surepassword)) {
                    UIHelper.showToast(this, "两次输入的密码不一样，请重新输入");
                    return;
                }
                // The progress dialog opened here is closed in both callback branches before any
                // result toast.
                showDialog("修改中...");
                // The uid is turned into a string by concatenating it with an empty string; the
                // new password travels inside the DES-encrypted payload with the phone and code.
                String value = KeyValueAppender.build("server","app/userinfo/updatePaypwdByUser")
                        .append("userid",""+mTApplication.getLoginUid())
                        .append("phone",edtextphonenumber)
                        .append("code",inputyanzhengma)
                        .append("paypwd",userpassword)
                        .append("codetype",Contant.CODE_TYPE_USER_ALTER_PAYMENT_PASSWORD)
                        .done();
                MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        if(isError){
                            UIHelper.showToast(AlterPaymentPasswordActivity.this, data.toString());
                            dismissDialog();
                        }else{
                            dismissDialog();
                            JSONObject result_data = (JSONObject) data;
                            String code= result_data.optString("code")==null?"1":result_data.optString("code");
                            // Falls back to a fixed failure text when the server sends no message,
                            // so the error toast is never blank.
                            String message = TextUtils.isEmpty(result_data.optString("message"))?"修改失败！":result_data.optString("message");
                            if (code.equals("0")) {
                                UIHelper.showToast(AlterPaymentPasswordActivity.this, "修改成功！");
                                // On success the screen closes without setting a result for the
                                // caller.
                                finish();
                            } else {
                                UIHelper.showToast(AlterPaymentPasswordActivity.this, message);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before the views go away, so no pending tick writes to them.
        mTimer.cancel();
        super.onDestroy();
    }
}
