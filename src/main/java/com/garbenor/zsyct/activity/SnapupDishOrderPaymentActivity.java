/*
 * Shows the payment screen for one snap-up dish order and carries the payment through to the
 * server. onCreate reads the order id and the isjump flag, builds the views and the password
 * dialog, then asks the server for the order and fills the screen from the reply. The user picks
 * how many vouchers to apply and one of four payment rows, then confirms. Wallet payment goes
 * through the password dialog and payMoney, while Alipay and WeChat go through otherPayment and
 * then their SDK helpers. The amount due is always the order total minus 5 per chosen voucher,
 * computed again wherever it is needed. After a successful payment each path opens MyOrderActivity
 * when isjump is 1 and then finishes.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sinata.util.DES;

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
import com.garbenor.zsyct.myview.Anticlockwise;

import org.json.JSONObject;

/**
 * 抢购菜订单结算界面
 */
public class SnapupDishOrderPaymentActivity extends BaseActivity {
	/**
	 * Payment-method rows; clicking layout1 to layout4 sets paytype to "0" to "3".
	 */
	private RelativeLayout layout1,layout2,layout3,layout4;
	private Anticlockwise chronometer_orderpayment;
	/**
	 * The check boxes act only as selection markers: the row listeners make exactly one of them
	 * visible, and paytype follows that choice.
	 */
	private CheckBox cb_orderpayment_checkbox1,cb_orderpayment_checkbox2
	,cb_orderpayment_checkbox3,cb_orderpayment_checkbox4;
	private TextView tv_paytobusiness_balance,tv_orderpayment_vouchernumber
	,tv_orderpayment_balance,tv_orderpayment_orderprice,tv_orderpayment_orderdetials
	,tv_orderpayment_ordernumber,tv_orderpayment_recharge_getmoney,tv_orderpayment_confirmpayment
	,tv_orderpayment_item_vouchersnumber,tv_alertdialog_payment_queren,tv_alertdialog_payment_quexiao;
	private ImageView iv_orderpayment_item_jia,iv_orderpayment_item_jian,iv_orderpayment_back;
	/**
	 * allvouchersnumber is the voucher count the server reports; vouchersnumber is the count the
	 * user applies, kept between 0 and allvouchersnumber by the plus and minus buttons.
	 */
	private int allvouchersnumber = 0,vouchersnumber = 0;
	private View view;
	private Dialog alertDialog;
	/**
	 * allmoney and paybalance hold server text and are later parsed with Double.parseDouble, so
	 * they must hold numeric strings; paytype is parsed with Integer.parseInt when the user
	 * confirms.
	 */
	private String allmoney="0",paytype="0",paybalance = "0";// 0 1 2 3 对应四种支付方式
	private GridPasswordView gpv_normal;
	private TApplication mTApplication;
	private String orderid;
	/**
	 * When isjump is 1, a successful payment opens the order list before finishing; it stays 0
	 * when the extra is absent.
	 */
	private int isjump=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snapup_dish_order_payment);
		mTApplication = (TApplication) getApplication();
		// With no extras, orderid stays null and isjump stays 0.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			orderid = mBundle.getString("orderid");
			Log.e("orderid--->", orderid+"");
			isjump = mBundle.getInt("isjump", 0);
		}
		// initView must run before initData, because the query callback writes into the TextViews
		// that initView looks up; the receiver is registered so a WeChat result broadcast can
		// reach this screen.
		initView();
		initData();
		registerBroadcast();
	}
	private void initData() {
		// The loading dialog is dismissed in both the error and the success branches of the
		// callback.
		showDialog("加载中...");
		String params = KeyValueAppender.build("server", "app/ordersnapup/queryPayOrderById")
				.append("id",orderid)
				.done();
		// The parameter string is DES-encrypted before sending; the callback receives either an
		// error message or a JSONObject.
		MyHttpUtils.getDESData(DES.encryptDES(params), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("-----QURRY_SAVA_ORDER_SNAPUP-data--->", data.toString()+"");
				if(isError){
					UIHelper.showToast(SnapupDishOrderPaymentActivity.this, data.toString());
					dismissDialog();
				}else{
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
					String code;
					if(result_data.optString("code") == null){
						code = "1";
					}else{
						code = result_data.optString("code");
					}
					// Only a reply with code "0" fills the screen; any other code just closes the
					// loading dialog.
					if(code.equals("0")){
						String orderid = result_data.optString("orderid");
						String dishname = result_data.optString("dishname");
						String money = result_data.optString("money");
						String balance = result_data.optString("balance");
						String voucher = result_data.optString("voucher");
						String paytimeout = result_data.optString("paytimeout");
						// paytimeout is parsed as a long and passed to startPayment; if it is not
						// numeric, the exception is printed and no countdown starts.
						if(!TextUtils.isEmpty(paytimeout)){
							try {
								long paytime = Long.parseLong(paytimeout);
								Log.e("-----paytime------>", paytime+"");
								startPayment(paytime);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The voucher count must be integer text; it becomes the upper limit for
						// the plus button.
						allvouchersnumber = Integer.parseInt(voucher);
						allmoney = money;
						paybalance = balance;
						tv_orderpayment_ordernumber.setText(orderid);
						// The detail line shows the dish name, a fixed quantity of 1, and the
						// price.
						tv_orderpayment_orderdetials.setText(dishname+"*1"+"　"+money+"元");
						tv_orderpayment_orderprice.setText(money);
						// The amount to pay starts at the full price because no vouchers are
						// applied yet.
						tv_paytobusiness_balance.setText(money);
						tv_orderpayment_balance.setText(balance);
						tv_orderpayment_vouchernumber.setText(voucher);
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
		chronometer_orderpayment = (Anticlockwise) findViewById(R.id.chronometer_orderpayment);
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
		// The voucher counter starts at 0 on screen.
		tv_orderpayment_item_vouchersnumber.setText(vouchersnumber+"");
			// The password dialog is built only once, when view is still null, and is reused by
			// the later show calls.
			if(view == null){
				view = LayoutInflater.from(this).inflate(R.layout.alertdialog_paymentsuccess, null);
			   alertDialog = new Dialog(this, R.style.add_dialog);
			   //获取手机屏幕的宽
				int width = DensityUtil.getDeviceWidth(this) * 4/5;
					Window window = alertDialog.getWindow();
					window.getDecorView().setBackgroundResource(android.R.color.transparent);
					window.getDecorView().setPadding(0, 0, 0, 0);
					WindowManager.LayoutParams params = window.getAttributes();
					// The width is computed as device width times 4, then divided by 5, in integer
					// arithmetic, so 1080 px gives 864 px.
					params.width = width;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					window.setAttributes(params);
					window.setContentView(view);
					// The dialog cannot be closed by touching outside it; only the cancel button
					// or a confirm with a 6-digit password closes it.
					alertDialog.setCanceledOnTouchOutside(false);
					gpv_normal = (GridPasswordView) window.findViewById(R.id.gpv_normal);
					tv_alertdialog_payment_queren = (TextView) window.findViewById(R.id.tv_alertdialog_payment_queren);
					tv_alertdialog_payment_quexiao = (TextView) window.findViewById(R.id.tv_alertdialog_payment_quexiao);
					// Limits password entry to digits.
					gpv_normal.setPasswordType(PasswordType.NUMBER);
			}
			
		// Confirm first requires a login, then checks the voucher value against the total; a due
		// amount of exactly zero opens the password dialog whatever paytype is.
		tv_orderpayment_confirmpayment.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(mTApplication.isLogin()){
					// Example: with allmoney "12" and 3 vouchers, 15 > 12 and the click is
					// rejected; with allmoney "10" and 2 vouchers, 10 - 10 == 0 and the password
					// dialog opens.
					if((vouchersnumber * 5) > Double.parseDouble(allmoney)){
						UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "您使用的代金券不能高于订单总价，请减少代金券数量！");
						return;
					}else if(Double.parseDouble(allmoney) - vouchersnumber * 5 == 0){
						alertDialog.show();
						return;
					}
				}else{
					UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "请您先登录！");
					UIHelper.jumptoActivity(SnapupDishOrderPaymentActivity.this,UserLoginActivity.class);
					return;
				}
				// From here on the due amount is positive, and the selected method decides what
				// happens.
				switch (Integer.parseInt(paytype)) {
				case 0:
					if(mTApplication.isLogin()){
						// Example: total 20 with 1 voucher gives 15 due; with balance 10 the toast
						// shows and break skips the password dialog.
						if(NumericalUtil.subStringToDouble(allmoney,(vouchersnumber * 5)+"") > Double.parseDouble(paybalance)){
							UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "您的支付金额不足！请选择其他方式或者充值！");
							break;
						}else{
							alertDialog.show();
						}
					}else{
						UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "请您先登录！");
					}
					alertDialog.show();
					break;
				case 1:
					if(mTApplication.isLogin()){
						showDialog("跳转支付宝中...");
						// Alipay: the server records the payment intent first, and the SDK is
						// launched from that callback.
						otherPayment(1);
					}else{
						UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "请您先登录！");
					}
					break;
				case 2:
					break;
				case 3:
					// WeChat uses the same server call as Alipay, with type 3; the login was
					// already checked above.
					showDialog("跳转微信中...");
					otherPayment(3);
					break;
				default:
					break;
				}
			}
		});
		// The dialog's confirm button accepts only a 6-character password, then starts the wallet
		// payment and closes the dialog at once; the outcome arrives later as a toast.
		tv_alertdialog_payment_queren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = gpv_normal.getPassWord();
				if(password.length() != 6){
					UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "请输入正确的6位支付密码！");
				}else{
					payMoney(password);
					alertDialog.dismiss();
				}
			}
		});
		tv_alertdialog_payment_quexiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		iv_orderpayment_item_jia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The plus button stops at the server's voucher count; the shown amount due is
				// floored at 0.
				if(vouchersnumber<allvouchersnumber){
					vouchersnumber++;
					tv_orderpayment_item_vouchersnumber.setText(vouchersnumber+"");
					// Example: allmoney "12" with 3 vouchers gives -3, so "0" is shown, though
					// confirm would still reject this count.
					double needPayMoney = NumericalUtil.subStringToDouble(allmoney,(vouchersnumber * 5)+"");
					if(needPayMoney<0){
						tv_paytobusiness_balance.setText("0");
					}else{
						tv_paytobusiness_balance.setText(needPayMoney+"");
					}
				}else{
					UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "使用的代金券不能超过你现有的代金券！");
				}
			}
		});
		iv_orderpayment_item_jian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The minus button never goes below 0 vouchers.
				if(vouchersnumber>0){
					vouchersnumber--;
					tv_orderpayment_item_vouchersnumber.setText(vouchersnumber+"");
					double needPayMoney = NumericalUtil.subStringToDouble(allmoney,(vouchersnumber * 5)+"");
					if(needPayMoney<0){
						tv_paytobusiness_balance.setText("0");
					}else{
						tv_paytobusiness_balance.setText(needPayMoney+"");
					}
				}
			}
		});
		iv_orderpayment_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_orderpayment_recharge_getmoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.jumptoActivity(SnapupDishOrderPaymentActivity.this, MyWalletActivity.class);
			}
		});
		// Selecting a row that is already selected does nothing; otherwise this row sets paytype
		// "0", the wallet option, and shows only its check box.
		layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_orderpayment_checkbox1.getVisibility()!=View.VISIBLE){
					paytype="0";
					cb_orderpayment_checkbox1.setVisibility(View.VISIBLE);
					cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The same pattern for paytype "1", which confirm sends to Alipay.
		layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_orderpayment_checkbox2.getVisibility()!=View.VISIBLE){
					paytype="1";
					cb_orderpayment_checkbox1.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox2.setVisibility(View.VISIBLE);
					cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The same pattern for paytype "2".
		layout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_orderpayment_checkbox3.getVisibility()!=View.VISIBLE){
					paytype="2";
					cb_orderpayment_checkbox1.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox3.setVisibility(View.VISIBLE);
					cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
					
				}
			}
		});
		// The same pattern for paytype "3", which confirm sends to WeChat.
		layout4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_orderpayment_checkbox4.getVisibility()!=View.VISIBLE){
					paytype="3";
					cb_orderpayment_checkbox1.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox4.setVisibility(View.VISIBLE);
					
				}
			}
		});
	}
	/**
	 * The server's paytimeout is divided by 1000 before the countdown gets it, so 900000 becomes
	 * 900.
	 */
	private void startPayment(long paytimeout){
		chronometer_orderpayment.initTime(paytimeout/1000);
		chronometer_orderpayment.start();
	}
	//其他方式支付
		protected void otherPayment(final int paytype) {
			//type 1 支付宝  3 微信
					final double mon = NumericalUtil.subStringToDouble(allmoney,(vouchersnumber * 5)+"");
					// Both Alipay and WeChat first post the order, user, amount due and voucher
					// count to the same endpoint; the amount is sent as double text, for example
					// "8.0".
					String params = KeyValueAppender.build("server", "app/ordersnapup/payOrder_alipay")
							.append("orderid", orderid)
							.append("userid",mTApplication.getLoginUid()+"")
							.append("paymoney",mon+"")
							.append("voucher",vouchersnumber+"")
							.done();
					MyHttpUtils.getDESData(DES.encryptDES(params), new CallBack() {
						
						@Override
						public void onResult(boolean isError, Object data) {
							Log.e("-----data----", data.toString()+"");
							if(isError){
								dismissDialog();
								UIHelper.showToast(SnapupDishOrderPaymentActivity.this, data.toString()+"");
							}else{
								dismissDialog();
								JSONObject result_data = (JSONObject) data;
								String code;
								if(result_data.optString("code") == null){
									code = "1";
								}else{
									code = result_data.optString("code");
								}
								// Only code "0" launches the chosen SDK, with the same amount that
								// was sent to the server.
								if(code.equals("0")){
									switch (paytype) {
									// 1 为支付宝
									case 1:
										/**
										 * 这里调用支付宝接口
										 */
										dismissDialog();
										payToALi("抢购订单", "商家名称:" + getResources().getString(R.string.app_name), mon+"", orderid);
										UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "跳转成功！");
										break;
									// 3 为微信
									case 3:
										
										// WeChat gets its own notify URL built from the server
										// host; its success is reported later through the local
										// broadcast.
										payToWeiXin(orderid, "商家名称:" + getResources().getString(R.string.app_name), mon+"", URLs.SERVER_HOST + "/shop" + "/alipay/wx_notify_url_pay_snapup");
										
										
										break;
									default:
										break;
									}
								}else{
									// On failure the server message is shown only when a payCode
									// is present; otherwise a generic failure toast appears.
									String payCode = result_data.optString("payCode");
									if(TextUtils.isEmpty(payCode)){
										UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "跳转失败！");
									}else{
										UIHelper.showToast(SnapupDishOrderPaymentActivity.this, result_data.optString("message"));
									}
								}
							}
						}
					});
				}
		//支付宝支付
		protected void payToALi(String subject, String body, String price,final String orderid) {
			// The Alipay callback does not act on the result itself; it wraps it as an
			// SDK_PAY_FLAG message for mHandler, so the toasts and finish happen on the handler's
			// thread.
			AliPayUtils mAliPayUtils =new AliPayUtils(this,new CallBackAlipay() {
				
				@Override
				public void backResult(String result) {
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			});
			// The order id is used as the trade id, and the server is told through the snap-up
			// Alipay notify URL.
			mAliPayUtils.payToALi(orderid, subject, body, price, URLs.SERVER_HOST + "/shop" + "/alipay/notify_url_pay_snapup");
		}
		//微信支付
		private void payToWeiXin(String out_trade_no,String body,String total_fee,String notify_url){
			// This callback only dismisses the loading dialog and shows the returned text; success
			// is handled by mBroadcastReceiver.
			WXPayUtils mWXPayUtils = new WXPayUtils(this,new CallBack() {
				
				@Override
				public void onResult(boolean isError, Object data) {
					dismissDialog();
					UIHelper.showToast(SnapupDishOrderPaymentActivity.this, data.toString());
				}
			});
			mWXPayUtils.pullUpWeiXin(out_trade_no,body,total_fee,notify_url);
		}
		/**
		 * 用户使用钱包支付
		 */
		private void payMoney(String password){
			// Wallet payment sends the amount due, the voucher count and the 6-digit password
			// inside the DES-encrypted parameter string.
			final double mon = NumericalUtil.subStringToDouble(allmoney,(vouchersnumber * 5)+"");
			 showDialog("支付中...");
			String params = KeyValueAppender.build("server", "app/ordersnapup/payOrder")
					.append("orderid", orderid)
					.append("userid",mTApplication.getLoginUid()+"")
					.append("paymoney",mon+"")
					.append("voucher",vouchersnumber+"")
					.append("paypwd",password)
					.done();
			MyHttpUtils.getDESData(DES.encryptDES(params), new CallBack() {
				
				@Override
				public void onResult(boolean isError, Object data) {
					Log.e("-----data----", data.toString()+"");
					if(isError){
						dismissDialog();
						UIHelper.showToast(SnapupDishOrderPaymentActivity.this, data.toString()+"");
					}else{
						dismissDialog();
						JSONObject result_data = (JSONObject) data;
						String code;
						if(result_data.optString("code") == null){
							code = "1";
						}else{
							code = result_data.optString("code");
						}
						// On code "0" the screen either opens the order list, when isjump is 1, or
						// just finishes.
						if(code.equals("0")){
							UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "支付成功！");
							//跳转到全部订单中
							if(isjump==1){
								Intent i = new Intent(SnapupDishOrderPaymentActivity.this,MyOrderActivity.class);
								i.putExtra("code",Contant.CODE_MYORDER_PANYING);
								startActivity(i);
							}
							finish();
						}else{
							String payCode = result_data.optString("payCode");
							if(TextUtils.isEmpty(payCode)){
								UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "支付失败！");
							}else{
								// A missing payCode, or any payCode not handled below, gives the
								// generic failure toast.
								if("6".equals(payCode)){
									//支付密码错误
									UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "支付密码错误！");
								}else if("5".equals(payCode)){
									//用户余额不足
									UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "用户余额不足！");
								}else if("8".equals(payCode)){
									//订单代金券不足
									UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "订单代金券不足！");
								}else{
									UIHelper.showToast(SnapupDishOrderPaymentActivity.this, "支付失败！");
								}
							}
						}
					}
				}
			});
		}
	/**
	 * Message code that ties Alipay results to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult;
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// PayResult splits the raw Alipay string into a result part and a status part.
				payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功！以9000代表成功
					Toast.makeText(SnapupDishOrderPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success, the result string is forwarded to the server before navigating
					// away.
					mTApplication.synchronousNotification("alipay/paySuccess_snapup", "0", resultInfo);
					if(isjump==1){
						//跳转到全部订单中
						Intent i = new Intent(SnapupDishOrderPaymentActivity.this,MyOrderActivity.class);
						i.putExtra("code",Contant.CODE_MYORDER_PANYING);
						startActivity(i);
					}
					finish();
				} else {
					// For "8000" and for failures the activity stays open, so the user can try
					// again.
					if (TextUtils.equals(resultStatus, "8000")) {// 代表支付结果确认中
						Toast.makeText(SnapupDishOrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {// 其他值就可以判断为支付失败
						Toast.makeText(SnapupDishOrderPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 定义广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 根据Action判断
			if ((intent.getAction()).equals("net.sinna.action.weixin.payresult")) {
				// The WeChat success broadcast carries no amount, so the amount is computed again
				// from the current voucher count and sent to the server with the order id.
				double mon = NumericalUtil.subStringToDouble(allmoney,(vouchersnumber * 5)+"");
				mTApplication.synchronousNotificationWX("alipay/paySuccess_snapup", "0",orderid,mon+"");
				if(isjump==1){
					//跳转到全部订单中
					Intent i = new Intent(SnapupDishOrderPaymentActivity.this,MyOrderActivity.class);
					i.putExtra("code",Contant.CODE_MYORDER_PANYING);
					startActivity(i);
				}
				finish();
			}
		}
	};
	@Override
	protected void onDestroy() {
		// 注销广播
		if(mBroadcastReceiver != null){
		// Unregisters the receiver that registerBroadcast added in onCreate, so it is not kept
		// after the activity ends.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	/**
	 * Uses LocalBroadcastManager, so only broadcasts sent within this app's process with this
	 * action reach the receiver.
	 */
	private void registerBroadcast() {
		// 注册广播
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("net.sinna.action.weixin.payresult"));
	}
}
