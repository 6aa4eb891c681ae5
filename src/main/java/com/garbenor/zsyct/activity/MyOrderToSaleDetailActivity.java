/*
 * Loads one special-sale order by the orderid extra and shows its fields, turning the numeric
 * paytype and orderstatus codes into labels. onCreate reads the extra, binds the views in initView
 * and then requests the detail in initData. That request and finishOrder each send a DES-encrypted
 * KeyValueAppender string that carries only orderid. initData sets the visibility of the pay and
 * confirm-pickup buttons from the status. Going to payment opens SpecialSellingPaymentActivity
 * with the same orderid and closes this screen.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;

import org.json.JSONObject;

/**
 * 描述：特卖订单详情（待付款可去支付，待取货可确认取货）
 */
public class MyOrderToSaleDetailActivity extends BaseActivity {
	private TextView tv_myordertosaledetail_orderid;
	private TextView tv_myordertosaledetail_state;
	private TextView tv_myordertosaledetail_goodsname;
	private TextView tv_myordertosaledetail_number;
	private TextView tv_myordertosaledetail_money;
	private TextView tv_myordertosaledetail_name;
	private TextView tv_myordertosaledetail_phone;
	private TextView tv_myordertosaledetail_remark;
	private TextView tv_myordertosaledetail_adddate;
	private TextView tv_myordertosaledetail_paytype;
	private TextView tv_myordertosaledetail_gotopayment;
	private TextView tv_myordertosaledetail_finish;
	/**
	 * Order id from the launching intent; it stays null if the intent has no extras, and both
	 * requests use it as it stands.
	 */
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			orderid = mBundle.getString("orderid");
		}
		setContentView(R.layout.activity_my_order_to_sale_detail);
		initView();
		// initData runs after initView because its callback writes to the views bound there.
		initData();
	}

	private void initView() {
		ImageView iv_myordertosaledetail_back = (ImageView) findViewById(R.id.iv_myordertosaledetail_back);
		iv_myordertosaledetail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_myordertosaledetail_orderid = (TextView) findViewById(R.id.tv_myordertosaledetail_orderid);
		tv_myordertosaledetail_state = (TextView) findViewById(R.id.tv_myordertosaledetail_state);
		tv_myordertosaledetail_goodsname = (TextView) findViewById(R.id.tv_myordertosaledetail_goodsname);
		tv_myordertosaledetail_number = (TextView) findViewById(R.id.tv_myordertosaledetail_number);
		tv_myordertosaledetail_money = (TextView) findViewById(R.id.tv_myordertosaledetail_money);
		tv_myordertosaledetail_name = (TextView) findViewById(R.id.tv_myordertosaledetail_name);
		tv_myordertosaledetail_phone = (TextView) findViewById(R.id.tv_myordertosaledetail_phone);
		tv_myordertosaledetail_remark = (TextView) findViewById(R.id.tv_myordertosaledetail_remark);
		tv_myordertosaledetail_adddate = (TextView) findViewById(R.id.tv_myordertosaledetail_adddate);
		tv_myordertosaledetail_paytype = (TextView) findViewById(R.id.tv_myordertosaledetail_paytype);
		tv_myordertosaledetail_gotopayment = (TextView) findViewById(R.id.tv_myordertosaledetail_gotopayment);
		tv_myordertosaledetail_gotopayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyOrderToSaleDetailActivity.this, SpecialSellingPaymentActivity.class);
				i.putExtra("orderid", orderid);
				startActivity(i);
				// Finishing after starting payment means Back from the payment screen skips this
				// detail screen.
				finish();
			}
		});
		tv_myordertosaledetail_finish = (TextView) findViewById(R.id.tv_myordertosaledetail_finish);
		tv_myordertosaledetail_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOrder();
			}
		});
	}

	// 完成订单（确认取货）
	private void finishOrder() {
		showDialog("提交中...");
		String value = KeyValueAppender.build("server", URLs.FINISH_MY_ORDER_SPECIAL_SALE)
				.append("orderid", orderid).done();
		// Success shows a toast and finishes this screen; a non-zero code shows a fixed failure
		// text, not the server message.
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(MyOrderToSaleDetailActivity.this, data.toString());
				} else if ("0".equals(((JSONObject) data).optString("code"))) {
					UIHelper.showToast(MyOrderToSaleDetailActivity.this, "确认取货成功！");
					finish();
				} else {
					UIHelper.showToast(MyOrderToSaleDetailActivity.this, "确认取货失败！");
				}
			}
		});
	}

	private void initData() {
		showDialog("加载中...");
		String value = KeyValueAppender.build("server", URLs.MY_ORDER_SPECIAL_SALE_DETAIL)
				.append("orderid", orderid).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(MyOrderToSaleDetailActivity.this, data.toString());
					return;
				}
				JSONObject result_data = (JSONObject) data;
				// A non-zero code returns without a message and leaves every label and both
				// buttons as the layout defined them.
				if (!"0".equals(result_data.optString("code"))) {
					return;
				}
				String status = result_data.optString("orderstatus");
				tv_myordertosaledetail_orderid.setText(result_data.optString("ssid"));
				tv_myordertosaledetail_goodsname.setText(result_data.optString("goodsname"));
				tv_myordertosaledetail_number.setText(result_data.optString("number"));
				tv_myordertosaledetail_money.setText("￥" + result_data.optString("money"));
				tv_myordertosaledetail_name.setText(result_data.optString("name"));
				tv_myordertosaledetail_phone.setText(result_data.optString("phone"));
				tv_myordertosaledetail_remark.setText(result_data.optString("remark"));
				tv_myordertosaledetail_adddate.setText(result_data.optString("adddate"));
				String paytype = result_data.optString("paytype");
				// Codes "0" to "3" map to the four named payment methods; any other value,
				// including a missing field (optString gives an empty string), shows the
				// unknown-method label.
				if ("0".equals(paytype)) {
					tv_myordertosaledetail_paytype.setText("余额支付");
				} else if ("1".equals(paytype)) {
					tv_myordertosaledetail_paytype.setText("支付宝支付");
				} else if ("2".equals(paytype)) {
					tv_myordertosaledetail_paytype.setText("银联支付");
				} else if ("3".equals(paytype)) {
					tv_myordertosaledetail_paytype.setText("微信支付");
				} else {
					tv_myordertosaledetail_paytype.setText("未知支付方式");
				}
				// Status mapping: 0 done, 1 awaiting payment, 2 cancelled, 3 and 4 paid, 5 and 6
				// awaiting pickup, 7 picked up, 8 cancelled as abnormal; any other value is shown
				// raw. Example: "5" shows the awaiting-pickup label.
				if ("0".equals(status)) {
					tv_myordertosaledetail_state.setText("已完成");
				} else if ("1".equals(status)) {
					tv_myordertosaledetail_state.setText("待付款");
				} else if ("2".equals(status)) {
					tv_myordertosaledetail_state.setText("已取消");
				} else if ("3".equals(status) || "4".equals(status)) {
					tv_myordertosaledetail_state.setText("已付款");
				} else if ("5".equals(status) || "6".equals(status)) {
					tv_myordertosaledetail_state.setText("待取货");
				} else if ("7".equals(status)) {
					tv_myordertosaledetail_state.setText("完成取货");
				} else if ("8".equals(status)) {
					tv_myordertosaledetail_state.setText("异常消单");
				} else {
					tv_myordertosaledetail_state.setText(status);
				}
				// Only status "1" shows the pay button.
				tv_myordertosaledetail_gotopayment.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
				// Confirm-pickup shows for statuses 3 to 6, the paid and awaiting-pickup groups;
				// for example "7" hides it because pickup is already complete.
				boolean paid = "3".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status);
				tv_myordertosaledetail_finish.setVisibility(paid ? View.VISIBLE : View.GONE);
			}
		});
	}
}
