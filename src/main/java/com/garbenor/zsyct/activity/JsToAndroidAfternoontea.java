/*
 * Collects a name, phone number and remark to book the afternoon tea item whose id arrives in the
 * launch intent, then submits the booking to the server's reservation endpoint as a DES-encrypted
 * request. initView prefills the name and phone from values kept in the application object. The
 * confirm button sends logged-out users to the login screen instead of submitting.
 * inputOrderAfternoo validates the fields, stores the name and phone back into the application and
 * posts the booking with the logged-in user id; success closes the screen.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/**
 * 下午茶推荐列表--预定
 */
public class JsToAndroidAfternoontea extends BaseActivity {

    private ImageView iv_js_to_android_back;
    private EditText tv_js_to_android_username, tv_js_to_android_userphonenumber, tv_js_to_android_forgettext;// 备注
    private TextView tv_js_to_android_querenbooking;// 确定
    private TApplication mTApplication;

    /**
     * Read from the launch intent's extras; it is null when no extras were passed and is then sent
     * as is in the request.
     */
    private String afternoonteaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.js_to_android_afternoontea);
        mTApplication = (TApplication) getApplication();

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            afternoonteaid = mBundle.getString("afternoonteaid");
        }

        initView();
    }

    private void initView() {
        tv_js_to_android_querenbooking = (TextView) findViewById(R.id.tv_js_to_android_querenbooking);
        iv_js_to_android_back = (ImageView) findViewById(R.id.iv_js_to_android_back);
        tv_js_to_android_username = (EditText) findViewById(R.id.tv_js_to_android_username);
        tv_js_to_android_userphonenumber = (EditText) findViewById(R.id.tv_js_to_android_userphonenumber);
        tv_js_to_android_forgettext = (EditText) findViewById(R.id.tv_js_to_android_forgettext);

        // Values saved by an earlier booking attempt, so a returning user does not have to retype
        // them.
        String teaname = mTApplication.getTeaname();
        String teaphone = mTApplication.getTeaphone();
        if (!TextUtils.isEmpty(teaname)) {
            tv_js_to_android_username.setText(teaname);
        }
        if (!TextUtils.isEmpty(teaphone)) {
            tv_js_to_android_userphonenumber.setText(teaphone);
        }

        iv_js_to_android_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                JsToAndroidAfternoontea.this.finish();
            }
        });

        tv_js_to_android_querenbooking.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Login is checked before any validation, so a logged-out user is sent to the
                // login screen even when the fields are valid.
                if (!mTApplication.isLogin()) {
                    UIHelper.jumptoActivity(JsToAndroidAfternoontea.this, UserLoginActivity.class);
                    return;
                }

                inputOrderAfternoo();
            }
        });

    }

    // 提交预定
    protected void inputOrderAfternoo() {
        String username = tv_js_to_android_username.getText().toString().trim();
        String userphonenumber = tv_js_to_android_userphonenumber.getText().toString().trim();
        String forgettext = tv_js_to_android_forgettext.getText().toString().trim();

        // Checks run in order and stop at the first failure: blank name, then blank phone, then an
        // 11-character number that UIHelper.isMobileNumber accepts; anything else ends in the last
        // toast.
        if (TextUtils.isEmpty(username)) {
            UIHelper.showToast(this, "请输入姓名！");
        } else if (TextUtils.isEmpty(userphonenumber)) {
            UIHelper.showToast(this, "请输入电话号码！");
        } else if (userphonenumber.length() == 11 && UIHelper.isMobileNumber(userphonenumber)) {
            // Saved before the request is sent, so the values are kept for the next prefill even
            // if the booking fails.
            mTApplication.saveAfternoonteainfo(username, userphonenumber);
            showDialog("预约中...");
            Log.e("下午茶预约--》name--phone--remark--afternoonteaid--userid", "---" + username + "--" + userphonenumber + "--" + forgettext + "--" + afternoonteaid + "---" + mTApplication.getLoginUid());

            String value = KeyValueAppender
                    .build("server", "app/afternoonteareservation/saveAfternoonteareservation")
                    .append("name", username).append("phone", userphonenumber).append("remark", forgettext)
                    .append("afternoonteaid", afternoonteaid).append("userid", "" + mTApplication.getLoginUid())
                    .done();

            MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

                public void onResult(boolean isError, Object data) {
                    if (isError) {
                        UIHelper.showToast(JsToAndroidAfternoontea.this, data.toString());
                        dismissDialog();
                    } else {
                        dismissDialog();
                        JSONObject result_data = (JSONObject) data;
                        String code = null;
                        String message = null;
                        // Only a code of "0" counts as success; otherwise the server's message is
                        // shown as the toast text.
                        if (result_data.optString("code") == null) {
                            code = "1";
                        } else {
                            code = result_data.optString("code");
                        }

                        if (result_data.optString("code") == null) {
                            message = "预约失败！";
                        } else {
                            message = result_data.optString("message");
                        }

                        // On success the screen closes; on failure it stays open with the entered
                        // values so the user can try again.
                        if (code.equals("0")) {
                            UIHelper.showToast(JsToAndroidAfternoontea.this, "预约成功！");
                            JsToAndroidAfternoontea.this.finish();
                        } else {
                            UIHelper.showToast(JsToAndroidAfternoontea.this, message + "");
                        }

                    }

                }
            });
        } else {
            System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(userphonenumber));
            UIHelper.showToast(this, "请输入正确的11位手机号!");
        }
    }
}
