/*
 * Shows the logged-in user's consumption records as a paged list. initData loads the first page
 * behind a progress dialog; afterwards a SwipyRefreshLayout calls onPullDownRefresh from the top,
 * which restarts at page 1 and replaces the rows, or OnLoadUpRefresh from the bottom, which
 * fetches the next page and appends it. All three send the same queryLogByUser request,
 * DES-encrypted through MyHttpUtils.getDESData, and turn each "viewlist" element into a
 * ConsumptionRecordInfo in the one list the adapter displays. pageno, isRefresh and isLoadOver are
 * state shared by these paths: isRefresh blocks overlapping swipes, and isLoadOver stops page
 * requests once a page returns fewer than pagesize items.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.ConsumptionRecordAdapter;
import com.garbenor.zsyct.bean.ConsumptionRecordInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消费记录
 * 
 */
public class ConsumptionRecordActivity extends BaseActivity {

	TApplication mTApplication;

	private ImageView iv_consumptionrecord_back;
	private ListView lv_consumptionrecord;
	private SwipyRefreshLayout consumptionrecord_swipyrefreshlayout;

	/**
	 * Page number last requested, starting at 1; load-more increments it before sending and steps
	 * it back when the request fails or the server code is not "0", so the next swipe asks for the
	 * same page again.
	 */
	private int pageno = 1;
	/**
	 * Page size sent to the server and the end-of-data threshold: a page of 7 with size 10 sets
	 * isLoadOver, while a full page of 10 clears it.
	 */
	private int pagesize = 10;
	private List<ConsumptionRecordInfo> mConsumptionRecordInfos;
	private ConsumptionRecordAdapter mConsumptionRecordAdapter;
	/**
	 * True from the start of a swipe until its callback or the isLoadOver shortcut clears it;
	 * while set, further swipes only show a "loading" toast.
	 */
	private boolean isRefresh = false;
	private boolean isLoadOver = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption_record);

		mTApplication = (TApplication) getApplication();

		// The adapter is given this same list object, so later clear and add calls followed by
		// notifyDataSetChanged update the screen; assigning a new list would leave the adapter
		// showing the old one.
		mConsumptionRecordInfos = new ArrayList<ConsumptionRecordInfo>();
		mConsumptionRecordAdapter = new ConsumptionRecordAdapter(mConsumptionRecordInfos, this);
		lv_consumptionrecord = (ListView) findViewById(R.id.lv_consumptionrecord);

		consumptionrecord_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.consumptionrecord_swipyrefreshlayout);
		// 下拉刷新 / 上拉加载
		consumptionrecord_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// The flag is raised before any request goes out, so every completion path in the
				// two handlers has to lower it again or swiping stays blocked.
				if (isRefresh == false) {
					isRefresh = true;
					if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
						System.err.println("------上拉更多--------");
						OnLoadUpRefresh();

					} else if (direction == SwipyRefreshLayoutDirection.TOP) {

						System.err.println("------下拉刷新--------");
						onPullDownRefresh();
					}
				} else {
					UIHelper.showToast(ConsumptionRecordActivity.this, "正在加载中...请稍后再试！");
				}
			}
		});

		iv_consumptionrecord_back = (ImageView) findViewById(R.id.iv_consumptionrecord_back);
		iv_consumptionrecord_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_consumptionrecord.setAdapter(mConsumptionRecordAdapter);
		initData();
	}

	// 刷新
	protected void onPullDownRefresh() {

		// Restarts paging at page 1; the old rows are cleared only after a successful reply, so a
		// failed refresh keeps them visible.
		pageno = 1;

		// 拼接数据
		String value = KeyValueAppender.build("server", "app/userconsumption/queryLogByUser").append("userid", "" + mTApplication.getLoginUid())
				.append("pageno", "" + pageno).append("pagesize", "" + pagesize).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					isRefresh = false;
					consumptionrecord_swipyrefreshlayout.setRefreshing(false);
				} else {
					isRefresh = false;
					consumptionrecord_swipyrefreshlayout.setRefreshing(false);
					JSONObject result_data = (JSONObject) data;
					String code;
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}

					// On success with items the list is rebuilt from scratch; with an empty or
					// missing array it stays cleared and the adapter is notified so nothing is
					// shown, while isLoadOver keeps its previous value.
					if (code.equals("0")) {
						mConsumptionRecordInfos.clear();
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist.optJSONObject(i);
								String adddate = viewlist_data.optString("adddate");
								String voucher = viewlist_data.optString("voucher");
								String consumption = viewlist_data.optString("consumption");
								mConsumptionRecordInfos.add(new ConsumptionRecordInfo(adddate, consumption, voucher));
							}
							mConsumptionRecordAdapter.notifyDataSetChanged();
							if (viewlist.length() < pagesize) {
								isLoadOver = true;
							} else {
								isLoadOver = false;
							}
						} else {
							mConsumptionRecordAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	// 加载
	protected void OnLoadUpRefresh() {

		// At the end of data no request is made, so this branch must clear the flag and the
		// spinner itself because no callback will.
		if (isLoadOver) {
			isRefresh = false;
			consumptionrecord_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(ConsumptionRecordActivity.this, getResources().getString(R.string.load_full));
		} else {
			// Example: after the first load returned 10 rows, this asks for page 2; if that call
			// errors, pageno goes back to 1.
			pageno = pageno + 1;

			// 拼接数据
			String value = KeyValueAppender.build("server", "app/userconsumption/queryLogByUser").append("userid", "" + mTApplication.getLoginUid())
					.append("pageno", "" + pageno).append("pagesize", "" + pagesize).done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

				@Override
				public void onResult(boolean isError, Object data) {
					if (isError) {
						pageno = pageno - 1;
						isRefresh = false;
						consumptionrecord_swipyrefreshlayout.setRefreshing(false);
					} else {
						isRefresh = false;
						consumptionrecord_swipyrefreshlayout.setRefreshing(false);
						JSONObject result_data = (JSONObject) data;
						String code;
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}

						if (code.equals("0")) {
							JSONArray viewlist = result_data.optJSONArray("viewlist");
							if (viewlist != null && viewlist.length() != 0) {
								for (int i = 0; i < viewlist.length(); i++) {
									JSONObject viewlist_data = viewlist.optJSONObject(i);
									String adddate = viewlist_data.optString("adddate");
									String voucher = viewlist_data.optString("voucher");
									String consumption = viewlist_data.optString("consumption");
									mConsumptionRecordInfos.add(new ConsumptionRecordInfo(adddate, consumption, voucher));
								}
								mConsumptionRecordAdapter.notifyDataSetChanged();
								if (viewlist.length() < pagesize) {
									isLoadOver = true;
								} else {
									isLoadOver = false;
								}
							} else {
								mConsumptionRecordAdapter.notifyDataSetChanged();
							}
						} else {
							pageno = pageno - 1;
						}
					}
				}
			});
		}
	}

	/**
	 * First load using pageno's starting value 1; rows are appended to the still-empty list.
	 * Unlike the swipe handlers it opens a blocking dialog, shows transport errors as a toast, and
	 * does not touch isRefresh.
	 */
	private void initData() {

		showDialog("加载中...");

		// 拼接数据
		String value = KeyValueAppender.build("server", "app/userconsumption/queryLogByUser").append("userid", "" + mTApplication.getLoginUid())
				.append("pageno", "" + pageno).append("pagesize", "" + pagesize).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					UIHelper.showToast(ConsumptionRecordActivity.this, data.toString());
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

					if (code.equals("0")) {
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist.optJSONObject(i);
								String adddate = viewlist_data.optString("adddate");
								String voucher = viewlist_data.optString("voucher");
								String consumption = viewlist_data.optString("consumption");
								mConsumptionRecordInfos.add(new ConsumptionRecordInfo(adddate, consumption, voucher));
							}
							mConsumptionRecordAdapter.notifyDataSetChanged();
							// Same end-of-data rule as the swipe handlers, so a short first page
							// already blocks load-more requests.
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
}
