/*
 * Shows the details of one withdrawal record, fetched from the server by the record id passed in
 * the starting Intent. onCreate reads the "mwid" and "merchantid" extras, binds the views in
 * initView, then calls initData. initData builds a key/value request for querylogById, passes it
 * through DES.encryptDES and MyHttpUtils.getDESData, and fills the text views from the reply
 * inside the callback. The merchant id is used only to open IncomeDetailsActivity from the
 * income-details link.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;

import org.json.JSONObject;

public class ApplyForRecordDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_applyforrecorddetail_incomedetails;
	private ImageView iv_applyforrecorddetail_back;
	private TextView tv_applyforrecorddetail_withdrawalsphone,
			tv_applyforrecorddetail_withdrawalsamount,
			tv_applyforrecorddetail_withdrawalsopenbank,
			tv_applyforrecorddetail_withdrawalsopenbankname,
			tv_applyforrecorddetail_withdrawalsbanknumber,
			tv_applyforrecorddetail_withdrawalstime,
			tv_applyforrecorddetail_withdrawalsstate;
	/**
	 * Kept only so it can be forwarded to IncomeDetailsActivity; it plays no part in the record
	 * query.
	 */
	private String merchantid;
	/**
	 * Id of the withdrawal record whose details are requested in initData.
	 */
	private String mwid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for_record_details);
		// With no extras, both ids stay null: the query is sent with a null mwid, and the
		// income-details link forwards the text "null".
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mwid = mBundle.getString("mwid");
			merchantid = mBundle.getString("merchantid");
		}
		// initView has to come first, because the reply handler writes straight into the TextViews
		// that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		// The loading dialog is dismissed on both the error branch and the success branch of the
		// callback.
		showDialog("加载中...");
		String value = KeyValueAppender
				.build("server", "app/merchantwithdrawallog/querylogById")
				.append("mwid", mwid).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					UIHelper.showToast(ApplyForRecordDetailsActivity.this,
							data.toString());
					dismissDialog();
				} else {
					dismissDialog();
					// The cast relies on getDESData handing over a JSONObject whenever isError is
					// false.
					JSONObject result_data = (JSONObject) data;
					String code;
					// org.json's optString returns an empty string for a missing key, so a reply
					// without "code" gets "" here, fails the "0" test, and shows the "message"
					// toast.
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {

						String phone, bankuser, bankname, banknumber, money, status, adddate;
						phone = result_data.optString("phone");
						bankuser = result_data.optString("bankuser");
						bankname = result_data.optString("bankname");
						banknumber = result_data.optString("banknumber");
						money = result_data.optString("money");
						status = result_data.optString("status");
						adddate = result_data.optString("adddate");
						tv_applyforrecorddetail_withdrawalsphone.setText(phone);
						tv_applyforrecorddetail_withdrawalsamount
								.setText(money);
						tv_applyforrecorddetail_withdrawalsopenbank
								.setText(bankname);
						tv_applyforrecorddetail_withdrawalsopenbankname
								.setText(bankuser);
						tv_applyforrecorddetail_withdrawalsbanknumber
								.setText(banknumber);
						tv_applyforrecorddetail_withdrawalstime
								.setText(adddate);
						// Status "0" shows "processed" and "1" shows "paid". Any other value
						// leaves the state view with whatever text the layout gave it.
						if ("0".equals(status)) {
							tv_applyforrecorddetail_withdrawalsstate
									.setText("已处理");
						} else if ("1".equals(status)) {
							tv_applyforrecorddetail_withdrawalsstate
									.setText("已付款");
						}

					} else {
						UIHelper.showToast(ApplyForRecordDetailsActivity.this,
								result_data.optString("message"));
					}
				}
			}
		});
	}

	private void initView() {
		iv_applyforrecorddetail_back = (ImageView) findViewById(R.id.iv_applyforrecorddetail_back);
		tv_applyforrecorddetail_incomedetails = (TextView) findViewById(R.id.tv_applyforrecorddetail_incomedetails);

		tv_applyforrecorddetail_withdrawalsphone = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalsphone);
		tv_applyforrecorddetail_withdrawalsamount = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalsamount);
		tv_applyforrecorddetail_withdrawalsopenbank = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalsopenbank);
		tv_applyforrecorddetail_withdrawalsopenbankname = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalsopenbankname);
		tv_applyforrecorddetail_withdrawalsbanknumber = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalsbanknumber);
		tv_applyforrecorddetail_withdrawalstime = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalstime);
		tv_applyforrecorddetail_withdrawalsstate = (TextView) findViewById(R.id.tv_applyforrecorddetail_withdrawalsstate);

		iv_applyforrecorddetail_back.setOnClickListener(this);
		tv_applyforrecorddetail_incomedetails.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_applyforrecorddetail_back:
			finish();
			break;
		case R.id.tv_applyforrecorddetail_incomedetails:
			Intent i = new Intent(this, IncomeDetailsActivity.class);
			// Prefixing with "" means a null merchantid is sent as the literal string "null".
			i.putExtra("merchantid", "" + merchantid);
			startActivity(i);
			break;
		}
	}
}
