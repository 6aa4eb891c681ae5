/*
 * Shows the user's orders with status Contant.STATUS_MY_ORDER_SUCCESS as a paged list that can be
 * swiped to refresh, loaded from app/dishorder/queryDishorderList with DES-encrypted parameters.
 * onStart and a top swipe reload page 1 through onPullDownRefresh, and a bottom swipe fetches the
 * next page through OnLoadUpRefresh. Both callbacks turn the JSON viewlist into ToBeTakenMealInfo
 * rows in mToBeTakenMealInfos, the same list the adapter shows, then notify the adapter. numPage,
 * isRefresh and isLoadOver carry paging and busy state between requests, and tapping a row opens
 * the order's detail screen with its orderid.
 */
package com.garbenor.zsyct.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.OrderDetailsToBeTakenMealsActivity;
import com.garbenor.zsyct.adapter.ToBeTakenMealAdapter;
import com.garbenor.zsyct.bean.ToBeTakenMealInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HaveSuccessFragment extends Fragment {
	private SwipyRefreshLayout tobetakenmeal_swipyrefreshlayout;
	/**
	 * Set in onCreate; supplies getLoginUid for the userid parameter of both requests.
	 */
	TApplication mApplication;
	/**
	 * Kept across onCreateView calls, so the layout is inflated and the swipe listener attached
	 * only once, and the same view is returned when the fragment's view is rebuilt.
	 */
	View contextView;

	// 订单列表
	private ListView lv_tobetakenmeal;

	// 列表适配器
	private ToBeTakenMealAdapter mToBeTakenMealAdapter;
	/**
	 * The adapter holds this same list object, so rows are added or cleared here and then
	 * notifyDataSetChanged is called; the list is never replaced.
	 */
	private List<ToBeTakenMealInfo> mToBeTakenMealInfos;

	// 上啦刷新
	private int numPage = 1;
	/**
	 * Sent as pagesize, and also the test for the last page: a page with fewer rows than this sets
	 * isLoadOver.
	 */
	private int numPageSize = 10;
	/**
	 * True while a request is in flight. onStart and the swipe listener set it; each callback, or
	 * a load-more that stops at isLoadOver, clears it. A swipe while it is true only shows a
	 * toast.
	 */
	private boolean isRefresh = false;
	/**
	 * Set once a page comes back short or empty. Only a later full page clears it.
	 */
	private boolean isLoadOver = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the app's Application class to be TApplication, or this cast throws.
		mApplication = (TApplication) getActivity().getApplication();
		initData();
		Log.e("-----HaveSuccessFragmentCreate--------------",
				"THaveSuccessFragmentCreate");
	}

	private void initData() {
		// Created here in onCreate, before onCreateView builds the adapter, so the adapter always
		// receives a non-null list.
		mToBeTakenMealInfos = new ArrayList<ToBeTakenMealInfo>();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("-----HaveSuccessFragmentCreateView--------------",
				"HaveSuccessFragmentnCreateView");
		if (contextView == null) {

			contextView = inflater.inflate(R.layout.fragment_to_be_taken_meal,
					container, false);
			
			lv_tobetakenmeal = (ListView) contextView
					.findViewById(R.id.lv_tobetakenmeal);

			tobetakenmeal_swipyrefreshlayout = (SwipyRefreshLayout) contextView
					.findViewById(R.id.tobetakenmeal_swipyrefreshlayout);
			tobetakenmeal_swipyrefreshlayout
					.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh(SwipyRefreshLayoutDirection direction) {

							// Prevents overlapping requests, which could increment numPage twice
							// or mix rows from two responses.
							if (!isRefresh) {
								isRefresh = true;
								if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
									System.err.println("------上拉更多--------");
									OnLoadUpRefresh();
								} else {
									if (direction == SwipyRefreshLayoutDirection.TOP) {
										System.err.println("------下拉刷新--------");
										onPullDownRefresh();
									}
								}
							} else {
								UIHelper.showToast(getActivity(),
										"正在加载中...请稍后再试！");
							}

						}
					});
		}

		// 默认第一次进入满足这个判断条件
		if (mToBeTakenMealAdapter == null) {
			// Built only once per fragment instance, around the shared list, and the click
			// listener is attached at the same time.
			mToBeTakenMealAdapter = new ToBeTakenMealAdapter(
					mToBeTakenMealInfos, getActivity());
			lv_tobetakenmeal.setAdapter(mToBeTakenMealAdapter);
			lv_tobetakenmeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(getActivity(),
							OrderDetailsToBeTakenMealsActivity.class);
					// The position indexes mToBeTakenMealInfos directly, so the list must stay in
					// the order the adapter shows it.
					intent.putExtra("orderid", ""
							+ mToBeTakenMealInfos.get(arg2).getOrderid());
					getActivity().startActivity(intent);
				}
			});
		}

		return contextView;
	}

	/**
	 * 上啦加载更多
	 */
	protected void OnLoadUpRefresh() {
		// At the last page no request is sent; the busy flag and spinner are reset here because no
		// callback will run to do it.
		if (isLoadOver) {
			isRefresh = false;
			tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(getActivity(),
					getResources().getString(R.string.load_full));
		} else {

			// Incremented before the request and undone if it fails. For example, page 2 becomes 3
			// for the request, and after an error or a non-"0" code it returns to 2, so the next
			// swipe retries page 3.
			numPage += 1;
			// 请求数据
			String param = KeyValueAppender
					.build("server", "app/dishorder/queryDishorderList")
					.append("userid", "" + mApplication.getLoginUid())
					.append("status", Contant.STATUS_MY_ORDER_SUCCESS)
					.append("pageno", "" + numPage)
					.append("pagesize", "" + numPageSize)
					.done();
			MyHttpUtils.getDESData(DES.encryptDES(param), new CallBack() {
				@Override
				public void onResult(boolean isError, Object data) {
					Log.e("ToBeTakenMealFragmentinitData------>",
							"" + data.toString());
					if (isError) {
						numPage -= 1;
						isRefresh = false;
						tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
					} else {
						JSONObject result_data = (JSONObject) data;
						String code;
						if (result_data.optString("code") == null) {
							code = "1";
						} else {
							code = result_data.optString("code");
						}
						// Runs for every parsed response, whatever its code, so the spinner and
						// busy flag never stay stuck after a reply.
						isRefresh = false;
						tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
						// Only code "0" counts as success. Any other code rolls the page back as
						// an error does.
						if (code.equals("0")) {
							JSONArray viewlist = result_data
									.optJSONArray("viewlist");
							if (viewlist != null && viewlist.length() != 0) {
								for (int i = 0; i < viewlist.length(); i++) {
									JSONObject viewlist_data = viewlist
											.optJSONObject(i);
									String orderid = viewlist_data
											.optString("orderid");
									String status = viewlist_data
											.optString("status");
									// Rows loaded by paging get this fixed caseNo label. Pull-down
									// rows read caseNo from the JSON instead.
									String caseNo = "已结束取餐";
									String dishname = viewlist_data
											.optString("dishname");
									String money = viewlist_data
											.optString("money");
									String discount = viewlist_data
											.optString("discount");
									String ordertime = viewlist_data
											.optString("ordertime");
									String dinetime = viewlist_data
											.optString("dinetime");

									// The currency suffix is appended to the raw string, so money
									// "12.5" is stored as "12.5元".
									mToBeTakenMealInfos
											.add(new ToBeTakenMealInfo(orderid,
													status, "" + money + "元",
													ordertime, caseNo, dishname,
													discount, dinetime));

								}
								if (mToBeTakenMealAdapter != null) {
									mToBeTakenMealAdapter
											.notifyDataSetChanged();
								}
								// With numPageSize 10, a page of 10 rows leaves more to load,
								// while a page of 4 marks the end.
								if (viewlist.length() < numPageSize) {
									isLoadOver = true;
								} else {
									isLoadOver = false;
								}
							} else {
								// An empty page also ends paging; numPage keeps the incremented
								// value.
								isLoadOver = true;
							}
						} else {
							numPage -= 1;
						}
					}
				}
			});
		}
	}

	/**
	 * 下来刷新数据
	 */
	protected void onPullDownRefresh() {
		// Paging always restarts from page 1, and the result replaces the whole list.
		numPage = 1;
		// 请求数据
		String param = KeyValueAppender
				.build("server", "app/dishorder/queryDishorderList")
				.append("userid", "" + mApplication.getLoginUid())
				.append("status", Contant.STATUS_MY_ORDER_SUCCESS).append("pageno", "" + numPage)
				.append("pagesize", "" + numPageSize).done();
		MyHttpUtils.getDESData(DES.encryptDES(param), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("ToBeTakenMealFragmentinitData------>", "" + data.toString());
				if (isError) {
					isRefresh = false;
					tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
				} else {
					JSONObject result_data = (JSONObject) data;
					String code;
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					isRefresh = false;
					tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
					if (code.equals("0")) {
						// The old rows are cleared and the adapter notified before parsing, so an
						// empty viewlist still leaves the list empty rather than stale.
						mToBeTakenMealInfos.clear();
						if (mToBeTakenMealAdapter != null) mToBeTakenMealAdapter.notifyDataSetChanged();
						JSONArray viewlist = result_data
								.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist
										.optJSONObject(i);
								String orderid = viewlist_data
										.optString("orderid");
								String status = viewlist_data
										.optString("status");
								String caseNo = viewlist_data
										.optString("caseNo");
								String dishname = viewlist_data
										.optString("dishname");
								String money = viewlist_data.optString("money");
								String discount = viewlist_data
										.optString("discount");
								String ordertime = viewlist_data
										.optString("ordertime");
								String dinetime = viewlist_data
										.optString("dinetime");
								mToBeTakenMealInfos
										.add(new ToBeTakenMealInfo(orderid,
												status, "" + money + "元",
												ordertime, caseNo, dishname,
												discount, dinetime));
							}
							if (mToBeTakenMealAdapter != null) {
								mToBeTakenMealAdapter.notifyDataSetChanged();
							}
							// Same rule as paging. An empty first page leaves isLoadOver at its
							// previous value.
							if (viewlist.length() < numPageSize) {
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		// 加载数据
		isRefresh = true;
		// Runs every time the fragment starts, so returning to it reloads page 1. isRefresh is set
		// first so that swipes are blocked until the callback clears it.
		onPullDownRefresh();
		super.onStart();
	}
}
