/*
 * Shows one order's payment page and carries out its payment by wallet, Alipay or WeChat. onCreate
 * reads the order id from the intent extras, initView wires the views and two dialogs, initData
 * fetches the order from the server and fills allmoney, paybalance and allvouchersnumber, and
 * registerBroadcast listens for the WeChat result. The pay button checks login and voucher use,
 * then either opens the six-digit password dialog that leads to payMoney, or calls otherPayment,
 * which asks the server first and then starts the Alipay or WeChat SDK. Each server request is a
 * key-value string encrypted with DES.encryptDES and sent through MyHttpUtils.getDESData. A
 * successful payment finishes the activity, first opening MyOrderActivity when the isjump extra is
 * 1.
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
import android.widget.LinearLayout;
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
import com.garbenor.zsyct.myview.Anticlockwise;
import com.garbenor.zsyct.myview.Anticlockwise.OnTimeCompleteListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vouchers are worth a flat 5 each here: every amount to pay is derived from allmoney and
 * vouchersnumber * 5, and that figure is recomputed at each use rather than stored.
 */
public class OrderPaymentActivity extends BaseActivity {

	/*
	 * 支付密码确认弹出窗口和失败提示框
	 * */
	private Dialog alertDialog;
	/**
	 * view and viewFailure double as built-once markers, since initView inflates each dialog only
	 * while its view is still null.
	 */
	private View view;
	/**
	 * Shown by payMoney when the server answers payCode 6; its re-input button leads back to the
	 * password dialog.
	 */
	private Dialog alertDialogFailure;
	private View viewFailure;

	private GridPasswordView gpv_normal; // 六位密码显示框
	private TextView tv_alertdialog_payment_queren; // 确认
	private TextView tv_alertdialog_payment_quexiao; // 取消

	private TextView tv_alertdialog_payment_reinput; // 重新录入
	private TextView tv_alertdialog_payment_requexiao; // 取消

	private ImageView iv_orderpayment_back; // 返回键
	private RelativeLayout layout1, layout2, layout3, layout4;
	private CheckBox cb_orderpayment_checkbox1, cb_orderpayment_checkbox2, cb_orderpayment_checkbox3,
			cb_orderpayment_checkbox4;
	private ImageView iv_orderpayment_item_jia, iv_orderpayment_item_jian;// 代金券
	private TextView tv_orderpayment_item_vouchersnumber; // 使用代金券数量
	private LinearLayout layout_orderpayment_price;
	private TextView tv_orderpayment_orderprice, tv_orderpayment_orderpaid, tv_orderpayment_orderdiscount,
			tv_orderpayment_vouchernumber, tv_orderpayment_balance, tv_orderpayment_orderdetials,
			tv_orderpayment_ordernumber, tv_orderpayment_recharge_getmoney, tv_orderpayment_confirmpayment,
			tv_paytobusiness_balance;
	private Anticlockwise chronometer_orderpayment;

	private TApplication mTApplication;
	private String orderid; // 订单号
	Map<String, String> resultunifiedorder;
	private int allvouchersnumber = 0; // 代金券总数量
	private int vouchersnumber = 0; // 使用代金券数量
	/**
	 * Kept as the server's string and parsed with Double.parseDouble at every check, so it must
	 * hold a number once initData has filled it.
	 */
	private String allmoney = "0";// 订单实付款
	/**
	 * One of "0" to "3", set by the four layout clicks and read through Integer.parseInt in the
	 * pay button's switch: 0 wallet, 1 Alipay, 3 WeChat, while 2 does nothing there.
	 */
	private String paytype = "0"; // 支付方式，默认是钱包支付
	private String paybalance = "0";// 余额
	/**
	 * A value of 1 makes every success path open MyOrderActivity before finishing; any other value
	 * just finishes.
	 */
	private int isjump=0; 

	/**
	 * The what-code that payToALi's callback puts on its Message; handleMessage ignores any other
	 * code.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Created on the thread that builds the activity, so results posted from the Alipay callback
	 * are handled on that looper, where Toasts, startActivity and finish run.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();	// 同步返回需要验证的信息
				// Only the status decides the branch; resultInfo is just passed on to the
				// application's notification call on success.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// 通知中心
					mTApplication.synchronousNotification("alipay/paySuccess","0",resultInfo);
					if(isjump==1){
						Intent i=new Intent(OrderPaymentActivity.this, MyOrderActivity.class);
						i.putExtra("code", Contant.CODE_MYORDER_NORMAL);
						startActivity(i);
					}
					finish();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(OrderPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);
		// 获取单例
		mTApplication = (TApplication) getApplication();

		// Both extras are optional: without a bundle, orderid stays null and isjump stays 0, and
		// initData still runs.
		Bundle mBundle = getIntent().getExtras(); // 获取intent里面的bundle对象
		if (mBundle != null) {
			orderid = mBundle.getString("orderid"); // 获取orderid
			Log.e("orderid--->", "" + orderid);
			isjump = mBundle.getInt("isjump", 0); // 是否跳转到我的订单页，默认为不跳转
		}
		// initView runs first so the views and dialog buttons exist before any server reply or
		// click can reach them.
		initView();
		initData();
		registerBroadcast();
	}

	/**
	 * paytimeout arrives in milliseconds and the countdown takes seconds; the integer division
	 * truncates, e.g. 900000 becomes 900 and 1500 becomes 1.
	 */
	private void startPayment(long paytimeout) {
		// 支付倒计时，paytimeout为毫秒
		chronometer_orderpayment.initTime(paytimeout / 1000);
		chronometer_orderpayment.start();
	}

	private void initData() {
		// The loading dialog is dismissed on either callback branch before anything else is shown.
		showDialog("加载中...");

		RequestParams mRequestParams = new RequestParams();
		mRequestParams.addBodyParameter("id", orderid);
		// The request is built as server and key-value pairs, encrypted as a whole and sent as the
		// single params string.
		String result = KeyValueAppender.build("server", "app/dishorder/queryPayOrderById")
						.append("id", orderid).done();
		String params = DES.encryptDES(result);
		MyHttpUtils.getDESData(params, new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				final JSONObject result_data;
			
				Log.e("-----data--->", "" + data.toString());

				if (isError) {
					UIHelper.showToast(OrderPaymentActivity.this, data.toString());
					dismissDialog();
				} else {
					dismissDialog();

					result_data = (JSONObject) data;
					String code="";
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}

					// Any code but "0" leaves the page as laid out, with no message.
					if (code.equals("0")) {
						JSONArray viewListParent = result_data.optJSONArray("viewlist");
						// An empty or absent viewlist stops here, so no timer starts and none of
						// the amounts below are set; allmoney keeps its start value.
						if(viewListParent==null || viewListParent.length()==0) return;
						
						String dishDetails = "";
						
						for (int i = 0; i < viewListParent.length(); i++) {
							
							JSONObject viewListParent_data = (JSONObject) viewListParent.opt(i);
							String dishprice = viewListParent_data.optString("dishprice");
							String dishname = viewListParent_data.optString("dishname");
							String dishnum = viewListParent_data.optString("dishnum");

							// The i>0 test puts the separator only between entries, not before the
							// first one.
							if(i>0 && i<viewListParent.length())dishDetails += "　";
							dishDetails += (dishname + "*" + dishnum + "　" + dishprice + "元");
						}
						
						String paytimeout = result_data.optString("paytimeout");
						if (!TextUtils.isEmpty(paytimeout)) {
							// A non-numeric paytimeout is caught and logged, leaving the countdown
							// unstarted while the rest of the page still fills.
							try {
								long paytime = Long.parseLong(paytimeout);
								Log.e("-----paytime------>", "" + paytime);
								startPayment(paytime);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						// This local orderid shadows the field: only the displayed number comes
						// from the response, while later requests keep sending the id from the
						// intent.
						String orderid = result_data.optString("orderid");
						String money = result_data.optString("money");
						String balance = result_data.optString("balance"); // 余额

						String voucher = result_data.optString("voucher"); // 总代金券数量
						String discount = result_data.optString("discount"); // 折扣
						String oldmoney = result_data.optString("oldmoney"); // 订单原价

						tv_orderpayment_ordernumber.setText(orderid);
						tv_orderpayment_orderdetials.setText(dishDetails);
						// allmoney holds the amount after discount; voucher deductions are later
						// applied to it, not to oldmoney.
						allmoney = money; // 订单实付款
						tv_orderpayment_balance.setText(balance); // 钱包余额

						tv_orderpayment_vouchernumber.setText(voucher);
						// voucher must be a plain integer string here, since Integer.parseInt
						// throws on anything else.
						allvouchersnumber = Integer.parseInt(voucher);
						
						paybalance = balance;
						
						// Compared as text, so only the exact string 10.0 counts as no discount; a
						// value such as 10 takes the discount branch.
						if ("10.0".equals(discount)) { // 没有折扣
							layout_orderpayment_price.setVisibility(View.GONE);
							tv_orderpayment_orderprice.setText(money);
						} else { // 有折扣
							
							tv_orderpayment_orderprice.setText(oldmoney);
							layout_orderpayment_price.setVisibility(View.VISIBLE);
							tv_orderpayment_orderdiscount.setText(discount);
							tv_orderpayment_orderpaid.setText(money);
						}
						// The amount-to-pay label starts at the full money with no vouchers used;
						// the plus and minus buttons rewrite it.
						tv_paytobusiness_balance.setText(money);
					}
				}
			}
		});
	}

	/**
	 * Binds views and builds both dialogs, then attaches every click handler; nothing here
	 * contacts the server until the user clicks pay.
	 */
	private void initView() {
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);

		chronometer_orderpayment = (Anticlockwise) findViewById(R.id.chronometer_orderpayment);
		chronometer_orderpayment.setOnTimeCompleteListener(new OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
			}
		});
		cb_orderpayment_checkbox1 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox1);
		cb_orderpayment_checkbox2 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox2);
		cb_orderpayment_checkbox3 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox3);
		cb_orderpayment_checkbox4 = (CheckBox) findViewById(R.id.cb_orderpayment_checkbox4);

		tv_paytobusiness_balance = (TextView) findViewById(R.id.tv_paytobusiness_balance);

		tv_orderpayment_orderdiscount = (TextView) findViewById(R.id.tv_orderpayment_orderdiscount);
		layout_orderpayment_price = (LinearLayout) findViewById(R.id.layout_orderpayment_price);
		tv_orderpayment_vouchernumber = (TextView) findViewById(R.id.tv_orderpayment_vouchernumber);
		tv_orderpayment_balance = (TextView) findViewById(R.id.tv_orderpayment_balance);
		tv_orderpayment_orderpaid = (TextView) findViewById(R.id.tv_orderpayment_orderpaid);
		tv_orderpayment_orderprice = (TextView) findViewById(R.id.tv_orderpayment_orderprice);
		tv_orderpayment_orderdetials = (TextView) findViewById(R.id.tv_orderpayment_orderdetials);

		tv_orderpayment_ordernumber = (TextView) findViewById(R.id.tv_orderpayment_ordernumber);
		tv_orderpayment_recharge_getmoney = (TextView) findViewById(R.id.tv_orderpayment_recharge_getmoney);
		tv_orderpayment_confirmpayment = (TextView) findViewById(R.id.tv_orderpayment_confirmpayment);

		iv_orderpayment_item_jia = (ImageView) findViewById(R.id.iv_orderpayment_item_jia);
		iv_orderpayment_item_jian = (ImageView) findViewById(R.id.iv_orderpayment_item_jian);
		iv_orderpayment_back = (ImageView) findViewById(R.id.iv_orderpayment_back);
		tv_orderpayment_item_vouchersnumber = (TextView) findViewById(R.id.tv_orderpayment_item_vouchersnumber);
		// Shows the starting count of 0; only the plus and minus handlers change it afterwards.
		tv_orderpayment_item_vouchersnumber.setText("" + vouchersnumber);
		
		// 设置dialog布局以及属性
		if (view == null) {
			view = LayoutInflater.from(this).inflate(R.layout.alertdialog_paymentsuccess, null);
			alertDialog = new Dialog(this, R.style.add_dialog);

			int width = DensityUtil.getDeviceWidth(this) * 4 / 5; // 屏幕宽度的4/5倍
			final Window window = alertDialog.getWindow();
			window.getDecorView().setBackgroundResource(android.R.color.transparent);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setContentView(view);
			// 设置点击对话框外部无反应
			alertDialog.setCanceledOnTouchOutside(false);

			gpv_normal = (GridPasswordView) window.findViewById(R.id.gpv_normal);
			tv_alertdialog_payment_queren = (TextView) window.findViewById(R.id.tv_alertdialog_payment_queren);
			tv_alertdialog_payment_quexiao = (TextView) window.findViewById(R.id.tv_alertdialog_payment_quexiao);
			gpv_normal.setPasswordType(PasswordType.NUMBER);
		}

		if (viewFailure == null) {
			viewFailure = LayoutInflater.from(this).inflate(R.layout.alertdialog_paymentfailure, null);
			alertDialogFailure = new Dialog(this, R.style.add_dialog);
			int width = DensityUtil.getDeviceWidth(this) * 4 / 5; // 屏幕宽度的4/5倍
			final Window window = alertDialogFailure.getWindow();
			window.getDecorView().setBackgroundResource(android.R.color.transparent);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setContentView(viewFailure);
			// 设置点击对话框外部无反应
			alertDialogFailure.setCanceledOnTouchOutside(false);

			tv_alertdialog_payment_reinput = (TextView) window.findViewById(R.id.tv_alertdialog_payment_reinput);
			tv_alertdialog_payment_requexiao = (TextView) window.findViewById(R.id.tv_alertdialog_payment_requexiao);
		}

		// Re-input swaps the failure dialog back for the password dialog, which was cleared on the
		// last confirm.
		tv_alertdialog_payment_reinput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogFailure.dismiss();
				alertDialog.show();
			}
		});

		tv_alertdialog_payment_requexiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogFailure.dismiss();
			}
		});

		tv_orderpayment_confirmpayment.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (mTApplication.isLogin()) {
					// Rejects a deduction above the amount, e.g. money 12 with 3 vouchers gives 15
					// > 12.
					if ((vouchersnumber * 5) > Double.parseDouble(allmoney) ) {
						UIHelper.showToast(OrderPaymentActivity.this, "您使用的代金券不能高于订单总价，请减少代金券数量！");
						return;
					}
					// When vouchers cover the amount exactly, e.g. money 10 with 2 vouchers, the
					// password dialog opens whatever paytype is selected, so payment goes through
					// payMoney with paymoney 0.
					if(Double.parseDouble(allmoney) - (vouchersnumber * 5) == 0){
						alertDialog.show();
						return;
					}
					
				} else {
					UIHelper.showToast(OrderPaymentActivity.this, "请您先登录！");
					// 跳转到登录页
					UIHelper.jumptoActivity(OrderPaymentActivity.this, UserLoginActivity.class);
					return;
				}

				// Only logged-in users with an amount left after vouchers reach this switch.
				switch (Integer.parseInt(paytype)) {
				case 0: // 钱包支付
					// The wallet needs the amount after vouchers to be no more than the balance;
					// otherwise a toast suggests another method or a recharge instead of opening
					// the password dialog.
					if (NumericalUtil.subStringToDouble(allmoney, "" + (vouchersnumber * 5)) > (Double.parseDouble(paybalance))) {
						UIHelper.showToast(OrderPaymentActivity.this, "您的支付金额不足！请选择其他方式或者充值！");
						return;
					}
					
					alertDialog.show();
					break;
				case 1: // 支付宝支付
					showDialog("跳转支付宝中...");
					otherPayment(1);
					
					break;
				case 2:

					break;
				case 3: // 微信支付
					showDialog("跳转微信中...");
					otherPayment(3);
					break;
				}

			}
		});

		tv_alertdialog_payment_queren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = gpv_normal.getPassWord();
				// Anything other than exactly six characters keeps the dialog open and shows a
				// toast.
				if (password.length() != 6) {
					UIHelper.showToast(OrderPaymentActivity.this, "请输入正确的6位支付密码！");
				} else {
					// payMoney only starts the asynchronous request, so the dialog is closed and
					// emptied right away and opens blank next time.
					payMoney(password);

					// 对话框消失
					alertDialog.dismiss();
					// 清除内容
					if (!TextUtils.isEmpty(gpv_normal.getPassWord())) {
						gpv_normal.clearPassword();
					}
				}
			}
		});

		tv_alertdialog_payment_quexiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 对话框消失
				alertDialog.dismiss();
				// 清除内容
				if (!TextUtils.isEmpty(gpv_normal.getPassWord())) {
					gpv_normal.clearPassword();
				}
			}
		});

		// Plus is capped at the voucher count from the server; each step lowers the shown amount
		// by 5, and a negative result is shown as 0.
		iv_orderpayment_item_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vouchersnumber < allvouchersnumber) {
					vouchersnumber++;
					tv_orderpayment_item_vouchersnumber.setText("" + vouchersnumber);
					// 价钱做出相应的改变
					double needPayMoney = NumericalUtil.subStringToDouble(allmoney, "" + (vouchersnumber * 5));
					if (needPayMoney < 0) {
						tv_paytobusiness_balance.setText("0");
					}else {
						tv_paytobusiness_balance.setText(needPayMoney+"");
					}
				} else {
					UIHelper.showToast(OrderPaymentActivity.this, "使用的代金券不能超过你现有的代金券！");
				}
			}
		});

		// Minus stops at zero without a message.
		iv_orderpayment_item_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vouchersnumber > 0) {
					vouchersnumber--;
					tv_orderpayment_item_vouchersnumber.setText("" + vouchersnumber);
					// 价钱做出相应的改变
					double needPayMoney = NumericalUtil.subStringToDouble(allmoney, "" + (vouchersnumber * 5));
					if (needPayMoney < 0) {
						tv_paytobusiness_balance.setText("0");
					}else {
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
				// 跳转到充值钱包页
				UIHelper.jumptoActivity(OrderPaymentActivity.this, MyWalletActivity.class);
			}
		});

		// The four rows act as one radio group: the visible checkbox marks the choice, and
		// clicking the row already chosen changes nothing.
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_orderpayment_checkbox1.getVisibility() != View.VISIBLE) {
					paytype = "0";
					cb_orderpayment_checkbox1.setVisibility(View.VISIBLE);
					cb_orderpayment_checkbox2.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox3.setVisibility(View.INVISIBLE);
					cb_orderpayment_checkbox4.setVisibility(View.INVISIBLE);
				}
			}
		});

		layout2.setOnClickListener(new OnClickListener() {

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

		layout3.setOnClickListener(new OnClickListener() {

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

		layout4.setOnClickListener(new OnClickListener() {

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

	/*
	 * 1代表支付宝 3代表微信
	 */
	@SuppressWarnings("deprecation")
	protected void otherPayment(final int paytype) {

		// Both Alipay and WeChat first register the payment with the payOrder_alipay endpoint,
		// sending the amount after vouchers; only code 0 goes on to the SDK.
		final double mon = NumericalUtil.subStringToDouble(allmoney, "" + (vouchersnumber * 5));
		
		String result = KeyValueAppender.build("server", "app/dishorder/payOrder_alipay")
						.append("orderid",orderid)
						.append("userid","" + mTApplication.getLoginUid())
						.append("paymoney","" + mon)
						.append("voucher","" + vouchersnumber)
						.done();
		String params = DES.encryptDES(result);
		
		MyHttpUtils.getDESData(params, new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
					final JSONObject result_data;
					Log.e("-----data----", "" + data.toString());
		
					if (isError) {
						dismissDialog();
						UIHelper.showToast(OrderPaymentActivity.this, "" + data.toString());
					} else {
		
						result_data = (JSONObject) data;
						String code="";
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}
		
						if (code.equals("0")) {
							// Switches on the parameter, which shadows the field of the same name;
							// the two calls here pass 1 and 3.
							switch (paytype) {
							case 1:
								dismissDialog();
								payToALi("普通订单", "商家名称:"
										+ OrderPaymentActivity.this.getResources().getString(R.string.app_name),
										"" + mon, orderid);
	
									UIHelper.showToast(OrderPaymentActivity.this, "跳转成功！");
								break;
							case 3:
								// For WeChat the loading dialog stays up until WXPayUtils reports
								// back through payToWeiXin's callback.
								payToWeiXin(orderid, "商家名称:"
										+ OrderPaymentActivity.this.getResources().getString(R.string.app_name),
										"" + mon,
										URLs.SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_pay");
	
								break;
							}
						} else {
							dismissDialog();
							String payCode = result_data.optString("payCode");
		
							// An empty payCode gives a generic failure toast; any other payCode
							// shows the server's message text instead.
							if (TextUtils.isEmpty(payCode)) {
								UIHelper.showToast(OrderPaymentActivity.this, "跳转失败！");
							} else {
								UIHelper.showToast(OrderPaymentActivity.this, result_data.optString("message"));
							}
						}
					}
			}
		 });
	}

	// 支付宝支付
	protected void payToALi(String subject, String body, String price, String orderid) {
		// AliPayUtils reports its raw result string through backResult, which hands it to mHandler
		// rather than handling it directly.
		AliPayUtils mAliPayUtils = new AliPayUtils(this, new CallBackAlipay() {

			@Override
			public void backResult(final String result) {
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});

		mAliPayUtils.payToALi(orderid, subject, body, price,
				URLs.SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_pay");
	}

	// 微信支付
	private void payToWeiXin(final String out_trade_no, String body, String total_fee, String notify_url) {

		// Whatever WXPayUtils reports, error or not, only ends the loading dialog and shows its
		// text; success itself arrives through the broadcast receiver.
		WXPayUtils mWXPayUtils = new WXPayUtils(this, new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				UIHelper.showToast(OrderPaymentActivity.this, "" + data.toString());
			}
		});
		mWXPayUtils.pullUpWeiXin(out_trade_no, body, total_fee, notify_url);
	}

	// 支付请求(钱包支付)
	private void payMoney(String password) {

		// The amount is computed once before the request, so changing vouchers while it is in
		// flight does not alter what was sent.
		final double mon = NumericalUtil.subStringToDouble(allmoney, "" + (vouchersnumber * 5));
		
		showDialog("支付中...");

		Log.e("orderid|userid|paymoney|voucher", "--->" + orderid + "|"
				+ mTApplication.getLoginUid() + "|" + mon + "|" + vouchersnumber);
		
		String result = KeyValueAppender.build("server", "app/dishorder/payOrder")
						.append("orderid",orderid)
						.append("userid","" + mTApplication.getLoginUid())
						.append("paymoney","" + mon)
						.append("voucher","" + vouchersnumber)
						.append("paypwd",password)
						.done();
		String params = DES.encryptDES(result);
		
		MyHttpUtils.getDESData(params, new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				
				final JSONObject result_data;
				Log.e("-----data----", "" + data.toString());

				if (isError) {
					dismissDialog();
					UIHelper.showToast(OrderPaymentActivity.this, "" + data.toString());
				} else {
					dismissDialog();
					result_data = (JSONObject) data;
					String code="";
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}

					if (code.equals("0")) {
						UIHelper.showToast(OrderPaymentActivity.this, "支付成功！");
						
						if(isjump==1){
							Intent i=new Intent(OrderPaymentActivity.this, MyOrderActivity.class);
							i.putExtra("code", Contant.CODE_MYORDER_NORMAL);
							startActivity(i);
						}
						
						finish();
					} else {
						// payCode picks the reaction: 6 reopens input through the failure dialog,
						// 5 and 8 get their own toasts, and anything else gets a generic failure.
						String payCode = result_data.optString("payCode");

						if (TextUtils.isEmpty(payCode)) {
							UIHelper.showToast(OrderPaymentActivity.this, "支付失败！");
						} else if ("6".equals(payCode)) { // 支付密码不对
							alertDialogFailure.show();
						} else if ("5".equals(payCode)) { // 余额不足
							UIHelper.showToast(OrderPaymentActivity.this, "用户余额不足！");
						} else if ("8".equals(payCode)) { // 代金券不足
							UIHelper.showToast(OrderPaymentActivity.this, "订单代金券不足！");
						}else {
							UIHelper.showToast(OrderPaymentActivity.this, "支付失败！");
						}
					}
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The receiver field is set at construction, so this unregisters what registerBroadcast
		// added in onCreate.
		if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Uses the local broadcast manager, so only broadcasts sent inside this app with this exact
	 * action arrive.
	 */
	private void registerBroadcast() {
		// 注册微信支付监听广播
		IntentFilter filter = new IntentFilter("net.sinna.action.weixin.payresult");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * Treats any broadcast with this action as a successful WeChat payment and reports the amount
	 * recomputed from the voucher count at that moment.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("net.sinna.action.weixin.payresult")) {

				double mon = NumericalUtil.subStringToDouble(allmoney, "" + (vouchersnumber * 5));
				// 通知中心
				mTApplication.synchronousNotificationWX("alipay/paySuccess","0",orderid,mon+"");
				if(isjump==1){
					Intent i=new Intent(OrderPaymentActivity.this, MyOrderActivity.class);
					i.putExtra("code", Contant.CODE_MYORDER_NORMAL);
					startActivity(i);
				}
				finish();
			}
		}
	};

}
