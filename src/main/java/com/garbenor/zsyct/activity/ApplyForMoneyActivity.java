/*
 * Shows a merchant's bank account details together with the withdrawable amount passed in by the
 * caller, and submits a withdrawal request for that amount. onCreate reads merchantid and
 * presentMoney from the intent extras, then initView binds the views and routes both clicks to
 * onClick, and initData fetches the account. Both server calls build a key-value string with
 * KeyValueAppender, encrypt it with DES and send it through MyHttpUtils.getDESData, getting back
 * an error text or a JSONObject. A successful application returns Contant.FORRESULT_APPLY_FOR to
 * the caller and closes the screen.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class ApplyForMoneyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_businesscenter_back;
    private TextView tv_applyformoney_openanaccountnumber; // 获取开户帐号
    private TextView tv_applyformoney_openanaccountname; // 获取开户人姓名
    private TextView tv_applyformoney_openanaccount; // 获取开户银行
    private TextView tv_applyformoney_moneyamount; // 获取申请提现金额
    private TextView tv_applyformoney_submitapplication; // 提交申请

    /**
     * Both values come only from the intent extras and stay null when the activity is started
     * without extras.
     */
    private String merchantid; // 获取商家ID
    /**
     * Kept as the string received; it is both the amount shown and the amount sent in the
     * withdrawal request.
     */
    private String presentMoney;  // 获取商家待提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_money);

        // 接收传递数据
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            merchantid = mBundle.getString("merchantid");
            presentMoney = mBundle.getString("presentMoney");
        }

        // initView must run first because the initData callback writes into the TextViews it looks
        // up.
        initView();
        initData();
    }

    private void initView() {

        tv_applyformoney_openanaccountnumber = (TextView) findViewById(R.id.tv_applyformoney_openanaccountnumber);
        tv_applyformoney_openanaccountname = (TextView) findViewById(R.id.tv_applyformoney_openanaccountname);
        tv_applyformoney_openanaccount = (TextView) findViewById(R.id.tv_applyformoney_openanaccount);
        tv_applyformoney_moneyamount = (TextView) findViewById(R.id.tv_applyformoney_moneyamount);

        iv_businesscenter_back = (ImageView) findViewById(R.id.iv_businesscenter_back);
        tv_applyformoney_submitapplication = (TextView) findViewById(R.id.tv_applyformoney_submitapplication);

        iv_businesscenter_back.setOnClickListener(this);
        tv_applyformoney_submitapplication.setOnClickListener(this);
    }

    // 加载商家账户信息
    private void initData() {
        showDialog("加载中...");

        // The account query sends only the merchant id.
        String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/queryMerchantaccount").append("merchantid", merchantid).done();
        Log.e("merchantid------>", "" + merchantid);
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("datainitData------>", "" + data.toString());
                if (isError) {
                    UIHelper.showToast(ApplyForMoneyActivity.this, data.toString());
                    dismissDialog();
                } else {
                    dismissDialog();
                    JSONObject result_data = (JSONObject) data;
                    String code = result_data.optString("code") == null ? "1" : result_data.optString("code");
                    // Only a code of "0" fills in the account fields; any other code shows a toast
                    // and leaves the views as laid out.
                    if (code.equals("0")) {

                        // The money value from this response is read but not displayed; the amount
                        // shown comes from presentMoney in the intent.
                        String money = result_data.optString("money");
                        String bankname = result_data.optString("bankname");
                        String username = result_data.optString("username");
                        String banknumber = result_data.optString("banknumber");

                        if (TextUtils.isEmpty(money)) {
                        }
                        // Empty bank name, holder name and card number are replaced by fixed
                        // fallback text so the views never show a blank field.
                        if (TextUtils.isEmpty(bankname)) {
                            bankname = "未知银行";
                        }
                        if (TextUtils.isEmpty(username)) {
                            username = "未知姓名";
                        }
                        if (TextUtils.isEmpty(banknumber)) {
                            banknumber = "000000000000";
                        }

                        // 申请提现金额
                        tv_applyformoney_moneyamount.setText(presentMoney);
                        // 开户银行
                        tv_applyformoney_openanaccount.setText(bankname);
                        // 开户姓名
                        tv_applyformoney_openanaccountname.setText(username);
                        // 开户银行卡号
                        tv_applyformoney_openanaccountnumber.setText(banknumber);

                    } else {
                        UIHelper.showToast(ApplyForMoneyActivity.this, "获取数据失败！");
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon and the submit button share this handler, told apart by view id.
        switch (v.getId()) {
            case R.id.iv_businesscenter_back:  // 返回
                finish();
                break;
            case R.id.tv_applyformoney_submitapplication: // 提交申请
                // The amount must be non-empty and parse to a nonzero number, so "0" or "0.00" is
                // rejected with a toast; text that is not a number makes Double.parseDouble throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(presentMoney) && Double.parseDouble(presentMoney) != 0) {
                    showDialog("申请中...");

                    Log.e("merchantid------>", "" + merchantid);
                    // The money parameter is the received presentMoney string unchanged, so the
                    // server gets the same text that is displayed.
                    String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/apply").append("merchantid", merchantid).append("money", presentMoney + "").done();
                    MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                        @Override
                        public void onResult(boolean isError, Object data) {
                            Log.e("datainitData------>", "" + data.toString());
                            if (isError) {
                                UIHelper.showToast(ApplyForMoneyActivity.this, data.toString());
                                dismissDialog();
                            } else {
                                // The progress dialog is dismissed on both the error and success
                                // paths before the reply is handled.
                                dismissDialog();
                                JSONObject result_data = (JSONObject) data;
                                String code = result_data.optString("code") == null ? "1" : result_data.optString("code");
                                if (code.equals("0")) {
                                    UIHelper.showToast(ApplyForMoneyActivity.this, "申请提现成功!等待平台确认！");

                                    Intent i = new Intent();
                                    // The empty Intent carries only the result code, letting the
                                    // caller know an application was submitted.
                                    setResult(Contant.FORRESULT_APPLY_FOR, i);
                                    finish();

                                } else {
                                    UIHelper.showToast(ApplyForMoneyActivity.this, "申请提现失败！请联系客服！");
                                }

                            }
                        }
                    });


                } else {
                    UIHelper.showToast(ApplyForMoneyActivity.this, "你的待提现金额不能进行申请提现！");
                    return;
                }

                break;
        }
    }
}
