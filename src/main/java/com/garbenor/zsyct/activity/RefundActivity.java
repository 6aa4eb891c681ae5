/*
 * Collects a refund request, checks the amount and bank details the user entered, and posts them
 * to the app/refundlog/apply endpoint. initView shows the user's phone from the application's
 * login info and registers this activity as the click listener, so onClick handles both the back
 * button and the submit button. On submit, the fields are trimmed and checked in order. The
 * request string is then built with KeyValueAppender, encrypted by DES.encryptDES and sent through
 * MyHttpUtils.getDESData. The callback either finishes with result code 2 or shows a toast.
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
import com.garbenor.zsyct.adapter.ChoiceBankAdapter;
import com.garbenor.zsyct.bean.Userinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/**
 * 退款界面
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private TApplication mTApplication;
    private ImageView iv_refund_back;
    private TextView iv_refund_surerefund;
    private TextView tv_refund_name;
    private EditText tv_refund_choicebank;
    private EditText tv_refund_amountnumber;
    private EditText tv_refund_openbankname;
    private EditText tv_refund_openbanknumber;
    private EditText tv_refund_sureopenbanknumber;
    ChoiceBankAdapter mChoiceBankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refund);
        mTApplication = (TApplication) getApplication();
        initView();
    }


    private void initView() {
        tv_refund_name = (TextView) findViewById(R.id.tv_refund_name);
        Userinfo mUserinfo = mTApplication.getLoginInfo();
        // Only a phone of exactly 11 characters goes through UIHelper.tomimaphone; any other
        // non-null value, including an empty one, is shown as it is.
        if (!TextUtils.isEmpty(mUserinfo.getPhone()) && mUserinfo.getPhone().length() == 11) {
            String phone = mUserinfo.getPhone();
            tv_refund_name.setText(UIHelper.tomimaphone(phone));
        } else {
            tv_refund_name.setText("" + mUserinfo.getPhone());
        }
        iv_refund_back = (ImageView) findViewById(R.id.iv_refund_back);
        iv_refund_surerefund = (TextView) findViewById(R.id.iv_refund_surerefund);
        tv_refund_choicebank = (EditText) findViewById(R.id.tv_refund_choicebank);
        tv_refund_amountnumber = (EditText) findViewById(R.id.tv_refund_amountnumber);
        tv_refund_openbankname = (EditText) findViewById(R.id.tv_refund_openbankname);
        tv_refund_openbanknumber = (EditText) findViewById(R.id.tv_refund_openbanknumber);
        tv_refund_sureopenbanknumber = (EditText) findViewById(R.id.tv_refund_sureopenbanknumber);

        iv_refund_back.setOnClickListener(this);
        iv_refund_surerefund.setOnClickListener(this);
        tv_refund_choicebank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String value;
        String refundmoney;
        String bankname;
        String bankusername;
        String banknumber;
        String surebanknumber;
        switch (v.getId()) {
            case R.id.iv_refund_back:
                finish();
                break;

            case R.id.iv_refund_surerefund:
                // Every field is trimmed before checking, so input made only of spaces counts as
                // empty, and the card numbers are compared without surrounding whitespace.
                refundmoney = tv_refund_amountnumber.getText().toString().trim();
                bankname = tv_refund_choicebank.getText().toString().trim();
                bankusername = tv_refund_openbankname.getText().toString().trim();
                banknumber = tv_refund_openbanknumber.getText().toString().trim();
                surebanknumber = tv_refund_sureopenbanknumber.getText().toString().trim();

                // Checks run in form order and stop at the first failure, so each tap shows at
                // most one toast.
                if (TextUtils.isEmpty(refundmoney)) {
                    UIHelper.showToast(this, "退款金额不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(bankname)) {
                    UIHelper.showToast(this, "开户银行名称不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(bankusername)) {
                    UIHelper.showToast(this, "姓名不能为空！以免退款错误！");
                    return;
                }
                if (TextUtils.isEmpty(banknumber)) {
                    UIHelper.showToast(this, "银行卡号不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(surebanknumber)) {
                    UIHelper.showToast(this, "确认银行卡号不能为空！");
                    return;
                }
                // The confirmation field only guards against typing mistakes; it is compared here
                // and is not sent to the server.
                if (!banknumber.equals(surebanknumber)) {
                    UIHelper.showToast(this, "两次输入的银行卡号不一样！");
                    return;
                }
                // The dialog is shown only after every check passes, and both callback branches
                // dismiss it.
                showDialog("退款中...");
                // The amount and bank fields are sent as the trimmed text the user typed; no
                // numeric check is done here, so the server's code decides whether the request is
                // accepted.
                value = KeyValueAppender.build("server", "app/refundlog/apply")
                        .append("userid", "" + mTApplication.getLoginUid())
                        .append("refundmoney", refundmoney)
                        .append("bankname", bankname)
                        .append("bankusername", bankusername)
                        .append("banknumber", banknumber)
                        .done();
                MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        if (isError) {
                            UIHelper.showToast(RefundActivity.this, data.toString());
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
                            // Code "0" means the request was accepted: the activity returns result
                            // code 2 with an empty Intent to its caller and closes. Any other
                            // code, whatever its cause, shows the message about the amount being
                            // larger than the refundable sum and keeps the form open for
                            // correction.
                            if (code.equals("0")) {

                                UIHelper.showToast(RefundActivity.this, "退款审核中，需2-3个工作日，请耐心等待");
                                Intent i = new Intent();
                                setResult(2, i);
                                finish();
                            } else {
                                UIHelper.showToast(RefundActivity.this, "输入金额大于可退款额，老板不准我退款呢，亲！重新核对一下吧");
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

}
