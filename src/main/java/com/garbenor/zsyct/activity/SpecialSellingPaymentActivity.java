/*
 * Pays for a single sale order: it loads the order's amount, wallet balance and voucher count from
 * the server, lets the user apply vouchers counted as 5 each and pick a payment channel, then pays
 * by wallet password, Alipay or WeChat. Every server call goes through MyHttpUtils.getDESData with
 * a request string built by KeyValueAppender and passed through DES.encryptDES, and a reply whose
 * "code" is "0" counts as success. The fields allmoney, paybalance, allvouchersnumber,
 * vouchersnumber and paytype are shared by the click handlers and the payment methods, and they
 * keep their defaults until the order query returns. Success arrives by one of three routes: the
 * payOrder reply, an Alipay result posted to mHandler, or a local WeChat broadcast. Each route
 * opens the sale order list when isjump is 1 and then finishes the activity.
 */
package com.garbenor.zsyct.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sinata.util.DES;

import com.lidroid.xutils.http.RequestParams;
import com.garbenor.gridpasswordview.GridPasswordView;
import com.garbenor.gridpasswordview.PasswordType;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.commonutils.AliPayUtils;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.DensityUtil;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.NumericalUtil;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.commonutils.WXPayUtils;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.inface.CallBackAlipay;

import org.json.JSONObject;

/**
 * 特卖订单支付界面
 */
public class SpecialSellingPaymentActivity extends BaseActivity {
    private RelativeLayout layout1, layout2, layout3, layout4;
    private CheckBox cb_orderpayment_checkbox1, cb_orderpayment_checkbox2, cb_orderpayment_checkbox3,
            cb_orderpayment_checkbox4;
    private TextView tv_paytobusiness_balance, tv_orderpayment_vouchernumber, tv_orderpayment_balance,
            tv_orderpayment_orderprice, tv_orderpayment_orderdetials, tv_orderpayment_ordernumber,
            tv_orderpayment_recharge_getmoney, tv_orderpayment_confirmpayment, tv_orderpayment_item_vouchersnumber;
    private ImageView iv_orderpayment_item_jia, iv_orderpayment_item_jian, iv_orderpayment_back;
    /**
     * Voucher count the user owns, copied from the order query; the plus button never lets
     * vouchersnumber go above it.
     */
    private int allvouchersnumber = 0;
    /**
     * Vouchers currently applied to the order. Each one lowers the amount due by 5, so 2 vouchers
     * on a 23.5 order leave 13.5 to pay.
     */
    private int vouchersnumber = 0;
    private GridPasswordView gpv_normal;
    private View view;// 弹出框的布局
    private Dialog alertDialog;
    private TextView tv_alertdialog_payment_queren, tv_alertdialog_payment_quexiao;
    /**
     * Order total as text, filled from the query reply. It stays "0" until that reply arrives, so
     * a tap on confirm before loading treats the order as already covered.
     */
    private String allmoney = "0";
    /**
     * Chosen channel, set only by the four layout rows: "0" for wallet balance, "1" for Alipay,
     * "2" for the third row and "3" for WeChat. The confirm handler parses it with
     * Integer.parseInt.
     */
    private String paytype = "0";
    private String orderid;
    private String paybalance = "0";// 用户余额
    private TextView tv_alertdialog_payment_reinput, tv_alertdialog_payment_requexiao;
    private Dialog alertDialogFailure;// 密码错误弹出框
    private View viewFailure;// 密码错误弹出框的布局
    private TApplication mTApplication;
    private int isjump = 0;// 0：不跳转，1：跳转
    // 支付宝相关信息
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the Alipay result string sent from payToALi. The Handler is built during field
     * initialisation on the main thread, so handleMessage runs there and can show toasts and start
     * activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string into the status code checked below
                    // and the result text that is forwarded to the server.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SpecialSellingPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        //同步到服务器
                        mTApplication.synchronousNotification("alipay/paySuccess_sale", "0", resultInfo);
                        if (isjump == 1) {
                            Intent i = new Intent(SpecialSellingPaymentActivity.this, MyOrderActivity.class);
                            i.putExtra("code", Contant.CODE_MYORDER_SALE);
                            startActivity(i);
                        }
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SpecialSellingPaymentActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(SpecialSellingPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialselling_payment);
        // Cast to TApplication to reach the login state, the user id and the server sync helpers
        // used by every payment path.
        mTApplication = (TApplication) getApplication();
        Bundle mBundle = getIntent().getExtras();
        // Without extras, orderid stays null and the order query is sent without an id; isjump
        // defaults to 0, so no order list is opened after payment.
        if (mBundle != null) {
            orderid = mBundle.getString("orderid");
            isjump = mBundle.getInt("isjump", 0);
        }
        // initView must run before initData, because the query callback writes into the TextViews
        // that initView looks up.
        initView();
        initData();
        registerBroadcast();
    }

    //注册广播
    private void registerBroadcast() {
        // Registered for the whole life of the activity and removed in onDestroy; the WeChat flow
        // reports completion only through this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("net.sinna.action.weixin.payresult"));
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action is checked and no extras are read, so any broadcast with this action
            // is handled as a completed WeChat payment.
            if (intent.getAction().equals("net.sinna.action.weixin.payresult")) {
                //进行网络同步
                double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber * 5 + "");
                mTApplication.synchronousNotificationWX("alipay/paySuccess_sale", "0", orderid, "" + mon);
                if (isjump == 1) {
                    Intent i = new Intent(SpecialSellingPaymentActivity.this, MyOrderActivity.class);
                    i.putExtra("code", Contant.CODE_MYORDER_SALE);
                    startActivity(i);
                }
                finish();
            }
        }
    };

    private void initData() {
        // The loading dialog is dismissed on both branches of the callback. A reply with a non-"0"
        // code leaves the screen blank and the fields at their defaults.
        showDialog("加载中...");// 显示加载弹窗

        String value_des = KeyValueAppender.build("server", "app/salereservation/queryPayOrderById")
                .append("id", orderid).done();
        MyHttpUtils.getDESData(DES.encryptDES(value_des), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("-----data--->", "" + data.toString());
                if (isError) {
                    UIHelper.showToast(SpecialSellingPaymentActivity.this, data.toString());
                    dismissDialog(); // 关
                } else {
                    dismissDialog();
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    // optString returns an empty string for a missing key, and an empty code is
                    // not "0", so the display branch below is skipped.
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        // This local shadows the orderid field, so the field keeps the id that
                        // came from the intent and only the label shows the returned value.
                        String orderid = result_data.optString("orderid");
                        String number = result_data.optString("number");
                        String goodsname = result_data.optString("goodsname");
                        String money = result_data.optString("money");
                        String balance = result_data.optString("balance");
                        String voucher = result_data.optString("voucher");
                        // 支付界面
                        String dishDetails = goodsname + "*" + number + "　" + money + "元";
                        tv_orderpayment_ordernumber.setText(orderid);
                        tv_orderpayment_orderdetials.setText(dishDetails);
                        tv_orderpayment_orderprice.setText(money);
                        // The amount-to-pay label starts at the full total because vouchersnumber
                        // is still 0 at this point.
                        tv_paytobusiness_balance.setText(money);
                        tv_orderpayment_balance.setText(balance);
                        tv_orderpayment_vouchernumber.setText(voucher);
                        // Integer.parseInt throws on an empty or non-integer voucher value, and
                        // that would stop the callback before paybalance and allmoney are set.
                        allvouchersnumber = Integer.parseInt(voucher);
                        paybalance = balance;
                        allmoney = money;
                    }
                }
            }
        });
    }

    private void initView() {
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);

        cb_orderpayment_checkbox1 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox1);
        cb_orderpayment_checkbox2 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox2);
        cb_orderpayment_checkbox3 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox3);
        cb_orderpayment_checkbox4 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox4);

        tv_paytobusiness_balance = (TextView) findViewById(R.id.tv_paytobusiness_balance);
        tv_orderpayment_vouchernumber = (TextView) findViewById(R.id.tv_orderpayment_vouchernumber);
        tv_orderpayment_balance = (TextView) findViewById(R.id.tv_orderpayment_balance);
        tv_orderpayment_orderprice = (TextView) findViewById(R.id.tv_orderpayment_orderprice);
        tv_orderpayment_orderdetials = (TextView) findViewById(R.id.tv_orderpayment_orderdetials);
        tv_orderpayment_ordernumber = (TextView) findViewById(R.id.tv_orderpayment_ordernumber);
        tv_orderpayment_recharge_getmoney = (TextView) findViewById(R.id.tv_orderpayment_recharge_getmoney);
        tv_orderpayment_confirmpayment = (TextView) findViewById(R.id.tv_orderpayment_confirmpayment);
        iv_orderpayment_item_jia = (ImageView) findViewById(R.id.iv_orderpayment_item_jia);
        iv_orderpayment_item_jian = (ImageView) findViewById(R.id.iv_orderpayment_item_jian);
        iv_orderpayment_back = (ImageView) findViewById(R.id.iv_orderpayment_back);
        tv_orderpayment_item_vouchersnumber = (TextView) findViewById(R.id.tv_orderpayment_item_vouchersnumber);
        // Shows the starting count of 0 before the plus and minus handlers take over this label.
        tv_orderpayment_item_vouchersnumber.setText(vouchersnumber + "");
        // The null checks build the password dialog only once, even if initView were called again.
        if (view == null) {
            view = LayoutInflater.from(this).inflate(R.layout.alertdialog_paymentsuccess, null);

            alertDialog = new Dialog(this, R.style.add_dialog);
            // The dialog takes four fifths of the screen width, so a 1080-pixel device gives 864;
            // the height wraps its content.
            int width = DensityUtil.getDeviceWidth(this) * 4 / 5;
            Window window = alertDialog.getWindow();
            // A transparent decor background with no padding lets the inflated layout draw its own
            // frame.
            window.getDecorView().setBackgroundResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setContentView(view);
            alertDialog.setCanceledOnTouchOutside(false);

            // These views are looked up in the dialog window because they live in the inflated
            // dialog layout, not in the activity layout.
            gpv_normal = (GridPasswordView) window.findViewById(R.id.gpv_normal);
            tv_alertdialog_payment_queren = (TextView) window.findViewById(R.id.tv_alertdialog_payment_queren);
            tv_alertdialog_payment_quexiao = (TextView) window.findViewById(R.id.tv_alertdialog_payment_quexiao);
            // Restricts the grid to digits, which matches the 6-digit length check in the confirm
            // handler.
            gpv_normal.setPasswordType(PasswordType.NUMBER);
        }

        // 支付失败弹出框
        if (viewFailure == null) {
            // The failure dialog uses the same sizing as the password dialog and is shown by
            // payMoney when the server reports payCode "6".
            viewFailure = LayoutInflater.from(this).inflate(R.layout.alertdialog_paymentfailure, null);

            alertDialogFailure = new Dialog(this, R.style.add_dialog);
            int width = DensityUtil.getDeviceWidth(this) * 4 / 5;
            Window window = alertDialogFailure.getWindow();
            window.getDecorView().setBackgroundResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setContentView(viewFailure);
            alertDialogFailure.setCanceledOnTouchOutside(false);

            tv_alertdialog_payment_reinput = (TextView) window.findViewById(R.id.tv_alertdialog_payment_reinput);
            tv_alertdialog_payment_requexiao = (TextView) window
                    .findViewById(R.id.tv_alertdialog_payment_requexiao);
        }

        tv_alertdialog_payment_reinput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "Re-enter" swaps the failure dialog for the password dialog, so the user can
                // retry without pressing confirm again.
                alertDialogFailure.dismiss();
                alertDialog.show();
            }
        });
        tv_alertdialog_payment_requexiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogFailure.dismiss();
            }
        });

        // 支付订单
        tv_orderpayment_confirmpayment.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The amount checks come before the channel switch. A due amount below zero is
                // rejected, and a due amount of exactly zero opens the password dialog whatever
                // channel is chosen, so payMoney sends a paymoney of 0. For example, a total of 12
                // with 3 vouchers gives 12 - 15 = -3 and is refused.
                if (mTApplication.isLogin()) {
                    if (Double.parseDouble(allmoney) - vouchersnumber * 5 < 0) {
                        UIHelper.showToast(SpecialSellingPaymentActivity.this, "您使用的代金券不能高于订单总价，请减少代金券数量！");
                        return;
                    } else if (Double.parseDouble(allmoney) - vouchersnumber * 5 == 0) {
                        alertDialog.show();
                        return;
                    }
                } else {
                    UIHelper.showToast(SpecialSellingPaymentActivity.this, "请您先登录！");
                    UIHelper.jumptoActivity(SpecialSellingPaymentActivity.this, UserLoginActivity.class);
                    return;
                }
                // paytype "2" from the third row matches no case, so the tap does nothing.
                switch (Integer.parseInt(paytype)) {
                    case 0:
                        if (mTApplication.isLogin()) {
                            // Compares the amount due with the wallet balance from the query. A
                            // total of 30 with 2 vouchers leaves 20; with a balance of 15 the
                            // toast is shown and the break skips the password dialog.
                            if (NumericalUtil.subStringToDouble(allmoney, vouchersnumber * 5 + "") > Double
                                    .parseDouble(paybalance)) {
                                UIHelper.showToast(SpecialSellingPaymentActivity.this,
                                        "您的支付金额不足！请选择其他方式或者充值！");
                                break;
                            } else {
                                alertDialog.show();
                            }
                        } else {
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "请您先登录！");
                        }
                        alertDialog.show();
                        break;
                    case 1:
                        // Alipay needs a login check here. The loading dialog opened here is
                        // closed in otherPayment's callback.
                        if (mTApplication.isLogin()) {
                            showDialog("跳转支付宝中...");
                            otherPayment(1);
                        } else {
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "请您先登录！");
                        }

                        break;
                    case 3:
                        // Unlike the Alipay case, no login check is made here; this loading dialog
                        // stays up until WXPayUtils calls back.
                        showDialog("跳转微信中...");
                        otherPayment(3);
                        break;

                    default:
                        break;
                }


            }
        });
        tv_alertdialog_payment_queren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取输入的密码
                String password = gpv_normal.getPassWord();
                // An incomplete grid leaves the dialog open. A full 6-digit entry is sent, and the
                // grid is cleared so the next opening starts empty.
                if (password.length() != 6) {
                    UIHelper.showToast(SpecialSellingPaymentActivity.this, "请输入正确的6位支付密码！");
                } else {
                    payMoney(password);
                    // The dialog is dismissed right after the asynchronous request is started. The
                    // reply, handled in payMoney, may show the failure dialog again.
                    alertDialog.dismiss();
                    if (!TextUtils.isEmpty(gpv_normal.getPassWord())) {
                        gpv_normal.clearPassword();
                    }
                }
            }
        });
        tv_alertdialog_payment_quexiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel clears any partly typed digits so they do not appear the next time the
                // dialog opens.
                if (!TextUtils.isEmpty(gpv_normal.getPassWord())) {
                    gpv_normal.clearPassword();
                }
            }
        });

        // 使用代金券的加减操作
        iv_orderpayment_item_jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The display is clamped to "0" when vouchers exceed the total. A total of 8 with
                // 2 vouchers gives -2, and "0" is shown. The confirm handler still refuses to pay
                // in that case.
                if (vouchersnumber < allvouchersnumber) {
                    vouchersnumber = vouchersnumber + 1;
                    tv_orderpayment_item_vouchersnumber.setText(vouchersnumber + "");
                    double needPayMoney = NumericalUtil.subStringToDouble(allmoney, vouchersnumber * 5 + "");
                    if (needPayMoney < 0) {
                        tv_paytobusiness_balance.setText("0");
                    } else {
                        tv_paytobusiness_balance.setText(needPayMoney + "");
                    }

                } else {
                    UIHelper.showToast(SpecialSellingPaymentActivity.this, "使用的代金券不能超过你现有的代金券！");
                }
            }
        });
        iv_orderpayment_item_jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At 0 the tap is ignored without a message, so the count never goes negative.
                if (vouchersnumber > 0) {
                    vouchersnumber = vouchersnumber - 1;
                    tv_orderpayment_item_vouchersnumber.setText(vouchersnumber + "");
                    double needPayMoney = NumericalUtil.subStringToDouble(allmoney, vouchersnumber * 5 + "");
                    if (needPayMoney < 0) {
                        tv_paytobusiness_balance.setText("0");
                    } else {
                        tv_paytobusiness_balance.setText(needPayMoney + "");
                    }
                }
            }
        });
        // Leaves without paying; the receiver is removed in onDestroy.
        iv_orderpayment_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 充值界面
        tv_orderpayment_recharge_getmoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the wallet for top-up. paybalance is not refreshed on return, because
                // initData runs only in onCreate.
                UIHelper.jumptoActivity(SpecialSellingPaymentActivity.this, MyWalletActivity.class);
            }
        });
        // 选择支付方式
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The visible checkbox marks the selected row. Each row shows its own box and
                // hides the other three, and tapping the row that is already selected changes
                // nothing.
                if (cb_orderpayment_checkbox1.getVisibility() != View.VISIBLE) {
                    paytype = "0";
                    cb_orderpayment_checkbox1.setVisibility(View.VISIBLE);
                    cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
                }
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_orderpayment_checkbox2.getVisibility() != View.VISIBLE) {
                    paytype = "1";
                    cb_orderpayment_checkbox1.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox2.setVisibility(View.VISIBLE);
                    cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
                }
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_orderpayment_checkbox3.getVisibility() != View.VISIBLE) {
                    paytype = "2";
                    cb_orderpayment_checkbox1.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox3.setVisibility(View.VISIBLE);
                    cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
                }
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_orderpayment_checkbox4.getVisibility() != View.VISIBLE) {
                    paytype = "3";
                    cb_orderpayment_checkbox1.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
                    cb_orderpayment_checkbox4.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 其他支付
     *
     * @param paytype
     */
    protected void otherPayment(final int paytype) {
        // Computed once and declared final, so the request and the callback send the same amount
        // even if the voucher count changes while the request is in flight.
        final double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber * 5 + "");
        //获取服务端的支付所需数据
        String value_des = KeyValueAppender.build("server", "app/salereservation/payOrder_alipay")
                .append("orderid", orderid).append("userid", mTApplication.getLoginUid() + "")
                .append("paymoney", mon + "").append("voucher", vouchersnumber + "").append("paytype", paytype + "")
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(value_des), new CallBack() {

            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("-----data----", "" + data.toString());
                if (isError) {
                    dismissDialog();
                    UIHelper.showToast(SpecialSellingPaymentActivity.this, "" + data.toString());
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        // 跳转支付接口
                        switch (paytype) {
                            case 1:
                                // Only the Alipay branch closes the loading dialog here. For
                                // WeChat, the WXPayUtils callback closes it.
                                dismissDialog();
                                payToALi("特卖订单", "商家名称:" + getResources().getString(R.string.app_name),
                                        mon + "", orderid);
                                UIHelper.showToast(SpecialSellingPaymentActivity.this, "跳转成功！");
                                break;
                            case 3:
                                payToWeiXin(orderid, "商家名称:" + getResources().getString(R.string.app_name),
                                        mon + "", URLs.SERVER_HOST + "/app/alipay/wx_notify_url_pay_sale");
                                break;
                        }
                    } else {
                        dismissDialog();
                        String payCode = result_data.optString("payCode");
                        // The server's message is shown only when a payCode is present; otherwise
                        // a generic failure toast appears.
                        if (TextUtils.isEmpty(payCode)) {
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "跳转失败！");
                        } else {
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, result_data.optString("message"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付宝
     */
    protected void payToALi(String subject, String body, String price, String orderid) {
        // The Alipay result is wrapped in a Message with SDK_PAY_FLAG so that mHandler processes
        // it.
        AliPayUtils mAliPayUtils = new AliPayUtils(this, new CallBackAlipay() {
            @Override
            public void backResult(String result) {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
        // AliPayUtils takes the order id first, unlike this method, which takes it last, and then
        // the notify URL for sale orders.
        mAliPayUtils.payToALi(orderid, subject, body, price,
                URLs.SERVER_HOST + "/app/alipay/notify_url_pay_sale");
    }

    /**
     * 微信支付
     */
    private void payToWeiXin(String out_trade_no, String body, String total_fee, String notify_url) {
        WXPayUtils mWXPayUtils = new WXPayUtils(this, new CallBack() {

            @Override
            public void onResult(boolean isError, Object data) {
                // This callback only closes the loading dialog and shows its text; a finished
                // payment is reported through the broadcast receiver instead.
                dismissDialog(); // 关
                UIHelper.showToast(SpecialSellingPaymentActivity.this, data.toString());
            }
        });
        mWXPayUtils.pullUpWeiXin(out_trade_no, body, total_fee, notify_url);
    }


    private void payMoney(String password) {
        //支付金额
        double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber * 5 + "");
        // Stays visible until the reply arrives, and is closed on both the error branch and the
        // reply branch.
        showDialog("支付中...");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addBodyParameter("orderid", orderid);
        mRequestParams.addBodyParameter("userid", mTApplication.getLoginUid() + "");
        mRequestParams.addBodyParameter("paymoney", mon + "");
        mRequestParams.addBodyParameter("voucher", vouchersnumber + "");
        mRequestParams.addBodyParameter("paypwd", password);

        // The request carries the typed wallet password together with the amount due and the
        // voucher count, which the server checks.
        String value_des = KeyValueAppender.build("server", "app/salereservation/payOrder")
                .append("orderid", orderid).append("userid", mTApplication.getLoginUid() + "")
                .append("paymoney", mon + "").append("voucher", vouchersnumber + "").append("paypwd", password)
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(value_des), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("-----data----", "" + data.toString());
                if (isError) {
                    dismissDialog(); // 关
                    UIHelper.showToast(SpecialSellingPaymentActivity.this, "" + data.toString());
                } else {
                    dismissDialog(); // 关
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        UIHelper.showToast(SpecialSellingPaymentActivity.this, "支付成功！");
                        // Same exit as the Alipay and WeChat paths: open the sale order list only
                        // when isjump is 1, then close.
                        if (isjump == 1) {
                            Intent i = new Intent(SpecialSellingPaymentActivity.this,
                                    MyOrderActivity.class);
                            i.putExtra("code", Contant.CODE_MYORDER_SALE);
                            startActivity(i);
                        }
                        finish();
                    } else {
                        // payCode tells the failure reasons apart. "6" opens the failure dialog so
                        // the password can be typed again, "5" and "8" get their own toasts, and
                        // an empty or other payCode gets the generic failure toast.
                        String payCode = result_data.optString("payCode");
                        if (TextUtils.isEmpty(payCode)) {
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "支付失败！");
                        } else if ("6".equals(payCode)) {
                            // 密码错误
                            alertDialogFailure.show();
                        } else if ("5".equals(payCode)) {
                            // 余额不足
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "用户余额不足！");
                        } else if ("8".equals(payCode)) {
                            // 代金券不足
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "订单代金券不足！");
                        } else {
                            UIHelper.showToast(SpecialSellingPaymentActivity.this, "支付失败！");
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            // Pairs with registerBroadcast in onCreate, so a WeChat result sent after the activity
            // is gone does not reach it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
