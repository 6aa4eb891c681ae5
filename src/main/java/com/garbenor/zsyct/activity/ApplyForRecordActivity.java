/*
 * Shows a merchant's withdrawal request log as one list with two tabs, the status "0" records and
 * the status "1" records, each fetched page by page from the same server endpoint. Each request
 * string is built from key/value pairs, DES-encrypted and sent through MyHttpUtils. Every
 * "viewlist" entry in the JSON reply becomes an ApplyForRecordInfo appended to that tab's own
 * list. The adapter is bound to a third list that is refilled from whichever tab list matches
 * currentCheckRadioid, so switching tabs sends no request. A swipe at the top reloads page 1 of
 * the current tab, a swipe at the bottom fetches its next page, and the isRefresh flag lets only
 * one swipe request run at a time.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.ApplyForRecordAdapter;
import com.garbenor.zsyct.bean.ApplyForRecordInfo;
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
 * 申请提现记录页 （已处理、已支付）
 */
public class ApplyForRecordActivity extends BaseActivity implements View.OnClickListener {
	private ListViewForScrollView lv_applyforrecord;
	private ImageView iv_applyforrecord_back;
	private ApplyForRecordAdapter mApplyForRecordAdapter;
	/**
	 * Rows of the status "0" tab in server order; load-more appends pages to it, and a successful
	 * pull-down refresh clears it first.
	 */
	private List<ApplyForRecordInfo> mApplyForRecordInfo1;
	/**
	 * Rows of the status "1" tab, kept the same way as mApplyForRecordInfo1.
	 */
	private List<ApplyForRecordInfo> mApplyForRecordInfo2;
	/**
	 * The only list the adapter reads; it is cleared and refilled from mApplyForRecordInfo1 or
	 * mApplyForRecordInfo2 when that tab's data changes while selected or when the tab is
	 * switched.
	 */
	private List<ApplyForRecordInfo> mTempApplyForRecordInfo;
	private SwipyRefreshLayout applyforrecord_swipyrefreshlayout;//下拉刷新
	private RadioButton radio_applyforrecord_havemake,radio_applyforrecord_havapayment;
	
	private String merchantid;
	/**
	 * Any value other than 1 or 2 makes the item click, load-more and refresh switches do nothing.
	 */
	private int currentCheckRadioid=1;//1--已处理，2--已支付 /在切换RadioButton时判断刷新哪个item列表
	/**
	 * Set in onRefresh before a swipe request starts and cleared, together with stopping the
	 * spinner, on each callback path of the load-more and refresh requests; while true, further
	 * swipes are ignored.
	 */
	private boolean isRefresh = false;//标记刷新状态
	/**
	 * Becomes true when a page returns fewer than numPageSize rows, after which load-more only
	 * shows a toast instead of sending a request.
	 */
	private boolean isLoadOverHaveHandle = false;//标记是否加载完全所有数据 已处理界面
	private boolean isLoadOverHavePayment = false;//标记是否加载完全所有数据 已支付界面
	
	private int numPageHaveHandle = 1;//已处理界面页码
	/**
	 * Sent as pagesize and also used as the end threshold: with 10, a reply of 7 rows marks the
	 * tab complete, while a reply of 10 leaves it open.
	 */
	private int numPageSize = 10;//相关页面每次加载数据条数
	private int numPageHavePayment = 1;//已支付界面页码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for_record);
		
		// Created before initView, because the adapter is constructed around
		// mTempApplyForRecordInfo.
		mApplyForRecordInfo1= new ArrayList<ApplyForRecordInfo>();
		mApplyForRecordInfo2= new ArrayList<ApplyForRecordInfo>();
		mTempApplyForRecordInfo= new ArrayList<ApplyForRecordInfo>();
		
		//获取商户id
		Bundle mBundle = getIntent().getExtras();
		// Without extras, merchantid stays null and is still appended to every request.
		if(mBundle != null){
			merchantid = mBundle.getString("merchantid");
		}
		
		initView();
		// Requests only the first status "0" page here; the first status "1" page is requested
		// from that request's success callback.
		initHaveHandleData();
	}
	/**
	 * 请求已支付数据
	 */
	private void initHavePayData(){
		String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/querylogBylStatusList")
				.append("merchantid", merchantid)
				.append("status", "1")
				.append("pageno", numPageHavePayment+"")
				.append("pagesize", numPageSize+"")
				.done();
		// On error this callback does nothing, so the status "1" list simply stays as it was.
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				if(!isError){
					JSONObject result_data = (JSONObject) data;
					// optString does not return "0" for an absent key, so a missing code is
					// treated like any other failure code.
					String code = result_data.optString("code")==null?"1":result_data.optString("code");
					if(code.equals("0")){
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						// An empty first page returns early and leaves isLoadOverHavePayment at
						// false.
						if(viewlist == null||viewlist.length() == 0)
							return;
						for(int i = 0;i<viewlist.length();i++){
							JSONObject viewlist_data = viewlist.optJSONObject(i);
							String applyfordate = viewlist_data.optString("adddate");
							String applyforamount = viewlist_data.optString("money");
							String mwid = viewlist_data.optString("mwid");
							// Rows go only into the tab list, not into the shown list, so they
							// appear once the user switches to the status "1" tab.
							mApplyForRecordInfo2.add(new ApplyForRecordInfo(applyfordate, applyforamount, mwid));
						}
						if(viewlist.length()<numPageSize){
							isLoadOverHavePayment = true;
						}else{
							isLoadOverHavePayment = false;
						}
					}
				}
			}
		});
	}
	/**
	 * 请求已处理数据
	 */
	private void initHaveHandleData(){
		// The dialog is dismissed in both callback branches before any parsing.
		showDialog("加载中...");
		String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/querylogBylStatusList")
				.append("merchantid", merchantid)
				.append("status", "0")
				.append("pageno", numPageHaveHandle+"")
				.append("pagesize", numPageSize+"")
				.done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				if(isError){
					UIHelper.showToast(ApplyForRecordActivity.this, data.toString());
					dismissDialog();
				}else{
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
					String code = result_data.optString("code")==null?"1":result_data.optString("code");
					if(code.equals("0")){
						// Chained before parsing, so the status "1" request is sent even when the
						// status "0" page is empty; it is never sent after an error or a non-"0"
						// code.
						initHavePayData();
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if(viewlist == null||viewlist.length() == 0)
							return;
						for(int i = 0;i<viewlist.length();i++){
							JSONObject viewlist_data = viewlist.optJSONObject(i);
							String applyfordate = viewlist_data.optString("adddate");
							String applyforamount = viewlist_data.optString("money");
							String mwid = viewlist_data.optString("mwid");
							mApplyForRecordInfo1.add(new ApplyForRecordInfo(applyfordate, applyforamount, mwid));
						}
						// Copies into the shown list only while the status "0" tab is selected;
						// otherwise the rows wait in mApplyForRecordInfo1.
						if(currentCheckRadioid == 1){
							mTempApplyForRecordInfo.addAll(mApplyForRecordInfo1);
							mApplyForRecordAdapter.notifyDataSetChanged();
						}
						
						if(viewlist.length()<numPageSize){
							isLoadOverHaveHandle = true;
						}else{
							isLoadOverHaveHandle = false;
						}
					}
				}
			}
		});
	}
	
	private void initView() {
		lv_applyforrecord = (ListViewForScrollView) findViewById(R.id.lv_applyforrecord);
		iv_applyforrecord_back = (ImageView) findViewById(R.id.iv_applyforrecord_back);
		applyforrecord_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.applyforrecord_swipyrefreshlayout);
		
		radio_applyforrecord_havemake = (RadioButton) findViewById(R.id.radio_applyforrecord_havemake);
		radio_applyforrecord_havapayment = (RadioButton) findViewById(R.id.radio_applyforrecord_havapayment);
		
		// The adapter keeps this list object; later code mutates it in place and calls
		// notifyDataSetChanged rather than replacing it.
		mApplyForRecordAdapter = new ApplyForRecordAdapter(mTempApplyForRecordInfo,this);
		lv_applyforrecord.setAdapter(mApplyForRecordAdapter);
		lv_applyforrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The clicked position is looked up in the current tab's list at the same index,
				// which lines up with the shown list because that list is a copy of it.
				switch (currentCheckRadioid) {
				case 1:
					Intent intent1 = new Intent(ApplyForRecordActivity.this,ApplyForRecordDetailsActivity.class);
					intent1.putExtra("mwid", ""+mApplyForRecordInfo1.get(position).getMwid());
					intent1.putExtra("merchantid", merchantid);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(ApplyForRecordActivity.this,ApplyForRecordDetailsActivity.class);
					intent2.putExtra("mwid", (mApplyForRecordInfo2.get(position).getMwid()));
					intent2.putExtra("merchantid", merchantid);
					startActivity(intent2);
					break;
				default:
					break;
				}
			}
		});
		
		radio_applyforrecord_havapayment.setOnClickListener(this);
		radio_applyforrecord_havemake.setOnClickListener(this);
		iv_applyforrecord_back.setOnClickListener(this);
		
		applyforrecord_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Drops a swipe that arrives while an earlier one is still waiting for its reply.
				if(!isRefresh){
					isRefresh = true;
					if(direction == SwipyRefreshLayoutDirection.BOTTOM){
						System.err.println("------上拉更多--------");
						OnLoadUpRefresh();
					}else if(direction==SwipyRefreshLayoutDirection.TOP){
						System.err.println("------下拉刷新--------");
						onPullDownRefresh();
					}
				}
			}
		});
	}
	/**
	 * 上拉更多
	 */
	protected void OnLoadUpRefresh() {
		// Routes load-more to the selected tab, each of which keeps its own page number and end
		// flag.
		switch (currentCheckRadioid) {
		case 1:
			OnHaveHandleLoadUpRefresh();
			break;
		case 2:
			OnHavePaymentLoadUpRefresh();
			break;
		default:
			break;
		}
	}
	/**
	 * 上拉已处理更多
	 */
	private void OnHaveHandleLoadUpRefresh() {
		// Already complete: stops the spinner and shows a toast without contacting the server.
		if(isLoadOverHaveHandle){
			isRefresh = false;
			applyforrecord_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(ApplyForRecordActivity.this, getResources().getString(R.string.load_full));
		}else{
			// The page number is raised before the request; error and failure-code paths lower it
			// again, so with page 2 a failed request goes 2 → 3 → 2 and the next swipe asks for
			// page 3 again.
			numPageHaveHandle++;
			String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/querylogBylStatusList")
					.append("merchantid", merchantid)
					.append("status", "0")
					.append("pageno", numPageHaveHandle+"")
					.append("pagesize", numPageSize+"")
					.done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
				@Override
				public void onResult(boolean isError, Object data) {
					if(isError){
						numPageHaveHandle = numPageHaveHandle - 1;
						isRefresh = false;
						applyforrecord_swipyrefreshlayout.setRefreshing(false);
					}else{
						JSONObject result_data = (JSONObject) data;
						String code = result_data.optString("code")==null?"1":result_data.optString("code");
						if(code.equals("0")){
							JSONArray viewlist = result_data.optJSONArray("viewlist");
							// An empty reply stops the spinner but keeps the raised page number
							// and leaves isLoadOverHaveHandle unchanged.
							if(viewlist == null||viewlist.length() == 0){
								isRefresh = false;
								applyforrecord_swipyrefreshlayout.setRefreshing(false);
								return;
							}
							for(int i = 0;i<viewlist.length();i++){
								JSONObject viewlist_data = viewlist.optJSONObject(i);
								String applyfordate = viewlist_data.optString("adddate");
								String applyforamount = viewlist_data.optString("money");
								String mwid = viewlist_data.optString("mwid");
								mApplyForRecordInfo1.add(new ApplyForRecordInfo(applyfordate, applyforamount, mwid));
							}
							if(viewlist.length()<numPageSize){
								isLoadOverHaveHandle = true;
							}else{
								isLoadOverHaveHandle = false;
							}
							// Rebuilds the shown list from the whole tab list, so earlier pages
							// stay and the new rows end up last; if the other tab is selected, the
							// rows only wait in mApplyForRecordInfo1.
							if(currentCheckRadioid == 1){
								mTempApplyForRecordInfo.clear();
								mTempApplyForRecordInfo.addAll(mApplyForRecordInfo1);
								mApplyForRecordAdapter.notifyDataSetChanged();
							}
							
							isRefresh = false;
							applyforrecord_swipyrefreshlayout.setRefreshing(false);
						}else{
							// A non-"0" code rolls the page back just as a transport error does.
							numPageHaveHandle = numPageHaveHandle - 1;
							isRefresh = false;
							applyforrecord_swipyrefreshlayout.setRefreshing(false);
						}
					}
				}
			});
		}
	}
	/**
	 * 上拉已支付更多
	 */
	private void OnHavePaymentLoadUpRefresh() {
		// Same end check as the status "0" tab, using the status "1" flag.
		if(isLoadOverHavePayment){
			isRefresh = false;
			applyforrecord_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(ApplyForRecordActivity.this, getResources().getString(R.string.load_full));
		}else{
			// Raised before the request and lowered again on error or on a non-"0" code, as on the
			// status "0" tab.
			numPageHavePayment++;
			String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/querylogBylStatusList")
					.append("merchantid", merchantid)
					.append("status", "1")
					.append("pageno", numPageHavePayment+"")
					.append("pagesize", numPageSize+"")
					.done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
				@Override
				public void onResult(boolean isError, Object data) {
					if(isError){
						numPageHavePayment = numPageHavePayment - 1;
						isRefresh = false;
						applyforrecord_swipyrefreshlayout.setRefreshing(false);
					}else{
						JSONObject result_data = (JSONObject) data;
						String code = result_data.optString("code")==null?"1":result_data.optString("code");
						if(code.equals("0")){
							JSONArray viewlist = result_data.optJSONArray("viewlist");
							if(viewlist == null||viewlist.length() == 0){
								isRefresh = false;
								applyforrecord_swipyrefreshlayout.setRefreshing(false);
								return;
							}
							for(int i = 0;i<viewlist.length();i++){
								JSONObject viewlist_data = viewlist.optJSONObject(i);
								String applyfordate = viewlist_data.optString("adddate");
								String applyforamount = viewlist_data.optString("money");
								String mwid = viewlist_data.optString("mwid");
								mApplyForRecordInfo2.add(new ApplyForRecordInfo(applyfordate, applyforamount, mwid));
							}
							if(viewlist.length()<numPageSize){
								isLoadOverHavePayment = true;
							}else{
								isLoadOverHavePayment = false;
							}
							// Shown only while the status "1" tab is selected; otherwise the rows
							// are kept in mApplyForRecordInfo2.
							if(currentCheckRadioid == 2){
								mTempApplyForRecordInfo.clear();
								mTempApplyForRecordInfo.addAll(mApplyForRecordInfo2);
								mApplyForRecordAdapter.notifyDataSetChanged();
							}
							
							isRefresh = false;
							applyforrecord_swipyrefreshlayout.setRefreshing(false);
						}else{
							numPageHavePayment = numPageHavePayment - 1;
							isRefresh = false;
							applyforrecord_swipyrefreshlayout.setRefreshing(false);
						}
					}
				}
			});
		}
	}
	/**
	 * 下拉刷新
	 */
	protected void onPullDownRefresh() {
		// Routes the top swipe to the selected tab's page-1 reload.
		switch (currentCheckRadioid) {
		case 1:
			onHaveHandlePullDownRefresh();
			break;
		case 2:
			onHavePaymentPullDownRefresh();
			break;
		default:
			break;
		}
	}
	/**
	 * 下拉已处理刷新
	 */
	private void onHaveHandlePullDownRefresh() {
		// Reset before the request is built, so pageno is always 1 here even after several
		// load-more pages.
		numPageHaveHandle = 1;//重置页码（表示再次加载首个页面）
		String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/querylogBylStatusList")
				.append("merchantid", merchantid)
				.append("status", "0")
				.append("pageno", numPageHaveHandle+"")
				.append("pagesize", numPageSize+"")
				.done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				if(isError){
					isRefresh = false;
					applyforrecord_swipyrefreshlayout.setRefreshing(false);
				}else{
					JSONObject result_data = (JSONObject) data;
					String code = result_data.optString("code")==null?"1":result_data.optString("code");
					if(code.equals("0")){
						// Cleared only after a success code, so on error or a failure code the old
						// rows stay on screen.
						mApplyForRecordInfo1.clear();
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						// An empty first page leaves the tab list empty and empties the shown list
						// if this tab is selected; the end flag keeps its previous value.
						if(viewlist == null||viewlist.length() == 0){
							if(currentCheckRadioid == 1){
								mTempApplyForRecordInfo.clear();
								mApplyForRecordAdapter.notifyDataSetChanged();
							}
							isRefresh = false;
							applyforrecord_swipyrefreshlayout.setRefreshing(false);
							return;
						}
						for(int i = 0;i<viewlist.length();i++){
							JSONObject viewlist_data = viewlist.optJSONObject(i);
							String applyfordate = viewlist_data.optString("adddate");
							String applyforamount = viewlist_data.optString("money");
							String mwid = viewlist_data.optString("mwid");
							mApplyForRecordInfo1.add(new ApplyForRecordInfo(applyfordate, applyforamount, mwid));
						}
						// Recomputed from the fresh first page, so a tab marked complete can be
						// loaded further again after a refresh that returns a full page.
						if(viewlist.length()<numPageSize){
							isLoadOverHaveHandle = true;
						}else{
							isLoadOverHaveHandle = false;
						}
						if(currentCheckRadioid == 1){
							mTempApplyForRecordInfo.clear();
							mTempApplyForRecordInfo.addAll(mApplyForRecordInfo1);
							mApplyForRecordAdapter.notifyDataSetChanged();
						}
						
						isRefresh = false;
						applyforrecord_swipyrefreshlayout.setRefreshing(false);
					}else{
						isRefresh = false;
						applyforrecord_swipyrefreshlayout.setRefreshing(false);
					}
				}
			}
		});
	}
	/**
	 * 下拉已支付刷新
	 */
	private void onHavePaymentPullDownRefresh() {
		// Reset before building the request, as on the status "0" tab.
		numPageHavePayment = 1;//重置页码（表示再次加载首个页面）
		String value = KeyValueAppender.build("server", "app/merchantwithdrawallog/querylogBylStatusList")
				.append("merchantid", merchantid)
				.append("status", "1")
				.append("pageno", numPageHavePayment+"")
				.append("pagesize", numPageSize+"")
				.done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				if(isError){
					isRefresh = false;
					applyforrecord_swipyrefreshlayout.setRefreshing(false);
				}else{
					JSONObject result_data = (JSONObject) data;
					String code = result_data.optString("code")==null?"1":result_data.optString("code");
					if(code.equals("0")){
						// Cleared only once the reply has a success code, so failures keep the old
						// status "1" rows.
						mApplyForRecordInfo2.clear();
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						// Empties the shown list only when the status "1" tab is selected; the end
						// flag is left as it was.
						if(viewlist == null||viewlist.length() == 0){
							if(currentCheckRadioid == 2){
								mTempApplyForRecordInfo.clear();
								mApplyForRecordAdapter.notifyDataSetChanged();
							}
							isRefresh = false;
							applyforrecord_swipyrefreshlayout.setRefreshing(false);
							return;
						}
						for(int i = 0;i<viewlist.length();i++){
							JSONObject viewlist_data = viewlist.optJSONObject(i);
							String applyfordate = viewlist_data.optString("adddate");
							String applyforamount = viewlist_data.optString("money");
							String mwid = viewlist_data.optString("mwid");
							mApplyForRecordInfo2.add(new ApplyForRecordInfo(applyfordate, applyforamount, mwid));
						}
						if(viewlist.length()<numPageSize){
							isLoadOverHavePayment = true;
						}else{
							isLoadOverHavePayment = false;
						}
						if(currentCheckRadioid == 2){
							mTempApplyForRecordInfo.clear();
							mTempApplyForRecordInfo.addAll(mApplyForRecordInfo2);
							mApplyForRecordAdapter.notifyDataSetChanged();
						}
						
						isRefresh = false;
						applyforrecord_swipyrefreshlayout.setRefreshing(false);
					}else{
						isRefresh = false;
						applyforrecord_swipyrefreshlayout.setRefreshing(false);
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the back button and the two tab buttons are handled; any other view falls to
		// default and is ignored.
		switch (v.getId()) {
		case R.id.iv_applyforrecord_back:
			finish();
			break;
		case R.id.radio_applyforrecord_havemake://已处理
			// Switching copies the rows already stored for the tab and sends no request; tapping
			// the tab that is already selected changes nothing.
			if(currentCheckRadioid != 1){
				currentCheckRadioid = 1;
				mTempApplyForRecordInfo.clear();
				mTempApplyForRecordInfo.addAll(mApplyForRecordInfo1);
				mApplyForRecordAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.radio_applyforrecord_havapayment://已支付
			// Shows the stored status "1" rows, including any that initHavePayData loaded while
			// the status "0" tab was showing.
			if(currentCheckRadioid != 2){
				currentCheckRadioid = 2;
				mTempApplyForRecordInfo.clear();
				mTempApplyForRecordInfo.addAll(mApplyForRecordInfo2);
				mApplyForRecordAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
