/*
 * Loads one meal order's details from the server and shows them, with buttons to pay for the order
 * or cancel it. onCreate reads the order id from the launching intent, inflates the layout and
 * creates the dish list. initView binds the views and an adapter over that list, and initData then
 * requests the details. The response callback fills the labels, stores the voucher value, shows or
 * hides the pay and cancel buttons by order status, and appends the dishes before refreshing the
 * adapter. Cancelling sends a second request and closes the screen when the server answers with
 * code "0".
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.OrderDetailsToBeTakenMealsAdapter;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.myview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：订单详情（待支付）
 */
public class OrderDetailsPanyingActivity extends BaseActivity {
	private ImageView iv_orderdetailstobetakenmeals_back;
	private OrderDetailsToBeTakenMealsAdapter mOrderDetailsToBeTakenMealsAdapter;
	/**
	 * Shared with mOrderDetailsToBeTakenMealsAdapter, which reads this exact instance, so rows
	 * must be added to it rather than replacing it with a new list.
	 */
	private List<Foodinfo> mFoodinfos;
	private ListViewForScrollView lv__orderdetailstobetakenmeals;
	private TextView tv_orderdetailstobetakenmeals_gotopayment;
	private TextView tv_orderdetailstobetakenmeals_cancleorder;
	private TextView tv_orderdetailstobetakenmeals_paymentstyle;
	private TextView tv_orderdetailstobetakenmeals_orderid;
	private TextView tv_orderdetailstobetakenmeals_eattime;
	private TextView tv_orderdetailstobetakenmeals_setordertime;
	private TextView tv_orderdetailstobetakenmeals_boxid;
	private TextView tv_orderdetailstobetakenmeals_dept;
	private TextView tv_orderdetailstobetakenmeals_discount;
	private TextView tv_orderdetailstobetakenmeals_orderpayment;
	private TextView tv_orderdetailstobetakenmeals_ordernumber;
	private TextView tv_orderdetailstobetakenmeals_state;
	/**
	 * Read from the "orderid" extra and used in both server requests and in the payment intent; it
	 * stays null when the intent carries no extras.
	 */
	private String orderid;
	/**
	 * Starts as "0" and is overwritten only when the detail response succeeds, so a cancel tapped
	 * before that response arrives gets the no-voucher warning text.
	 */
	private String voucher="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when no extras were put on the intent, which is why the read is
		// guarded.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			orderid = mBundle.getString("orderid");
		}
		// The layout must be set before initView, because findViewById only finds views once the
		// content view exists.
		setContentView(R.layout.activity_order_details_to_be_taken_meals);
		// Created before initView, because the adapter built there keeps a reference to this list.
		mFoodinfos = new ArrayList<Foodinfo>();
		
		// initView has to run first so that the views and adapter exist before initData's callback
		// writes to them.
		initView();
		initData();

	}

	private void initView() {
		iv_orderdetailstobetakenmeals_back = (ImageView) findViewById(R.id.iv_orderdetailstobetakenmeals_back);
		iv_orderdetailstobetakenmeals_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts with an empty list; rows appear only after initData appends dishes and calls
		// notifyDataSetChanged.
		mOrderDetailsToBeTakenMealsAdapter = new OrderDetailsToBeTakenMealsAdapter(mFoodinfos,OrderDetailsPanyingActivity.this);
		lv__orderdetailstobetakenmeals = (ListViewForScrollView) findViewById(R.id.lv__orderdetailstobetakenmeals);
		lv__orderdetailstobetakenmeals.setAdapter(mOrderDetailsToBeTakenMealsAdapter);
		
		tv_orderdetailstobetakenmeals_gotopayment = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_gotopayment);
		tv_orderdetailstobetakenmeals_gotopayment.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Only the order id goes to the payment screen, and finish removes this detail
				// screen from the back stack.
				Intent i=new Intent(OrderDetailsPanyingActivity.this,SnapupDishOrderPaymentActivity.class);
				i.putExtra("orderid",orderid);
				startActivity(i);
				finish();
			}
		});
		
		tv_orderdetailstobetakenmeals_dept = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_dept);
		tv_orderdetailstobetakenmeals_state = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_state);
		tv_orderdetailstobetakenmeals_ordernumber = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_ordernumber);
		tv_orderdetailstobetakenmeals_orderpayment = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_orderpayment);
		tv_orderdetailstobetakenmeals_boxid = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_boxid);
		tv_orderdetailstobetakenmeals_discount = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_discount);
		tv_orderdetailstobetakenmeals_setordertime = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_setordertime);
		tv_orderdetailstobetakenmeals_eattime = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_eattime);
		tv_orderdetailstobetakenmeals_orderid = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_orderid);
		tv_orderdetailstobetakenmeals_paymentstyle = (TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_paymentstyle);
		
		tv_orderdetailstobetakenmeals_cancleorder=(TextView) findViewById(R.id.tv_orderdetailstobetakenmeals_cancleorder);
		tv_orderdetailstobetakenmeals_cancleorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches build the same dialog and differ only in the warning text. "0",
				// which is also the default, gets the refund-to-balance message, and any other
				// value gets the voucher-loss message.
				if("0".equals(voucher)){
					final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(OrderDetailsPanyingActivity.this);
					mSweetAlertDialog.setTitleText("温馨提示");
					mSweetAlertDialog.setContentText("取消订单后，退款将返还到您的余额中，请注意查收！主人，真的这么残忍，真的不要我了吗？");
					// The confirm button, "再想想吧", keeps the order, and the cancel button, "确认取消",
					// performs the cancellation, so the two roles are the reverse of what the
					// method names suggest.
					mSweetAlertDialog.setConfirmText("再想想吧");
					mSweetAlertDialog.setCancelText("确认取消");
					mSweetAlertDialog.show();
					mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismissWithAnimation();
						}
					});
					mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							// The dialog is closed before the request starts, because cancleOrder
							// opens its own progress dialog.
							sweetAlertDialog.dismiss();
							cancleOrder();
						}
					});
				}else{
					final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(OrderDetailsPanyingActivity.this);
					mSweetAlertDialog.setTitleText("温馨提示");
					mSweetAlertDialog.setContentText("取消订单以后，您的本次使用的代金券将会失效！");
					mSweetAlertDialog.setConfirmText("再想想吧");
					mSweetAlertDialog.setCancelText("确认取消");
					mSweetAlertDialog.show();
					mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismissWithAnimation();
						}
					});
					mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							cancleOrder();
						}
					});
					
				}
			}
		});
	}
	//取消订单
	protected void cancleOrder() {
		// With a null or empty order id the method returns without a request or any message to the
		// user.
		if(!TextUtils.isEmpty(orderid)){
			showDialog("取消中...");
			// Builds a key-value string with the server path and the order id, passes it through
			// DES.encryptDES, and sends the result with MyHttpUtils.getDESData.
			String value = KeyValueAppender.build("server", "app/dishorder/cancelOrder")
					.append("orderid", orderid)
					.done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

				@Override
				public void onResult(boolean isError, Object data) {
					if (isError) {
						// Each branch dismisses the progress dialog first. In the error branch,
						// data is the error object whose text is shown.
						dismissDialog();
						UIHelper.showToast(OrderDetailsPanyingActivity.this, data.toString());
					} else {
						dismissDialog();
						JSONObject result_data = (JSONObject) data;

						// optString returns an empty string for a missing key, so a response
						// without "code" yields "" and leads to the failure toast.
						String code=result_data.optString("code")==null?"1":result_data.optString("code");
						if(code.equals("0")){
							UIHelper.showToast(OrderDetailsPanyingActivity.this, "取消成功！");
							// Closing the screen on success means the cancelled order is not shown
							// again here.
							finish();
						}else{
							UIHelper.showToast(OrderDetailsPanyingActivity.this, "取消失败！");
						}
					}
				}
			});
		}
	}
	private void initData() {
		// Dismissed in both the error and success branches of the callback.
		showDialog("加载中...");
		String value = KeyValueAppender.build("server", "app/ordersnapup/queryOrderDetail")
				.append("orderid", orderid).done();

		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("MY_PANYINGORDER_DETAIL------>", ""+data.toString());
				if (isError) {
					// A failed request only closes the progress dialog, and the labels keep their
					// layout defaults.
					dismissDialog();
				} else {
					dismissDialog();
					JSONObject result_data = (JSONObject) data;

					String code=result_data.optString("code")==null?"1":result_data.optString("code");
					if(code.equals("0")){//请求成功
						String status=result_data.optString("status");
						String caseNo=result_data.optString("caseNo");
			            String dishnumber=result_data.optString("dishnumber");
			            String money=result_data.optString("money");
			            // This local variable hides the field of the same name, so the field keeps
			            // the id from the intent, and the cancel and payment actions use that id.
			            String orderid=result_data.optString("orderid");
			            String  discount=result_data.optString("discount");
			            String ordertime=result_data.optString("ordertime") ;
			            String  dinetime=result_data.optString("dinetime");
			            String paystyle=result_data.optString("paytype");
			            String fooddept=result_data.optString("fooddept");
			            
			            // An empty or missing voucher becomes "0", which the cancel click reads to
			            // choose its warning.
			            voucher=TextUtils.isEmpty(result_data.optString("voucher"))?"0":result_data.optString("voucher");
			            
			            // Codes "0" to "3" map to payment names. An empty value shows the
			            // unknown-payment text, and any other code leaves the label unchanged.
			            if(TextUtils.isEmpty(paystyle)){
			            	tv_orderdetailstobetakenmeals_paymentstyle.setText("未知支付方式");
			            }else{
			            	if("0".equals(paystyle)){
			            		tv_orderdetailstobetakenmeals_paymentstyle.setText("余额支付");
			            	}else if("1".equals(paystyle)){
			            		tv_orderdetailstobetakenmeals_paymentstyle.setText("支付宝支付");
			            	}else if("2".equals(paystyle)){
			            		tv_orderdetailstobetakenmeals_paymentstyle.setText("银联支付");
			            	}else if("3".equals(paystyle)){
			            		tv_orderdetailstobetakenmeals_paymentstyle.setText("微信支付");
			            	}
			            }
			            // Empty dine and order times are written as empty strings, so they replace
			            // any text the layout had.
			            if(TextUtils.isEmpty(dinetime)){
			            	tv_orderdetailstobetakenmeals_eattime.setText("");
			            }else{
			            	tv_orderdetailstobetakenmeals_eattime.setText(dinetime);
			            }
			            if(!TextUtils.isEmpty(fooddept)){
			            	tv_orderdetailstobetakenmeals_dept.setText(fooddept);
			            }else{
			            	tv_orderdetailstobetakenmeals_dept.setText("暂无订单餐饮部信息！");
			            }
			            if(TextUtils.isEmpty(ordertime)){
			            	tv_orderdetailstobetakenmeals_setordertime.setText("");
			            }else{
			            	tv_orderdetailstobetakenmeals_setordertime.setText(ordertime);
			            }
			            // An empty discount is shown as "无", and any other value is shown as
			            // received.
			            if(TextUtils.isEmpty(discount)){
			            	tv_orderdetailstobetakenmeals_discount.setText("无");
			            }else{
			            	tv_orderdetailstobetakenmeals_discount.setText(discount);
			            }
			            if(TextUtils.isEmpty(caseNo)){
			            	tv_orderdetailstobetakenmeals_boxid.setText("暂无该餐位号");
			            }else{
			            	tv_orderdetailstobetakenmeals_boxid.setText(caseNo);
			            }
			            if(TextUtils.isEmpty(orderid)){
			            	tv_orderdetailstobetakenmeals_orderid.setText("暂无该订单号");
			            }else{
			            	tv_orderdetailstobetakenmeals_orderid.setText(orderid);
			            }
			            
			            // The amount is shown with a yuan sign, for example "12.5" becomes
			            // "￥12.5", and an empty amount shows "￥0".
			            if(TextUtils.isEmpty(money)){
			            	tv_orderdetailstobetakenmeals_orderpayment.setText("￥0");
			            }else{
			            	tv_orderdetailstobetakenmeals_orderpayment.setText("￥"+money);
			            }
			            // The count gets the unit "份" appended, for example "3" becomes "3份", and
			            // an empty count shows "0份".
			            if(TextUtils.isEmpty(dishnumber)){
			            	tv_orderdetailstobetakenmeals_ordernumber.setText("0份");
			            }else{
			            	tv_orderdetailstobetakenmeals_ordernumber.setText(dishnumber+"份");
			            }
			            
			            // Cancel is made visible only for status "1" and status "3", and only "1"
			            // also sets its label. An unrecognised status shows its raw text and
			            // leaves the cancel button's visibility unchanged.
			            if("0".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("已完成");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else if("1".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("待付款");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.VISIBLE);
			            	tv_orderdetailstobetakenmeals_cancleorder.setText("取消订单");
			            }else if("2".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("已取消");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else if("3".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("备料中");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.VISIBLE);
			            }else if("4".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("烹饪中");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else if("5".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("送餐中");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else if("6".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("待取餐");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else if("7".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("完成取餐");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else if("8".equals(status)){
			            	tv_orderdetailstobetakenmeals_state.setText("异常消单");
			            	tv_orderdetailstobetakenmeals_cancleorder.setVisibility(View.GONE);
			            }else{
			            	tv_orderdetailstobetakenmeals_state.setText(status);
			            }
			            //仅待付款时显示去支付
			            if("1".equals(status)){
			            	// Shown only for status "1", per the comment above, and hidden for
			            	// every other value, including unknown ones.
			            	tv_orderdetailstobetakenmeals_gotopayment.setVisibility(View.VISIBLE);
			            }else{
			            	tv_orderdetailstobetakenmeals_gotopayment.setVisibility(View.GONE);
			            	
			            }
			            // A missing or empty viewlist adds no rows and skips the adapter refresh.
			            JSONArray viewlist=result_data.optJSONArray("viewlist");
			            if(viewlist!=null&&viewlist.length()!=0){
				            for(int i =0 ;i<viewlist.length();i++){
				            	JSONObject viewlist_data=viewlist.optJSONObject(i);
				            	
				            	// Each item supplies its price, name, count and image, and the
				            	// remaining Foodinfo arguments are empty strings except the last
				            	// one, "2".
				            	String price=viewlist_data.optString("price");
				            	String dishname=viewlist_data.optString("dishname");
				            	String dishnum=viewlist_data.optString("dishnum");
				            	String dishimage=viewlist_data.optString("dishimage");
				       //加数据		            	
				            	mFoodinfos.add(new Foodinfo("", "", "","","" ,dishname, dishimage,price,"", dishnum, "", "","", "", 
			                    		       "", "", "","2"));
				            }
				            // The adapter is notified once after the whole loop rather than once
				            // per item. Rows are appended without clearing, and initData runs only
				            // once, from onCreate.
				            if (mOrderDetailsToBeTakenMealsAdapter != null) {
								mOrderDetailsToBeTakenMealsAdapter.notifyDataSetChanged();
							}
			            }
					}
				}
			}
			});
		
	}

}
