/*
 * Merchant dashboard. It loads one merchant's account figures through queryMerchantById and links
 * to the withdrawal, record, income and password screens. initData fills the views from the reply
 * and stores the withdrawable amount in presentMoney. The apply-for-withdrawal click forwards
 * presentMoney to ApplyForMoneyActivity. When that screen returns, onActivityResult calls
 * updateUI, which runs initData again so the figures refresh. The back arrow and the system back
 * key both ask for confirmation before finishing.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;

import org.json.JSONObject;

public class BusinessCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_businesscenter_balanceproposed,
			tv_businesscenter_tip, tv_businesscenter_protectprice,
			tv_businesscenter_businesstobepresent, tv_businesscenter_businessid,
			tv_businesscenter_businessname, tv_businesscenter_businessdetail;
	private TextView tv_businesscenter_servicefee;
	private ImageView iv_businesscenter_back;
	private RelativeLayout layout_businesscenter_applyfor,
			layout_businesscenter_applyforrecord,
			layout_businesscenter_updatepassword;
	private String merchantid;
	/**
	 * Withdrawable amount parsed from the last successful reply. It stays 0 until a reply arrives
	 * or when no reply has succeeded.
	 */
	private double presentMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_center);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			merchantid = mBundle.getString("merchantid");
		}
		initView();
		initData();
	}

	private void initData() {
		// The reset comes before the request, so a reload that fails or is skipped makes the
		// withdrawal screen receive "0" rather than a stale amount.
		presentMoney = 0;
		// Without a merchant id no request is made, and every view keeps its layout text.
		if (!TextUtils.isEmpty(merchantid)) {
			showDialog("加载中...");
			String value = KeyValueAppender
					.build("server", "app/merchantinfo/queryMerchantById")
					.append("id", merchantid).done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
				@Override
				public void onResult(boolean isError, Object data) {

					// The dialog is closed and the raw reply logged before the branches, so this
					// happens on both error and success.
					dismissDialog();
					Log.e("MERCHANT_CENTER-->", "" + data.toString());
					if (isError) {
						UIHelper.showToast(BusinessCenterActivity.this,
								data.toString());
					} else {
						JSONObject result_data = (JSONObject) data;
						String code;
						// A missing "code" reads as "" through optString. Any value other than "0"
						// skips the update silently, with no toast.
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}
						if (code.equals("0")) {
							// This local merchantid hides the field, so the server's id only
							// reaches the view. The field keeps the value from the Intent, and
							// that is what the click handlers forward.
							String merchantid, merchantname, merchantmargin, servicefeemoney, servicefee, balance, withdrawalmoney;
							merchantid = result_data.optString("merchantid");
							// Each figure below falls back to "0" when the reply has it empty or
							// missing. The merchant name is the exception: an empty name is shown
							// as it is.
							if (TextUtils.isEmpty(merchantid)) {
								merchantid = "0";
							}
							tv_businesscenter_businessid.setText(merchantid);
							merchantname = result_data
									.optString("merchantname") == null ? "0"
									: result_data.optString("merchantname");
							tv_businesscenter_businessname
									.setText(merchantname);
							merchantmargin = result_data
									.optString("merchantmargin") == null ? "0"
									: result_data.optString("merchantmargin");
							if (TextUtils.isEmpty(merchantmargin))
								merchantmargin = "0";
							// The margin, tip and balance are shown with a ￥ prefix. The
							// withdrawable amount has none.
							tv_businesscenter_protectprice.setText("￥"
									+ merchantmargin);
							servicefeemoney = result_data
									.optString("servicefeemoney");
							if (TextUtils.isEmpty(servicefeemoney))
								servicefeemoney = "0";
							tv_businesscenter_tip.setText("￥"
									+ servicefeemoney);
							servicefee = result_data.optString("servicefee") == null ? "0"
									: result_data.optString("servicefee");
							if (TextUtils.isEmpty(servicefee))
								servicefee = "0";
							// The text reads "platform service fee: (N% of total income)". For
							// example, servicefee "5" gives "…总收入的5%)".
							tv_businesscenter_servicefee.setText("平台服务费:(总收入的"
									+ servicefee + "%)");
							balance = result_data.optString("balance") == null ? "0"
									: result_data.optString("balance");
							if (TextUtils.isEmpty(balance))
								balance = "0";
							tv_businesscenter_balanceproposed.setText("￥"
									+ balance);

							// Example: "12.5" becomes presentMoney 12.5 and is shown as "12.5".
							// "-3" or an empty value shows "0.0". The field must parse as a number
							// for Double.valueOf.
							withdrawalmoney = TextUtils.isEmpty(result_data
									.optString("withdrawalmoney")) ? "0"
									: result_data.optString("withdrawalmoney");
							presentMoney = Double.valueOf(withdrawalmoney);
							if (presentMoney <= 0) {
								tv_businesscenter_businesstobepresent
										.setText("0.0");
							} else {
								tv_businesscenter_businesstobepresent
										.setText("" + withdrawalmoney);
							}
						}

					}

				}
			});
		}
	}

	private void initView() {
		tv_businesscenter_servicefee = (TextView) findViewById(R.id.tv_businesscenter_servicefee);
		iv_businesscenter_back = (ImageView) findViewById(R.id.iv_businesscenter_back);
		tv_businesscenter_balanceproposed = (TextView) findViewById(R.id.tv_businesscenter_balanceproposed);
		tv_businesscenter_tip = (TextView) findViewById(R.id.tv_businesscenter_tip);
		tv_businesscenter_protectprice = (TextView) findViewById(R.id.tv_businesscenter_protectprice);
		tv_businesscenter_businesstobepresent = (TextView) findViewById(R.id.tv_businesscenter_businesstobepresent);
		tv_businesscenter_businessid = (TextView) findViewById(R.id.tv_businesscenter_businessid);
		tv_businesscenter_businessname = (TextView) findViewById(R.id.tv_businesscenter_businessname);
		tv_businesscenter_businessdetail = (TextView) findViewById(R.id.tv_businesscenter_businessdetail);
		layout_businesscenter_applyfor = (RelativeLayout) findViewById(R.id.layout_businesscenter_applyfor);
		layout_businesscenter_applyforrecord = (RelativeLayout) findViewById(R.id.layout_businesscenter_applyforrecord);
		layout_businesscenter_updatepassword = (RelativeLayout) findViewById(R.id.layout_businesscenter_updatepassword);

		iv_businesscenter_back.setOnClickListener(this);
		tv_businesscenter_businessdetail.setOnClickListener(this);
		layout_businesscenter_applyfor.setOnClickListener(this);
		layout_businesscenter_applyforrecord.setOnClickListener(this);
		layout_businesscenter_updatepassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_businesscenter_back:
			// The labels are placed crosswise. The confirm button reads "No" and only dismisses
			// the dialog, while the cancel button reads "Yes" and finishes the activity.
			final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(
					this);
			mSweetAlertDialog.setTitleText("温馨提示");
			mSweetAlertDialog.setContentText("您即将退出商家中心，是否现在离开？");
			mSweetAlertDialog.setConfirmText("　否　");
			mSweetAlertDialog.setCancelText("　是　");
			mSweetAlertDialog.show();
			mSweetAlertDialog
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});

			mSweetAlertDialog
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							finish();
						}
					});
			break;
		case R.id.tv_businesscenter_businessdetail:
			Intent i = new Intent(this, IncomeDetailsActivity.class);
			i.putExtra("merchantid", "" + merchantid);
			startActivity(i);
			break;
		case R.id.layout_businesscenter_applyfor:
			Intent intent3 = new Intent(this, ApplyForMoneyActivity.class);
			intent3.putExtra("merchantid", merchantid);
			// A zero or negative amount is forwarded as the string "0". Otherwise the double is
			// converted to text, so 12.5 becomes "12.5".
			if (presentMoney <= 0) {
				intent3.putExtra("presentMoney", "0");
			} else {
				intent3.putExtra("presentMoney", "" + presentMoney);
			}
			// The request code is what lets onActivityResult recognise the return from this
			// screen.
			startActivityForResult(intent3, Contant.FORRESULT_APPLY_FOR);
			break;
		case R.id.layout_businesscenter_applyforrecord:
			Intent intent = new Intent(this, ApplyForRecordActivity.class);
			intent.putExtra("merchantid", merchantid);
			startActivity(intent);
			break;
		case R.id.layout_businesscenter_updatepassword:
			Intent intent1 = new Intent(this,
					BusinessUpdatePasswordActivity.class);
			intent1.putExtra("merchantid", merchantid);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload runs for any resultCode, cancelled included, as long as the request code
		// matches.
		if (requestCode == Contant.FORRESULT_APPLY_FOR) {
			updateUI();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateUI() {
		initData();
	}

	/**
	 * super.onBackPressed is not called, so the back key alone never closes the screen. Only the
	 * "Yes" button in the dialog finishes it.
	 */
	@Override
	public void onBackPressed() {
		final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(this);
		mSweetAlertDialog.setTitleText("温馨提示");
		mSweetAlertDialog.setContentText("您即将退出商家中心，是否现在离开？");
		mSweetAlertDialog.setConfirmText("　否　");
		mSweetAlertDialog.setCancelText("　是　");
		mSweetAlertDialog.show();
		mSweetAlertDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});

		mSweetAlertDialog
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						finish();
					}
				});
	}

}
