/*
 * Loads and shows one refund record, identified by the "rlid" extra that the record list puts in
 * its Intent. onCreate reads the extra, wires the back button, looks up the text views, and then
 * calls initData. initData sends one DES-encrypted queryLogById request and fills the views from
 * the flat JSON reply. It turns the numeric logstatus into a readable label.
 */
package com.garbenor.zsyct.activity;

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

public class RefundRecordDetailsActivity extends BaseActivity {

	private ImageView iv_refundrecorddetail_back;
	/** 退款流水id，用来查询详情 */
	private String rlid;
	/** 手机号码 */
	private TextView tv_refundrecorddetail_phonenumber;
	/** 退款金额 */
	private TextView tv_refundrecorddetail_refundmoney;
	/** 开户行名字 */
	private TextView tv_refundrecorddetail_openbankname;
	/** 开户行 */
	private TextView tv_refundrecorddetail_openbank;
	/** 银行卡号 */
	private TextView tv_refundrecorddetail_banknumber;
	/** 申请时间 */
	private TextView tv_refundrecorddetail_time;
	/** 退款状态 */
	private TextView tv_refundrecorddetail_refundstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_record_details);
		Bundle mBundle = getIntent().getExtras();
		// Without extras rlid stays null, and that null is still passed to the request in
		// initData.
		if (mBundle != null) {
			rlid = mBundle.getString("rlid");
		}
		iv_refundrecorddetail_back = (ImageView) findViewById(R.id.iv_refundrecorddetail_back);
		iv_refundrecorddetail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_refundrecorddetail_phonenumber = (TextView) findViewById(R.id.tv_refundrecorddetail_phonenumber);
		tv_refundrecorddetail_refundmoney = (TextView) findViewById(R.id.tv_refundrecorddetail_refundmoney);
		tv_refundrecorddetail_openbankname = (TextView) findViewById(R.id.tv_refundrecorddetail_openbankname);
		tv_refundrecorddetail_openbank = (TextView) findViewById(R.id.tv_refundrecorddetail_openbank);
		tv_refundrecorddetail_banknumber = (TextView) findViewById(R.id.tv_refundrecorddetail_banknumber);
		tv_refundrecorddetail_time = (TextView) findViewById(R.id.tv_refundrecorddetail_time);
		tv_refundrecorddetail_refundstate = (TextView) findViewById(R.id.tv_refundrecorddetail_refundstate);
		// Called only after every view is looked up, because the callback writes to all of them.
		initData();
	}

	private void initData() {
		showDialog("加载中...");
		// 根据退款流水Id查询详情
		String value = KeyValueAppender
				.build("server", "app/refundlog/queryLogById")
				.append("rlid", rlid).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				// The dialog is closed on both branches; the extra dismissDialog under code "0"
				// repeats the one already done.
				if (isError) {
					dismissDialog();
					UIHelper.showToast(RefundRecordDetailsActivity.this, data.toString());
				} else {
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
					String code;
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}

					// Any other code leaves every field at its layout default, with no message.
					if (code.equals("0")) {
						dismissDialog();
						String phone = result_data.optString("phone");
						tv_refundrecorddetail_phonenumber.setText(phone);
						String refundmoney = result_data
								.optString("refundmoney");
						// The amount is shown exactly as returned with the 元 suffix added; it is
						// never parsed as a number.
						tv_refundrecorddetail_refundmoney.setText(refundmoney
								+ "元");
						String bankname = result_data.optString("bankname");
						// bankname fills the openbank view, while bankusername fills the
						// openbankname view.
						tv_refundrecorddetail_openbank.setText(bankname);
						String bankusername = result_data
								.optString("bankusername");
						tv_refundrecorddetail_openbankname
								.setText(bankusername);
						String banknumber = result_data
								.optString("banknumber");
						tv_refundrecorddetail_banknumber.setText(banknumber);
						String adddate = result_data.optString("adddate");
						tv_refundrecorddetail_time.setText(adddate);
						String logstatus = result_data.optString("logstatus");
						// 退款流水状态，0：审核中 1：已退款 2退款失败
						// 3：驳回退款
						if ("0".equals(logstatus)) {
							tv_refundrecorddetail_refundstate.setText("审核中");
						} else if ("1".equals(logstatus)) {
							tv_refundrecorddetail_refundstate.setText("已退款");
						} else if ("2".equals(logstatus)) {
							tv_refundrecorddetail_refundstate.setText("退款失败");
						} else if ("3".equals(logstatus)) {
							tv_refundrecorddetail_refundstate.setText("驳回退款");
						}
					}
				}

			}
		});
	}
}
