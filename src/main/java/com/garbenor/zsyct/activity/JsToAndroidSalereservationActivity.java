/*
 * Runs a reservation screen for a sale item. It reads a unit price and goods id from the launching
 * intent, lets the user change a quantity with plus and minus images, and shows the price times
 * the quantity as the total. Name and phone are prefilled from the application object and written
 * back there when an order is sent. Confirming needs a logged-in user, otherwise the login screen
 * opens. A valid order is built as a key/value string, DES-encrypted and posted; a response code
 * of "0" opens the payment screen with the returned order id and closes this one.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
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
import com.garbenor.zsyct.commonutils.NumericalUtil;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/**
 * 与网页交互的页面 预定界面
 */
public class JsToAndroidSalereservationActivity extends BaseActivity {
	private TextView tv_salereservation_allmoney, tv_salereservation_number, tv_salereservation_querenbooking;
	private ImageView iv_salereservation_jia, iv_salereservation_jian, iv_salereservation_back;
	/**
	 * Unit price from the intent; stays 0 when no extras arrive, so every total is then 0.
	 */
	private double price = 0;
	private TApplication mTApplication;
	private String salegoodsid;
	private EditText tv_salereservation_username, tv_salereservation_userphonenumber, tv_salereservation_forgettext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_to_android_salereservation);
		mTApplication = (TApplication) getApplication();

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			final String getprice = mBundle.getString("price");
			// The price extra must be a numeric string, since Double.parseDouble throws on any
			// other text.
			price = Double.parseDouble(getprice);
			salegoodsid = mBundle.getString("salegoodsid");
		}
		// Must run after price is set, because initView writes price into the total label.
		initView();

	}

	private void initView() {
		tv_salereservation_allmoney = (TextView) findViewById(R.id.tv_salereservation_allmoney);
		// The first total is the bare unit price, without the currency sign the plus and minus
		// buttons add.
		tv_salereservation_allmoney.setText(price + "");
		tv_salereservation_number = (TextView) findViewById(R.id.tv_salereservation_number);
		iv_salereservation_jia = (ImageView) findViewById(R.id.iv_salereservation_jia);
		iv_salereservation_jian = (ImageView) findViewById(R.id.iv_salereservation_jian);
		tv_salereservation_querenbooking = (TextView) findViewById(R.id.tv_salereservation_querenbooking);

		iv_salereservation_back = (ImageView) findViewById(R.id.iv_salereservation_back);
		tv_salereservation_username = (EditText) findViewById(R.id.tv_salereservation_username);
		tv_salereservation_userphonenumber = (EditText) findViewById(R.id.tv_salereservation_userphonenumber);
		tv_salereservation_forgettext = (EditText) findViewById(R.id.tv_salereservation_forgettext);

		// These values come from saveSaleinfo on an earlier order, so a returning user does not
		// retype them.
		String salename = mTApplication.getSalename();
		String salephone = mTApplication.getSalephone();

		if (!TextUtils.isEmpty(salename)) {
			tv_salereservation_username.setText(salename);
		}
		if (!TextUtils.isEmpty(salephone)) {
			tv_salereservation_userphonenumber.setText(salephone);
		}
		iv_salereservation_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 确认预定
		tv_salereservation_querenbooking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a logged-in user can order, because the request sends the login uid.
				if (mTApplication.isLogin()) {
					inputOrderSalereservation();

				} else {
					UIHelper.jumptoActivity(JsToAndroidSalereservationActivity.this, UserLoginActivity.class);
				}

			}
		});
		iv_salereservation_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity is read back from the label text, so the label is the only store of
				// the count. Example: price 12.5 and label 2 give 3 and a total of 37.5.
				String number = tv_salereservation_number.getText().toString();
				int num = Integer.parseInt(number);
				num += 1;
				tv_salereservation_number.setText(num + "");
				double allmoney = NumericalUtil.mulStringToDouble(price + "", num + "");
				tv_salereservation_allmoney.setText("￥" + allmoney);
			}
		});
		iv_salereservation_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = tv_salereservation_number.getText().toString();
				// Stops at 0, so the quantity never goes negative.
				if (Integer.parseInt(number) != 0) {
					int num = Integer.parseInt(number);
					num -= 1;
					tv_salereservation_number.setText(num + "");
					double allmoney = NumericalUtil.mulStringToDouble(price + "", num + "");
					tv_salereservation_allmoney.setText("￥" + allmoney);
				}

			}
		});
	}

	/**
	 * Checks name, then phone, then phone format, then quantity; only the first failing check
	 * shows a toast and nothing is sent.
	 */
	protected void inputOrderSalereservation() {

		String username = tv_salereservation_username.getText().toString().trim();
		String userphonenumber = tv_salereservation_userphonenumber.getText().toString().trim();
		String forgettext = tv_salereservation_forgettext.getText().toString().trim();
		String number = tv_salereservation_number.getText().toString();

		if (TextUtils.isEmpty(username)) {
			UIHelper.showToast(this, "请先输入姓名！");
		} else if (TextUtils.isEmpty(userphonenumber)) {
			UIHelper.showToast(this, "请先输入电话号码！");
		} else if (userphonenumber.length() == 11 && UIHelper.isMobileNumber(userphonenumber)) {

			if (Integer.parseInt(number) == 0) {
				UIHelper.showToast(this, "请先添加数量！");
			} else {
				// Saved before the request, so the prefill updates even if the order then fails.
				mTApplication.saveSaleinfo(username, userphonenumber);
				int num = Integer.parseInt(number);
				// The total is recomputed here because the label text may carry a currency prefix.
				double allmoney = NumericalUtil.mulStringToDouble(price + "", num + "");
				// Each callback branch dismisses this dialog.
				showDialog("下单中...");
				// The "server" entry goes first, followed by the order fields.
				String value = KeyValueAppender.build("server", "app/salereservation/saveSalereservation")
						.append("userid", mTApplication.getLoginUid() + "").append("name", username)
						.append("phone", userphonenumber).append("remark", forgettext).append("number", number)
						.append("money", allmoney + "").append("salegoodsid", salegoodsid).done();

				// The whole key/value string is DES-encrypted before sending. On error the
				// callback data is shown as a message; otherwise it is cast to a JSONObject.
				MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

					@Override
					public void onResult(boolean isError, Object data) {
						Log.e("---data---", "" + data.toString());
						if (isError) {
							UIHelper.showToast(JsToAndroidSalereservationActivity.this, data.toString());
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
							// Only code "0" counts as success; any other code shows a failure
							// toast and keeps the form open.
							if (code.equals("0")) {
								UIHelper.showToast(JsToAndroidSalereservationActivity.this, "下单成功！");
								String orderid = result_data.optString("orderid");
								Intent i = new Intent(JsToAndroidSalereservationActivity.this,
										SpecialSellingPaymentActivity.class);
								i.putExtra("orderid", orderid);
								// The payment screen gets the order id and an isjump flag of 1.
								i.putExtra("isjump", 1);
								startActivity(i);
								// Finishing removes this screen, so Back from payment does not
								// return to the form.
								finish();
							} else {
								UIHelper.showToast(JsToAndroidSalereservationActivity.this, "下单失败！");
							}

						}
					}
				});
			}
		} else {
			// Reached when the phone is not 11 characters long or fails isMobileNumber.
			System.err.println("----isMobileNO(edtextphonenumber)----" + UIHelper.isMobileNumber(userphonenumber));
			UIHelper.showToast(this, "请输入正确的11位手机号!");
		}

	}
}
