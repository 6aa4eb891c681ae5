/*
 * Shows the user's wallet balance, refund amount and vouchers, lists recharge amounts loaded from
 * the server, and starts a recharge through Alipay or WeChat Pay. At creation, initData fetches
 * the wallet and fills mRechargeruleinfos, which the adapter shares by reference, so later edits
 * to that list show after notifyDataSetChanged. The recharge amount comes either from the text box
 * (chargeMoney) or from the one checked rule, and paytype records the chosen payment row.
 * otherPayment asks the server for an order id, then hands it to payToALi or payToWeiXin. Alipay
 * results come back through mHandler and WeChat results through a local broadcast; each success
 * path notifies the application and closes the screen.
 */
package com.garbenor.zsyct.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.adapter.RechargeRuleAdapter;
import com.garbenor.zsyct.bean.Rechargeruleinfo;
import com.garbenor.zsyct.commonutils.AliPayUtils;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.MyWalletCallBack;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.commonutils.WXPayUtils;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.inface.CallBackAlipay;
import com.garbenor.zsyct.myview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跳转充值页面
 * 1.联网获取账户余额和充值规则，并做相对应的处理
 * 2.充值接口提交一条信息
 *
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView lv_mywallet_chragerule;
    private TextView iv_mywallet_recharge;
    private EditText et_mywallet_chongzhinumber;
    private CheckBox cb_mywalletpay_checkbox2;
    private CheckBox cb_mywalletpay_checkbox3;
    private CheckBox cb_mywalletpay_checkbox4;
    private TextView tv_mywallet_amountmoney;
    private TextView tv_mywallet_accountbalance;
    private TextView tv_mywallet_vouchernumber;

    private RelativeLayout layout5;
    private RelativeLayout layout6;
    private RelativeLayout layout7;
    /**
     * Shared with RechargeRuleAdapter; cleared and refilled in place by initData, so it must never
     * be replaced with a new list object.
     */
    private List<Rechargeruleinfo> mRechargeruleinfos;
    private RechargeRuleAdapter mRechargeRuleAdapter;
    /**
     * Typed recharge amount, or "" when the box is empty; the recharge button may overwrite it
     * with the checked rule's topupmoney.
     */
    private String chargeMoney = "";
    /**
     * Payment row picked by layout5, layout6 or layout7 ("1", "2" or "3"); starts as "1", which
     * matches layout5, the Alipay case in the recharge switch.
     */
    private String paytype = "1";
    /**
     * Set from the apply response in otherPayment and read later by mBroadcastReceiver when the
     * WeChat result arrives.
     */
    private String orderid;
    private ImageView iv_mywallet_back;
    private LinearLayout layout_mywallet_rechargerecord;
    private LinearLayout layout_mywallet_accountbalance;
    private LinearLayout layout_mywallet_consumption;
    private LinearLayout layout_mywallet_refundrecord;

    private TApplication mTApplication;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Handles Alipay results posted by payToALi; the callback's result string arrives in msg.obj
     * under SDK_PAY_FLAG and is shown on this handler's thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String info = payResult.getResult();
                    Log.e("支付结果:------------>", ""+info);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	Toast.makeText(MyWalletActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the application is told about the top-up, passing the raw
                        // result string, before this screen closes.
                        mTApplication.synchronousNotification("alipay/topupSuccess","1",info);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyWalletActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyWalletActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * 监听微信支付结果
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("net.sinna.action.weixin.payresult")) {
		        // Relies on orderid and chargeMoney still holding the values from the otherPayment
		        // call that started WeChat Pay.
		        mTApplication.synchronousNotificationWX("alipay/topupSuccess","1",orderid, chargeMoney+"");
				finish();
			}
		}
	};
	

    /**
     * RefundActivity is started with REQUEST_CODE_REFUND, so coming back from it reloads balances
     * and rules whatever the result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // 从退款页面返回后重新获取钱包数据
        if (requestCode == Contant.REQUEST_CODE_REFUND) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 联网获取账户余额和充值规则
     */
    private void initData() {
        // The loading dialog is dismissed in the callback on both the error and the success path.
        showDialog("加载中...");
        String soure = KeyValueAppender.build("server", "app/userinfo/queryWalletByUserid")
                .append("userid", mTApplication.getLoginUid() + "")
                .done();
        // The query string is DES-encrypted before it is sent; the callback receives either an
        // error message (isError true) or a JSONObject.
        MyHttpUtils.getDESData(DES.encryptDES(soure), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("----MY_WALLETdata---", data.toString() + "" );
                dismissDialog();
                if (isError) {
                    UIHelper.showToast(MyWalletActivity.this, data.toString());
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    // Only code "0" counts as success; any other value leads to the generic
                    // failure toast and leaves the views unchanged.
                    if (code.equals("0")) {
                        //请求数据正常后满足数据回调
                        String banlance = result_data.optString("banlance");
                        String refund = result_data.optString("refund");
                        String voucher = result_data.optString("voucher");
                        tv_mywallet_amountmoney.setText(banlance);//金额
                        tv_mywallet_accountbalance.setText(refund);//余额
                        tv_mywallet_vouchernumber.setText(voucher);//代金劵

                        //得到list集合

                        JSONArray list = result_data.optJSONArray("viewlist");
                        // A missing or empty viewlist keeps the rules already shown, because the
                        // list is cleared only when new entries exist.
                        if (list == null || list.length() == 0) {
                        } else {
                            mRechargeruleinfos.clear();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject list_data = (JSONObject) list.opt(i);
                                String topupmoney = list_data.optString("topupmoney");
                                // Entries with empty or zero topupmoney are dropped; parseInt
                                // throws NumberFormatException on text that is not an integer.
                                // Example: amounts "0", "100", "500" yield two rules, 100 and 500.
                                if ( !TextUtils.isEmpty(topupmoney) && Integer.parseInt(topupmoney)!=0) {
                                    String returnvoucher = list_data.optString("returnvoucher");
                                    // A missing voucher return becomes "0", so each rule always
                                    // carries a number; new rules start unchecked.
                                    if (TextUtils.isEmpty(returnvoucher)) {
                                        returnvoucher = "0";
                                    }
                                    Rechargeruleinfo mRechargeruleinfo = new Rechargeruleinfo(topupmoney, returnvoucher, false);
                                    mRechargeruleinfos.add(mRechargeruleinfo);
                                }
                            }
                            if (mRechargeRuleAdapter != null) {
                                mRechargeRuleAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        UIHelper.showToast(MyWalletActivity.this, "获取数据失败！");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        mTApplication = (TApplication) getApplication();
        // Created before initView because the adapter built there keeps this same list.
        mRechargeruleinfos = new ArrayList<>();

        // Views must exist before initListener attaches handlers and before initData's callback
        // writes the balance texts.
        initView();
        initListener();
        initData();
        // Registered here and unregistered in onDestroy, so WeChat results are only handled while
        // this activity exists.
        registerBroadcast();
    }


    private void initView() {
        lv_mywallet_chragerule = (ListViewForScrollView) findViewById(R.id.lv_mywallet_chragerule);
        // Tapping a rule makes it the single checked rule, or unchecks it if it was already
        // checked.
        mRechargeRuleAdapter = new RechargeRuleAdapter(mRechargeruleinfos, MyWalletActivity.this, new MyWalletCallBack() {
            @Override
            public void onclik(int position) {
                if (!mRechargeruleinfos.get(position).isIschexked()) {
                    //点击后进入没有选中
                    for (int i = 0; i < mRechargeruleinfos.size(); i++) {
                        mRechargeruleinfos.get(i).setIschexked(false);
                    }
                    mRechargeruleinfos.get(position).setIschexked(true);
                    mRechargeRuleAdapter.notifyDataSetChanged();
                } else {
                    //点击后进入已经选中
                    mRechargeruleinfos.get(position).setIschexked(false);
                    mRechargeRuleAdapter.notifyDataSetChanged();
                }
                // Clearing the text box fires afterTextChanged with an empty value, which resets
                // chargeMoney to "" so the recharge button falls back to the checked rule.
                et_mywallet_chongzhinumber.setText("");
            }
        });

        lv_mywallet_chragerule.setAdapter(mRechargeRuleAdapter);
        iv_mywallet_recharge = (TextView) findViewById(R.id.iv_mywallet_recharge);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        layout6 = (RelativeLayout) findViewById(R.id.layout6);
        layout7 = (RelativeLayout) findViewById(R.id.layout7);


        et_mywallet_chongzhinumber = (EditText) findViewById(R.id.et_mywallet_chongzhinumber);
        cb_mywalletpay_checkbox2 = (CheckBox) findViewById(R.id.cb_mywalletpay_checkbox2);
        cb_mywalletpay_checkbox3 = (CheckBox) findViewById(R.id.cb_mywalletpay_checkbox3);
        cb_mywalletpay_checkbox4 = (CheckBox) findViewById(R.id.cb_mywalletpay_checkbox4);
        tv_mywallet_amountmoney = (TextView) findViewById(R.id.tv_mywallet_amountmoney);
        tv_mywallet_accountbalance = (TextView) findViewById(R.id.tv_mywallet_accountbalance);
        tv_mywallet_vouchernumber = (TextView) findViewById(R.id.tv_mywallet_vouchernumber);

        iv_mywallet_back = (ImageView) findViewById(R.id.iv_mywallet_back);
        layout_mywallet_rechargerecord = (LinearLayout) findViewById(R.id.layout_mywallet_rechargerecord);
        layout_mywallet_accountbalance = (LinearLayout) findViewById(R.id.layout_mywallet_accountbalance);
        layout_mywallet_consumption = (LinearLayout) findViewById(R.id.layout_mywallet_consumption);
        layout_mywallet_refundrecord = (LinearLayout) findViewById(R.id.layout_mywallet_refundrecord);


        et_mywallet_chongzhinumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed amount takes priority: every rule is unchecked and the text becomes
                // chargeMoney.
                if (!TextUtils.isEmpty(s)) {
                    chargeMoney = s.toString();
                    for (int i = 0; i < mRechargeruleinfos.size(); i++) {
                        mRechargeruleinfos.get(i).setIschexked(false);
                    }
                    mRechargeRuleAdapter.notifyDataSetChanged();
                }else{
                	chargeMoney = "";
                }
            }
        });
        // Picks the amount, enforces a minimum of 100, then starts the payment named by paytype.
        iv_mywallet_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("金额：----》", chargeMoney);
                // With no typed amount, the checked rule's topupmoney is used; only one rule can
                // be checked, so at most one value is taken.
                if (TextUtils.isEmpty(chargeMoney)) {
                    for (int i = 0; i < mRechargeruleinfos.size(); i++) {
                        if (mRechargeruleinfos.get(i).isIschexked()) {
                            chargeMoney = mRechargeruleinfos.get(i).getTopupmoney();
                            if (TextUtils.isEmpty(chargeMoney) || Integer.parseInt(chargeMoney)==0) {
                                UIHelper.showToast(MyWalletActivity.this, "本次充值金额不得低于100元！请重新选择！");
                                return;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(chargeMoney)) {
                    UIHelper.showToast(MyWalletActivity.this, "请先选择充值金额或者输入充值金额！");
                } else {
                    // parseInt works on whole numbers only. Example: typed "50" shows the minimum
                    // toast; a checked rule of "200" passes and goes on to the payment switch.
                    if (Integer.parseInt(chargeMoney) < 100) {
                        UIHelper.showToast(MyWalletActivity.this, "本次充值金额不得低于100元！请重新输入！");
                    } else {
                        // Only values 1 and 3 start a payment; paytype "2", set by layout6, falls
                        // through to default and nothing happens.
                        switch (Integer.parseInt(paytype)) {
                            //拿到充值金额去向服务器请求：1 支付宝，3 微信
                            case 1:
                                // The dialog opened here is closed by otherPayment's callback or,
                                // for WeChat, by payToWeiXin's callback.
                                showDialog("跳转支付宝中...");
                                otherPayment(1);
                                break;
                            case 3:
                                showDialog("跳转微信中...");
                                otherPayment(3);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        //以下为有关支付选择checkbox的事件
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_mywalletpay_checkbox2.getVisibility() != View.VISIBLE) {
                    paytype = "1";
                    cb_mywalletpay_checkbox2.setVisibility(View.VISIBLE);
                    cb_mywalletpay_checkbox3.setVisibility(View.INVISIBLE);
                    cb_mywalletpay_checkbox4.setVisibility(View.INVISIBLE);
                }
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_mywalletpay_checkbox3.getVisibility() != View.VISIBLE) {
                    paytype = "2";
                    cb_mywalletpay_checkbox2.setVisibility(View.INVISIBLE);
                    cb_mywalletpay_checkbox3.setVisibility(View.VISIBLE);
                    cb_mywalletpay_checkbox4.setVisibility(View.INVISIBLE);
                }
            }
        });

        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_mywalletpay_checkbox4.getVisibility() != View.VISIBLE) {
                    paytype = "3";
                    cb_mywalletpay_checkbox2.setVisibility(View.INVISIBLE);
                    cb_mywalletpay_checkbox3.setVisibility(View.INVISIBLE);
                    cb_mywalletpay_checkbox4.setVisibility(View.VISIBLE);
                }
            }
        });
        //以上为有关支付选择checkbox的事件
    }

    /**
     * Routes the back button and the four record rows to this activity's onClick.
     */
    private void initListener() {
        iv_mywallet_back.setOnClickListener(this);
        layout_mywallet_rechargerecord.setOnClickListener(this);
        layout_mywallet_accountbalance.setOnClickListener(this);
        layout_mywallet_consumption.setOnClickListener(this);
        layout_mywallet_refundrecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mywallet_back:
                finish();
                break;
            case R.id.layout_mywallet_rechargerecord:
                UIHelper.jumptoActivity(MyWalletActivity.this, RechargeRecordActivity.class);
                break;
            case R.id.layout_mywallet_accountbalance:
                // Started for a result so that onActivityResult can reload the wallet after a
                // refund.
                Intent intent = new Intent(this, RefundActivity.class);
                startActivityForResult(intent, Contant.REQUEST_CODE_REFUND);
                break;
            case R.id.layout_mywallet_consumption:
                UIHelper.jumptoActivity(MyWalletActivity.this, ConsumptionRecordActivity.class);
                break;
            case R.id.layout_mywallet_refundrecord:
                UIHelper.jumptoActivity(MyWalletActivity.this, RefundRecordActivity.class);
                break;
            default:
                break;

        }
    }



    /**
     * 提交充值申请，成功后跳转对应的支付方式
     *
     * @param paytype  1 支付宝，3 微信
     */
    protected void otherPayment(final int paytype) {
        // Applies for a top-up order for chargeMoney; a successful reply carries the orderid used
        // by both payment SDKs.
        String soure = KeyValueAppender.build("server", "app/topuplog/apply")
                .append("userid", mTApplication.getLoginUid() + "")
                .append("topupmoney", chargeMoney + "")//充值金额
                .append("topuptype", "1")
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(soure), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("-----data----", data.toString()+"");
                if (isError) {
                    dismissDialog();
                    UIHelper.showToast(MyWalletActivity.this, data.toString() + "");
                } else {
                    dismissDialog();
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    // Mirrors initData: only code "0" continues to a payment.
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        //请求数据正常后满足数据回调
                        switch (paytype) {
                            case 1:
                                dismissDialog();
                                // Stored in the field, not just passed on, because the Alipay
                                // handler path and the WeChat broadcast path both run later.
                                orderid = result_data.optString("orderid");
                                payToALi("充值订单","商家名称:"+getResources().getString(R.string.app_name),chargeMoney+"", orderid);
                                UIHelper.showToast(MyWalletActivity.this, "跳转成功！");
                                break;
                            case 3:
                                orderid = result_data.optString("orderid");
                                // The WeChat notify address is built from URLs.SERVER_HOST; the
                                // order id is passed as out_trade_no.
                                payToWeiXin(orderid, "商家名称:"+getResources().getString(R.string.app_name), chargeMoney+"",URLs.SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_topup");
                                break;
                            default:
                                break;
                        }
                    } else {
                        // When the reply has a payCode, the server's message is shown; otherwise a
                        // generic failure toast appears.
                        String payCode = result_data.optString("payCode");
                        if (TextUtils.isEmpty(payCode)) {
                            UIHelper.showToast(MyWalletActivity.this, "跳转失败！");
                        } else {
                            UIHelper.showToast(MyWalletActivity.this, result_data.optString("message"));
                        }
                    }
                }
            }
        });
    }
    /**
     * Starts Alipay for the given order with the top-up notify address; the result string is
     * forwarded to mHandler as an SDK_PAY_FLAG message.
     */
    protected void payToALi(String subject, String body, String price, String orderid) {
        AliPayUtils mAliPayUtils = new AliPayUtils(MyWalletActivity.this, new CallBackAlipay() {
            @Override
            public void backResult(String result) {
                // Posting through the handler moves result handling onto the thread of mHandler's
                // looper, where the toasts and finish run.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
        mAliPayUtils.payToALi(orderid, subject, body, price,URLs.SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_topup");
    }
    /**
     * Starts WeChat Pay; the callback only closes the dialog and shows its data, while the real
     * payment outcome arrives through mBroadcastReceiver.
     */
    private void payToWeiXin(String out_trade_no,String body,String total_fee, String notify_url) {
        WXPayUtils mWXPayUtils = new WXPayUtils(MyWalletActivity.this, new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                dismissDialog();
                UIHelper.showToast(MyWalletActivity.this, data.toString());
            }
        });
        mWXPayUtils.pullUpWeiXin(out_trade_no, body, total_fee, notify_url);
    }
    @Override
    protected void onDestroy() {
    	// Unregistering is required because LocalBroadcastManager keeps a reference to the
    	// receiver after the activity is gone.
    	if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		}
        super.onDestroy();
    }
    /**
     * 注册监听广播（微信支付结果进行异步通知）
     */
    private void registerBroadcast() {
		// The action string must match the one checked in onReceive; it is the only action this
		// filter accepts.
		IntentFilter intentFilter = new IntentFilter("net.sinna.action.weixin.payresult");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
	}
}
