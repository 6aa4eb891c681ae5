/*
 * Lets a logged-in user pay a merchant an amount typed on screen, optionally lowered by vouchers
 * worth 5 each, by balance (with a 6-digit password), Alipay or WeChat. onCreate reads the
 * merchant from the extras, builds the views and two dialogs, asks the server for the user's
 * voucher count and registers a local receiver for WeChat results. The voucher buttons and amount
 * edits refresh a displayed remainder, and the confirm button validates and then opens the
 * password dialog for payMoney or calls otherPayment to create an order and launch Alipay or
 * WeChat. allmoney, vouchersnumber, paytype and orderid are fields shared across these steps, and
 * every success path opens MyOrderActivity and finishes.
 */
package com.garbenor.zsyct.activity;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * 买单
 * */
public class PayToBusinessActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_paytobusiness_vouchernumber,tv_paytobusiness_businessname
	,tv_paytobusiness_confirmpayment,tv_paytobusiness_item_vouchersnumber
	,tv_alertdialog_payment_queren,tv_alertdialog_payment_quexiao
	,tv_paytobusiness_businessid,tv_alertdialog_payment_reinput
	,tv_alertdialog_payment_requexiao,tv_paytobusiness_balance;
	private EditText tv_paytobusiness_amounthowmatch;
	/**
	 * Each checkbox is the selection marker for its payment row, and only its visibility is used,
	 * never its checked state.
	 */
	private CheckBox cb_paytobusiness_checkbox1,cb_paytobusiness_checkbox2,cb_paytobusiness_checkbox3,cb_paytobusiness_checkbox4;
	private ImageView iv_paytobusiness_item_jia,iv_paytobusiness_item_jian,iv_paytobusiness_back;
	/**
	 * layout1 to layout4 set paytype to "0" to "3" in onClick.
	 */
	private RelativeLayout layout1,layout2,layout3,layout4;
	/**
	 * Upper bound for vouchersnumber, set only by the initData callback.
	 */
	private int allvouchersnumber = 0;// 总的代金券 默认代金券总数为0，请求后台后再改
	/**
	 * Kept between 0 and allvouchersnumber by the plus and minus buttons, and every amount
	 * calculation uses it as vouchersnumber*5.
	 */
	private int vouchersnumber = 0;// 此次加减的代金券 默认为0，根据用户选择代金券画面显示
	private View view,viewFailure;
	private Dialog alertDialog,alertDialogFailure;
	/**
	 * allmoney is the trimmed amount text captured at the last plus, minus or confirm click, and
	 * otherPayment, payMoney and the WeChat receiver read it later.
	 */
	private String paytype = "0",merchantid,allmoney;// 默认为余额支付 0;支付宝:1 银行:2 微信:3
	private GridPasswordView gpv_normal;
	private TApplication mTApplication;
	/**
	 * orderid is set from the otherPayment response and later sent by the WeChat receiver to the
	 * server.
	 */
	private String merchantname,orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_to_business);
		
		// The application object must be a TApplication, or this cast throws.
		mTApplication = (TApplication) getApplication();
		
		Bundle mBundle = getIntent().getExtras();
		// Without extras both merchant fields stay null, and initView then leaves the merchant
		// texts as the layout defines them.
		if(mBundle!=null){
			merchantid = mBundle.getString("merchantid");
			merchantname = mBundle.getString("merchantname");
		}
		
		// initView must run before initData, because the initData callback writes into
		// tv_paytobusiness_vouchernumber.
		initView();
		
		initData();
		
		registerBroadcast();
	}
	
	private void registerBroadcast() {
		// Only local broadcasts with exactly this action string reach the receiver, so the sender
		// must use the same action.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("net.sinna.action.weixin.payresult"));
	}
		/**
		 * The receiver reads no extras from the intent: any delivery of the action reports the
		 * order to the server and opens the order list.
		 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("net.sinna.action.weixin.payresult")){
					// The amount comes from allmoney as captured at the confirm click, with the
					// current voucher count as "vouchersnumber*5", so 2 vouchers pass "10".
					double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber*5+"");
					/**
					 * 向服务器发送成功信息
					 * */
					mTApplication.synchronousNotificationWX("alipay/paySuccess_merchantpay","0",orderid,mon+"");
					
					// The same "code" extra is set on all three success paths, so MyOrderActivity
					// opens the same way after balance, Alipay or WeChat.
					Intent i = new Intent(PayToBusinessActivity.this,MyOrderActivity.class);
					i.putExtra("code", Contant.CODE_MYORDER_BUSESS);
					startActivity(i);
					finish();
				}
			}
		};
	/**
	 * 发起网络请求，得到用户代金券总数量
	 * */
	private void initData() {
		// Both callback branches dismiss this progress dialog.
		showDialog("加载中...");
		// The request is a key/value string naming the server path and userid, and it is
		// DES-encrypted before MyHttpUtils sends it.
		String jsonstr = KeyValueAppender.build("server", "app/userinfo/queryVoucherByUser")
				.append("userid", ""+mTApplication.getLoginUid())
				.done();
			MyHttpUtils.getDESData(DES.encryptDES(jsonstr), new CallBack() {
				
				@Override
				public void onResult(boolean isError, Object data) {
					if(isError){
						dismissDialog();
						UIHelper.showToast(PayToBusinessActivity.this, ""+data.toString());
					}else{
						dismissDialog();
						JSONObject result_data = (JSONObject)data;
						String code;
						// Only code "0" updates the count, so any other code leaves
						// allvouchersnumber at 0 and the plus button then stays blocked.
						if(result_data.optString("code")==null){
							code = "1";
						}else {
							code = result_data.optString("code");
						}
						if(code.equals("0")){
							String voucher;
							// An empty voucher field is treated as "0" so that parseInt receives
							// digits.
							if(TextUtils.isEmpty(result_data.optString("voucher"))){
								voucher = "0";
							}else {
								voucher = result_data.optString("voucher");
							}
							allvouchersnumber = Integer.parseInt(voucher);
							tv_paytobusiness_vouchernumber.setText(""+allvouchersnumber);
						}
					}
				}
			});
	}

	/**
	 * Looks up the views, fills in the merchant id and name when present, builds the password and
	 * failure dialogs, and routes every click to onClick.
	 */
	private void initView() {
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		tv_paytobusiness_vouchernumber = (TextView) findViewById(R.id.tv_paytobusiness_vouchernumber);
		cb_paytobusiness_checkbox1 = (CheckBox) findViewById(R.id.cb_paytobusiness_checkbox1);
		cb_paytobusiness_checkbox2 = (CheckBox) findViewById(R.id.cb_paytobusiness_checkbox2);
		cb_paytobusiness_checkbox3 = (CheckBox) findViewById(R.id.cb_paytobusiness_checkbox3);
		cb_paytobusiness_checkbox4 = (CheckBox) findViewById(R.id.cb_paytobusiness_checkbox4);
		tv_paytobusiness_amounthowmatch = (EditText) findViewById(R.id.tv_paytobusiness_amounthowmatch);
		tv_paytobusiness_businessname = (TextView) findViewById(R.id.tv_paytobusiness_businessname);
		tv_paytobusiness_businessid = (TextView) findViewById(R.id.tv_paytobusiness_businessid);
		if(!TextUtils.isEmpty(merchantid)){
			tv_paytobusiness_businessid.setText(merchantid);
		}
		if(!TextUtils.isEmpty(merchantname)){
			tv_paytobusiness_businessname.setText(merchantname);
		}
		tv_paytobusiness_confirmpayment = (TextView) findViewById(R.id.tv_paytobusiness_confirmpayment);
		tv_paytobusiness_balance = (TextView) findViewById(R.id.tv_paytobusiness_balance);
		iv_paytobusiness_item_jia = (ImageView) findViewById(R.id.iv_paytobusiness_item_jia);
		iv_paytobusiness_item_jian = (ImageView) findViewById(R.id.iv_paytobusiness_item_jian);
		iv_paytobusiness_back = (ImageView) findViewById(R.id.iv_paytobusiness_back);
		tv_paytobusiness_item_vouchersnumber = (TextView) findViewById(R.id.tv_paytobusiness_item_vouchersnumber);
		tv_paytobusiness_item_vouchersnumber.setText(""+vouchersnumber);
		
		// The null checks mean each dialog and its views are built once per activity instance.
		if(view==null){
			view = LayoutInflater.from(PayToBusinessActivity.this).inflate(R.layout.alertdialog_paymentsuccess, null);
			alertDialog = new Dialog(PayToBusinessActivity.this, R.style.add_dialog);
			// The dialog is four fifths of the device width, for example 1080 px gives 864 px.
			int width = DensityUtil.getDeviceWidth(this)*4/5;
			final Window window = alertDialog.getWindow();
			// A transparent background with no padding lets the inflated layout alone set the
			// dialog's look.
			window.getDecorView().setBackgroundResource(android.R.color.transparent);
			window.getDecorView().setPadding(0,0,0,0);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setContentView(view);
			// Touching outside does not close the dialog, so it closes only through its buttons or
			// the code.
			alertDialog.setCanceledOnTouchOutside(false);
			gpv_normal = (GridPasswordView) window.findViewById(R.id.gpv_normal);
			tv_alertdialog_payment_queren = (TextView) window.findViewById(R.id.tv_alertdialog_payment_queren);
			tv_alertdialog_payment_quexiao = (TextView) window.findViewById(R.id.tv_alertdialog_payment_quexiao);
			// Number-only input; the confirm button still requires exactly 6 characters.
			gpv_normal.setPasswordType(PasswordType.NUMBER);
		}
		
		// The failure dialog is shown only by payMoney when the server returns payCode "6".
		if(viewFailure==null){
			viewFailure = LayoutInflater.from(PayToBusinessActivity.this).inflate(R.layout.alertdialog_paymentfailure, null);
			alertDialogFailure = new Dialog(PayToBusinessActivity.this, R.style.add_dialog);
			int width = DensityUtil.getDeviceWidth(this)*4/5;
			final Window window = alertDialogFailure.getWindow();
			window.getDecorView().setBackgroundResource(android.R.color.transparent);
			window.getDecorView().setPadding(0,0,0,0);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setContentView(viewFailure);
			alertDialogFailure.setCanceledOnTouchOutside(false);
			tv_alertdialog_payment_reinput = (TextView) window.findViewById(R.id.tv_alertdialog_payment_reinput);
			tv_alertdialog_payment_requexiao = (TextView) window.findViewById(R.id.tv_alertdialog_payment_requexiao);
		}
		 // Re-entry closes the failure dialog and reopens the password dialog, which was dismissed
		 // before payMoney ran.
		 tv_alertdialog_payment_reinput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
		 // The watcher recomputes the displayed remainder on every edit: an empty field or a lone
		 // "." shows 0, a negative result shows 0, and with 3 vouchers the second argument is
		 // "15".
		 tv_paytobusiness_amounthowmatch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString()) || ".".equals(s.toString())){
					tv_paytobusiness_balance.setText("0");
				}else{
					double mon = NumericalUtil.subStringToDouble(s.toString(), vouchersnumber*5+"");
					if(mon<0){
						tv_paytobusiness_balance.setText("0");
					}else{
						tv_paytobusiness_balance.setText(""+mon);
					}
				}
			}
		});
		 tv_paytobusiness_balance.setText("0");
		// Every remaining clickable view is dispatched by the switch in onClick.
		tv_paytobusiness_confirmpayment.setOnClickListener(this);
		tv_alertdialog_payment_queren.setOnClickListener(this);
		tv_alertdialog_payment_quexiao.setOnClickListener(this);
		iv_paytobusiness_item_jia.setOnClickListener(this);
		iv_paytobusiness_item_jian.setOnClickListener(this);
		iv_paytobusiness_back.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// Tapping the row that is already selected does nothing; otherwise exactly one marker
			// is made visible and paytype is set to match it.
			if(cb_paytobusiness_checkbox1.getVisibility()!=View.VISIBLE){
			paytype = "0";cb_paytobusiness_checkbox1.setVisibility(View.VISIBLE);cb_paytobusiness_checkbox2.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox3.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox4.setVisibility(View.INVISIBLE);}
			break;
		case R.id.layout2:
			if(cb_paytobusiness_checkbox2.getVisibility()!=View.VISIBLE){
				paytype = "1";cb_paytobusiness_checkbox1.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox2.setVisibility(View.VISIBLE);cb_paytobusiness_checkbox3.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox4.setVisibility(View.INVISIBLE);}
			break;
		case R.id.layout3:
			if(cb_paytobusiness_checkbox3.getVisibility()!=View.VISIBLE){
				paytype = "2";cb_paytobusiness_checkbox1.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox2.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox3.setVisibility(View.VISIBLE);cb_paytobusiness_checkbox4.setVisibility(View.INVISIBLE);}
			break;
		case R.id.layout4:
			if(cb_paytobusiness_checkbox4.getVisibility()!=View.VISIBLE){
				paytype = "3";cb_paytobusiness_checkbox1.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox2.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox3.setVisibility(View.INVISIBLE);cb_paytobusiness_checkbox4.setVisibility(View.VISIBLE);}
			break;
		case R.id.iv_paytobusiness_back:
			finish();
			break;
		case R.id.iv_paytobusiness_item_jian:
			// The count stops at 0, and the remainder is recomputed here because the text watcher
			// fires only on edits, not on voucher changes.
			if (vouchersnumber > 0) {
				vouchersnumber--;
				tv_paytobusiness_item_vouchersnumber.setText(vouchersnumber + "");
			}
			allmoney = tv_paytobusiness_amounthowmatch.getText().toString().trim();
			if(TextUtils.isEmpty(allmoney) || ".".equals(allmoney)){
				tv_paytobusiness_balance.setText("0");
			}else{
				double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber*5+"");
				if(mon<0){
					tv_paytobusiness_balance.setText("0");
				}else{
					tv_paytobusiness_balance.setText(""+mon);
				}
			}
			break;
		case R.id.iv_paytobusiness_item_jia:
			// The count is capped at allvouchersnumber; at the cap a toast is shown, yet the
			// remainder and allmoney are still refreshed.
			if(vouchersnumber<allvouchersnumber){
				vouchersnumber++;
				tv_paytobusiness_item_vouchersnumber.setText("" + vouchersnumber);
			}else{
				UIHelper.showToast(PayToBusinessActivity.this, "使用的代金券不能超过你现有的代金券！");
			}
			allmoney = tv_paytobusiness_amounthowmatch.getText().toString().trim();
			if(TextUtils.isEmpty(allmoney) || ".".equals(allmoney)){
				tv_paytobusiness_balance.setText("0");
			}else{
				double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber*5+"");
				if(mon<0){
					tv_paytobusiness_balance.setText("0");
				}else{
					tv_paytobusiness_balance.setText(""+mon);
				}
			}
			break;
		case R.id.tv_paytobusiness_confirmpayment:
			// Without login the user is sent to UserLoginActivity and nothing is paid.
			if(mTApplication.isLogin()){
				allmoney = tv_paytobusiness_amounthowmatch.getText().toString().trim();
				if(TextUtils.isEmpty(allmoney) || ".".equals(allmoney)){
					UIHelper.showToast(PayToBusinessActivity.this, "请您先输入支付金额！");
					return;
				}
				// The voucher value may not exceed the amount: 4 vouchers (20) against "15" is
				// rejected, while 3 vouchers (15) passes.
				if(vouchersnumber*5>Double.parseDouble(allmoney)){
					UIHelper.showToast(PayToBusinessActivity.this, "您使用的代金券不能高于订单总价，请减少代金券数量！");
					return;
				}
				// When vouchers cover the whole amount, for example "10" with 2 vouchers, the
				// password dialog opens whatever paytype is selected.
				if(Double.parseDouble(allmoney)-vouchersnumber*5==0){
					alertDialog.show();
					return;
				}else{
					// paytype "0" uses the password dialog, "1" Alipay and "3" WeChat; any other
					// value falls to the default branch.
					switch (Integer.parseInt(paytype)) {
					case 0:
						alertDialog.show();
						break;
					case 1:
						// The progress dialog stays up until the otherPayment callback, or for
						// WeChat the WXPayUtils callback, dismisses it.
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
			}else{
				UIHelper.showToast(PayToBusinessActivity.this, "请您先登录！");
				UIHelper.jumptoActivity(PayToBusinessActivity.this, UserLoginActivity.class);
			}
			break;
		case R.id.tv_alertdialog_payment_queren:
			// With fewer than 6 digits the dialog stays open and nothing is sent.
			String password = gpv_normal.getPassWord();
			if(password.length()!=6){
				UIHelper.showToast(PayToBusinessActivity.this, "请输入正确的6位支付密码！");
				return;
			}
			// The dialog is dismissed before the request, so a wrong password reopens it through
			// the failure dialog's re-entry button.
			alertDialog.dismiss();
			payMoney(password);
			
			// The password is cleared so the next opening of the dialog starts empty.
			if(!TextUtils.isEmpty(gpv_normal.getPassWord())){
				gpv_normal.clearPassword();
			}
			break;
		// Cancel closes the dialog and clears any digits typed so far.
		case R.id.tv_alertdialog_payment_quexiao:
			alertDialog.dismiss();
			if(!TextUtils.isEmpty(gpv_normal.getPassWord())){
				gpv_normal.clearPassword();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 使用微信支付
	 * */
	private void payToWeiXin(String out_trade_no,String body,String total_fee,String notify_url) {
		// The WXPayUtils callback only dismisses the progress dialog and shows its data, and a
		// successful payment is handled by the local broadcast receiver.
		WXPayUtils mWXPayUtils = new WXPayUtils(PayToBusinessActivity.this, new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				UIHelper.showToast(PayToBusinessActivity.this, data.toString());
			}
		});
		mWXPayUtils.pullUpWeiXin(out_trade_no, body, total_fee, notify_url);
	}
	
	
/**
 * 支付宝、微信支付请求 除余额外
 * */
protected void otherPayment(final int paytype) {
	// Final so the callback can reuse the same remainder as the price handed to Alipay or WeChat.
	final double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber*5+"");
	String jsonstr = KeyValueAppender.build("server", "app/merchantpay/payOrder_alipay")
			.append("merchantid", ""+merchantid)
			.append("userid", ""+mTApplication.getLoginUid())
			.append("paymoney", ""+mon)
			.append("money", ""+allmoney)
			.append("voucher", ""+vouchersnumber)
			.append("paytype", ""+paytype)
			.done();
		MyHttpUtils.getDESData(DES.encryptDES(jsonstr), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("-----data----", ""+data.toString());
				if(isError){
					dismissDialog();
					UIHelper.showToast(PayToBusinessActivity.this, ""+data.toString());
				}else{
					JSONObject result_data = (JSONObject)data;
					String code;
					if(result_data.optString("code")==null){
						code = "1";
					}else {
						code = result_data.optString("code");
					}
					if(code.equals("0")){
						switch (paytype) {
						// For WeChat the progress dialog is left open and is closed by the
						// payToWeiXin callback.
						case 3:
							orderid = result_data.optString("orderid");
							payToWeiXin(orderid,"商家名称:"+merchantname, mon+"",URLs.SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_pay_merchantpay");
							break;
						case 1:
							// For Alipay the progress dialog closes and the success toast appears
							// as soon as the payment is launched; the payment result arrives later
							// in mHandler.
							dismissDialog();
							orderid = result_data.optString("orderid");
							payToALi("直付订单","商家名称:"+merchantname,mon+"",orderid);
							UIHelper.showToast(PayToBusinessActivity.this, "跳转成功！");
							break;

						default:
							break;
						}
						
					}else{
						dismissDialog();
						// Without a payCode a generic failure toast is shown; with one, the
						// server's message text is shown.
						String payCode = result_data.optString("payCode");
						if(TextUtils.isEmpty(payCode)){
							UIHelper.showToast(PayToBusinessActivity.this, "跳转失败！");
						}else{
							UIHelper.showToast(PayToBusinessActivity.this, result_data.optString("message"));
						}
					}
				}
			}
		});
}

/***********************************支付宝*************************************************/	
private static final int SDK_PAY_FLAG = 1;

/**
 * A Handler built with no Looper is bound to the thread that constructs the activity, so the
 * Alipay result posted to it is handled there, where toasts and startActivity are made.
 */
private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			// The raw result string is wrapped in PayResult, and its resultStatus alone chooses
			// the branch below.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultInfo = payResult.getResult();

			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(PayToBusinessActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				/**
				 * 向服务器发送成功信息
				 * */
				mTApplication.synchronousNotification("alipay/paySuccess_merchantpay",
						"0", resultInfo);
				Intent i = new Intent(PayToBusinessActivity.this,MyOrderActivity.class);
				i.putExtra("code", Contant.CODE_MYORDER_BUSESS);
				startActivity(i);
				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				// For status "8000" only a toast is shown, and the activity stays open.
				Toast.makeText(PayToBusinessActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(PayToBusinessActivity.this,
						"支付失败",
						Toast.LENGTH_SHORT).show();

			}
			break;
		}
		default:
			break;
		}
	}
};
/**
 * The Alipay callback turns the result string into an SDK_PAY_FLAG message for mHandler, so the
 * result is handled in handleMessage.
 */
protected void payToALi(String subject, String body, String price,String orderno) {
	AliPayUtils mAliPayUtils = new AliPayUtils(PayToBusinessActivity.this, new CallBackAlipay() {
		
		@Override
		public void backResult(String result) {
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	});
	// The notify URL is built from URLs.SERVER_HOST; the order number comes from the otherPayment
	// response.
	mAliPayUtils.payToALi(orderno, subject, body, price,URLs.SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_pay_merchantpay");
}
/**
 * 使用余额支付
 * */
private void payMoney(String password) {
	// Balance payment sends the remainder, the typed amount, the voucher count, paytype and the
	// 6-digit password to the apply path.
	double mon = NumericalUtil.subStringToDouble(allmoney, vouchersnumber*5+"");
	showDialog("支付中...");
	Log.e("merchantid--userid--paymoney--money--voucher--paytype--paypwd","---->"+merchantid+"--"+mTApplication.getLoginUid()+"--"+mon+"--"+allmoney+"--"+vouchersnumber+"--"+paytype+"--"+"******"+"---");
	String jsonstr = KeyValueAppender.build("server", "app/merchantpay/apply")
			.append("merchantid", merchantid)
			.append("userid", ""+mTApplication.getLoginUid())
			.append("paymoney", ""+mon)
			.append("money", ""+allmoney)
			.append("voucher", ""+vouchersnumber)
			.append("paytype", paytype)
			.append("paypwd", password)
			.done();
		MyHttpUtils.getDESData(DES.encryptDES(jsonstr), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("payMoney---data----->", ""+data.toString());
				if(isError){
					dismissDialog();
					UIHelper.showToast(PayToBusinessActivity.this, ""+data.toString());
				}else{
					// The progress dialog is dismissed before any branch, so every outcome ends
					// with it closed.
					dismissDialog();
					JSONObject result_data = (JSONObject)data;
					String code;
					if(result_data.optString("code")==null){
						code = "1";
					}else {
						code = result_data.optString("code");
					}
					if(code.equals("0")){
						UIHelper.showToast(PayToBusinessActivity.this, "支付成功！");
						Intent i = new Intent(PayToBusinessActivity.this,MyOrderActivity.class);
						i.putExtra("code", Contant.CODE_MYORDER_BUSESS);
						startActivity(i);
						finish();
					}else{
						// payCode "6" shows the failure dialog so the password can be typed again,
						// while "5", "8" and other codes only show a toast and leave the user on
						// this screen.
						String payCode = result_data.optString("payCode");
						if(TextUtils.isEmpty(payCode)){
							UIHelper.showToast(PayToBusinessActivity.this, "支付失败！");
						}else if("6".equals(payCode)){
							alertDialogFailure.show();
							UIHelper.showToast(PayToBusinessActivity.this, "支付密码错误！");
						}else if("5".equals(payCode)){
							UIHelper.showToast(PayToBusinessActivity.this, "用户余额不足！");
						}else if("8".equals(payCode)){
							UIHelper.showToast(PayToBusinessActivity.this, "订单代金券不足！");
						}else {
							UIHelper.showToast(PayToBusinessActivity.this, "支付失败！");
						}
					}
				}
			}
		});
}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, so it is not called after the
		// activity is destroyed.
		if(mBroadcastReceiver!=null){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

}
