/*
 * Shows the logged-in user's refund records for one of four status codes, ten per page, and opens
 * a detail screen for a tapped record. initData, getData, onPullDownRefresh and OnLoadUpRefresh
 * all send the same queryLogByUser request. Each builds it from the user id, status, pageno and
 * pagesize, encrypts it with DES.encryptDES and passes it to MyHttpUtils.getDESData. On success
 * the callback turns viewlist into RefundRecordInfo rows in mTempRefundRecordInfos and notifies
 * the adapter. initData loads page one at start, getData reloads page one when the status tab
 * changes, onPullDownRefresh reloads page one and OnLoadUpRefresh appends the next page. These
 * paths share pageno, status, isRefresh and isLoadOver.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.RefundRecordAdapter;
import com.garbenor.zsyct.bean.RefundRecordInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.myview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton radio_refundrecord_examining;
	private RadioButton radio_refundrecord_haverefund;
	private RadioButton radio_refundrecord_failed;
	private RadioButton radio_refundrecord_reject;
	private ImageView iv_refundrecord_back;
	private ListViewForScrollView lv_refundrecord;
	/** 我要退款 */
	private TextView tv_refundrecord_rightheadtitle;
	private RefundRecordAdapter mRefundRecordAdapter;
	TApplication mTApplication;
	/**
	 * Backs the list: the adapter is built on it and the item-click handler reads from it by row
	 * position, so rows must stay in display order.
	 */
	private List<RefundRecordInfo> mTempRefundRecordInfos;
	/**
	 * 1-based page number sent to the server; getData and onPullDownRefresh reset it to 1, and
	 * OnLoadUpRefresh raises it, then lowers it again when that load fails.
	 */
	private int pageno = 1;
	/**
	 * Also the end-of-data threshold: a non-empty page with fewer rows than this sets isLoadOver.
	 */
	private int pagesize = 10;
	/** 是否刷新中,默认false,true代表刷新中 */
	private boolean isRefresh = false;
	/** true代表加载完成了，不让用户再刷新了,默认false */
	private boolean isLoadOver = false;
	/** 0：审核中 1：已退款 2退款失败 3：驳回退款 */
	private String status = "0";
	/** 下拉刷新控件 */
	private SwipyRefreshLayout refundrecord_swipyrefreshlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_record);
		mTApplication = (TApplication) getApplication();
		// Created before initView so the adapter and the item-click handler get a non-null list.
		mTempRefundRecordInfos = new ArrayList<RefundRecordInfo>();

		// initView must run first: initListener registers clicks on the views it looks up, and
		// initData's callback needs the adapter it creates.
		initView();
		initListener();
		initData();
	}

	private void initListener() {

		iv_refundrecord_back.setOnClickListener(this);
		radio_refundrecord_examining.setOnClickListener(this);
		radio_refundrecord_haverefund.setOnClickListener(this);
		radio_refundrecord_failed.setOnClickListener(this);
		radio_refundrecord_reject.setOnClickListener(this);
		tv_refundrecord_rightheadtitle.setOnClickListener(this);
	}

	private void initView() {
		radio_refundrecord_examining = (RadioButton) findViewById(R.id.radio_refundrecord_examining);
		radio_refundrecord_haverefund = (RadioButton) findViewById(R.id.radio_refundrecord_haverefund);
		radio_refundrecord_failed = (RadioButton) findViewById(R.id.radio_refundrecord_failed);
		radio_refundrecord_reject = (RadioButton) findViewById(R.id.radio_refundrecord_reject);

		lv_refundrecord = (ListViewForScrollView) findViewById(R.id.lv_refundrecord);
		lv_refundrecord
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(RefundRecordActivity.this,
								RefundRecordDetailsActivity.class);
						// The row position indexes the backing list directly; the detail screen
						// reads this extra under the same "rlid" key.
						i.putExtra("rlid",
								mTempRefundRecordInfos.get(position).getRlid());
						startActivity(i);
					}
				});
		tv_refundrecord_rightheadtitle = (TextView) findViewById(R.id.tv_refundrecord_rightheadtitle);
		refundrecord_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.refundrecord_swipyrefreshlayout);
		iv_refundrecord_back = (ImageView) findViewById(R.id.iv_refundrecord_back);

		mRefundRecordAdapter = new RefundRecordAdapter(mTempRefundRecordInfos,
				this);
		lv_refundrecord.setAdapter(mRefundRecordAdapter);
		refundrecord_swipyrefreshlayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						// Only one swipe load runs at a time; every path of both swipe loads
						// clears isRefresh and the spinner when it ends, and a swipe during a load
						// only shows a toast.
						if (isRefresh == false) {
							isRefresh = true;
							if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
								// 上拉更多
								System.err.println("------上拉更多--------");
								OnLoadUpRefresh();
							} else if (direction == SwipyRefreshLayoutDirection.TOP) {
								// 下拉刷新
								System.err.println("------下拉刷新--------");
								onPullDownRefresh();
							}
						} else {
							UIHelper.showToast(RefundRecordActivity.this,
									"正在加载中...请稍后再试！");
						}
					}
				});
	}

	/**
	 * 上拉加载的
	 */
	protected void OnLoadUpRefresh() {
		// Once a short page has been seen no request is sent, so the flag and spinner are reset
		// here because no callback will do it.
		if (isLoadOver) {
			isRefresh = false;
			refundrecord_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(this, getResources()
					.getString(R.string.load_full));
		} else {
			// Incremented before the request so it names the page being fetched; after a full
			// first page of 10 rows this asks for page 2.
			pageno++;

			// 根据userid分页查询退款流水
			String value = KeyValueAppender
					.build("server", "app/refundlog/queryLogByUser")
					.append("userid", "" + mTApplication.getLoginUid())
					.append("status", status).append("pageno", "" + pageno)
					.append("pagesize", "" + pagesize).done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

				@Override
				public void onResult(boolean isError, Object data) {
					if (isError) {
						// Undo the increment so the next pull-up asks for the same page again.
						pageno--;
						isRefresh = false;
						refundrecord_swipyrefreshlayout.setRefreshing(false);
					} else {
						JSONObject result_data = (JSONObject) data;
						String code;
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}
						if (code.equals("0")) {
							isRefresh = false;
							refundrecord_swipyrefreshlayout.setRefreshing(false);
							JSONArray viewlist = result_data
									.optJSONArray("viewlist");
							// A missing or empty viewlist adds nothing and leaves isLoadOver as it
							// was.
							if (viewlist != null && viewlist.length() != 0) {
								for (int i = 0; i < viewlist.length(); i++) {
									JSONObject viewlist_data = viewlist
											.optJSONObject(i);
									String adddate = viewlist_data
											.optString("adddate");
									String rlid = viewlist_data
											.optString("rlid");
									String refundmoney = viewlist_data
											.optString("refundmoney");
									// Appended, not cleared, so the new page follows the rows
									// already shown; each record gets the status value current
									// when the response arrives.
									mTempRefundRecordInfos
											.add(new RefundRecordInfo(
													refundmoney, rlid, adddate,
													status));
								}
								mRefundRecordAdapter.notifyDataSetChanged();
								// With pagesize 10, a page of 7 rows sets isLoadOver and the next
								// pull-up only shows the load_full toast; a full page of 10 keeps
								// paging open.
								if (viewlist.length() < pagesize) {
									isLoadOver = true;
								} else {
									isLoadOver = false;
								}
							}
						} else {
							// A non-zero code is handled like a failed request and the page number
							// is rolled back.
							pageno--;
							isRefresh = false;
							refundrecord_swipyrefreshlayout.setRefreshing(false);
						}
					}

				}
			});
		}
	}

	/**
	 * 下拉刷新的
	 */
	protected void onPullDownRefresh() {
		// Back to the first page; the old rows stay on screen until a successful response clears
		// them.
		pageno = 1;
		// 根据订单状态查询退款流水
		String value = KeyValueAppender
				.build("server", "app/refundlog/queryLogByUser")
				.append("userid", "" + mTApplication.getLoginUid())
				.append("status", status).append("pageno", "" + pageno)
				.append("pagesize", "" + pagesize).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					isRefresh = false;
					refundrecord_swipyrefreshlayout.setRefreshing(false);
				} else {
					JSONObject result_data = (JSONObject) data;
					String code;
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {
						isRefresh = false;
						refundrecord_swipyrefreshlayout.setRefreshing(false);
						// Cleared only after code "0", so a failed refresh keeps the current list
						// visible.
						mTempRefundRecordInfos.clear();
						JSONArray viewlist = result_data
								.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist
										.optJSONObject(i);
								String adddate = viewlist_data
										.optString("adddate");
								String rlid = viewlist_data.optString("rlid");
								String refundmoney = viewlist_data
										.optString("refundmoney");
								mTempRefundRecordInfos
										.add(new RefundRecordInfo(refundmoney,
												rlid, adddate, status));
							}
							mRefundRecordAdapter.notifyDataSetChanged();
							if (viewlist.length() < pagesize) {
								isLoadOver = true;
							} else {
								isLoadOver = false;
							}
						} else {
							// Notify even when nothing came back, so the cleared list shows as
							// empty.
							mRefundRecordAdapter.notifyDataSetChanged();
						}
					} else {
						isRefresh = false;
						refundrecord_swipyrefreshlayout.setRefreshing(false);
					}
				}

			}
		});

	}

	private void initData() {
		// The dialog is dismissed on both the error and success branches of the callback.
		showDialog("加载中...");
		// 根据订单状态查询退款流水
		String value = KeyValueAppender
				.build("server", "app/refundlog/queryLogByUser")
				.append("userid", "" + mTApplication.getLoginUid())
				.append("status", status).append("pageno", "" + pageno)
				.append("pagesize", "" + pagesize).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					// On error, the string form of data is shown to the user as a toast.
					UIHelper.showToast(RefundRecordActivity.this, data
							.toString());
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
					// Any other code leaves the list as it was, with no message.
					if (code.equals("0")) {
						JSONArray viewlist = result_data
								.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist
										.optJSONObject(i);
								String adddate = viewlist_data
										.optString("adddate");
								String rlid = viewlist_data.optString("rlid");
								String refundmoney = viewlist_data
										.optString("refundmoney");
								mTempRefundRecordInfos
										.add(new RefundRecordInfo(refundmoney,
												rlid, adddate, status));
							}
							mRefundRecordAdapter.notifyDataSetChanged();
							if (viewlist.length() < pagesize) {
								isLoadOver = true;
							} else {
								isLoadOver = false;
							}
						}
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen, the header title opens RefundActivity, and each radio
		// button selects one status code from 0 to 3.
		switch (v.getId()) {
		case R.id.iv_refundrecord_back:
			finish();
			break;
		case R.id.tv_refundrecord_rightheadtitle:
			// 我要退款
			UIHelper.jumptoActivity(this, RefundActivity.class);
			break;
		case R.id.radio_refundrecord_examining:
			// 审核中
			if (!status.equals("0")) {
				status = "0";
				getData();
			}
			break;
		case R.id.radio_refundrecord_haverefund:
			if (!status.equals("1")) {
				// 已退款
				status = "1";
				getData();
			}
			break;
		case R.id.radio_refundrecord_failed:
			if (!status.equals("2")) {
				// 退款失败
				status = "2";
				getData();
			}
			break;
		case R.id.radio_refundrecord_reject:
			if (!status.equals("3")) {
				// 驳回退款
				status = "3";
				getData();
			}
			break;

		}
	}

	/**
	 * Reloads page one for the status just chosen in onClick; unlike the swipe paths it neither
	 * checks nor sets isRefresh, and shows no spinner or dialog.
	 */
	private void getData() {
		pageno = 1;
		// 根据订单状态查询退款流水
		String value = KeyValueAppender
				.build("server", "app/refundlog/queryLogByUser")
				.append("userid", "" + mTApplication.getLoginUid())
				.append("status", status).append("pageno", "" + pageno)
				.append("pagesize", "" + pagesize).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					UIHelper.showToast(RefundRecordActivity.this, data
							.toString());
				} else {
					JSONObject result_data = (JSONObject) data;
					String code;
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {
						// Rows are replaced only on code "0"; on error or any other code the list
						// keeps what it showed before, though status has already changed.
						mTempRefundRecordInfos.clear();
						JSONArray viewlist = result_data
								.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist
										.optJSONObject(i);
								String adddate = viewlist_data
										.optString("adddate");
								String rlid = viewlist_data.optString("rlid");
								String refundmoney = viewlist_data
										.optString("refundmoney");
								mTempRefundRecordInfos
										.add(new RefundRecordInfo(refundmoney,
												rlid, adddate, status));
							}
							// Unlike the other loaders, this one checks the adapter for null
							// before notifying it.
							if (mRefundRecordAdapter!=null) {
								mRefundRecordAdapter.notifyDataSetChanged();
							}
							if (viewlist.length() < pagesize) {
								isLoadOver = true;
							} else {
								isLoadOver = false;
							}
						} else {
							// An empty result still notifies, so the cleared list shows no rows.
							if (mRefundRecordAdapter!=null) {
								mRefundRecordAdapter.notifyDataSetChanged();
							}
						}
					}
				}

			}

		});

	}

}
