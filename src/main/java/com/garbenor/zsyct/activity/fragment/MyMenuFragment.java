/*
 * Shows the meal cart kept in the application object's mFoodinfos list, split into rice-and-soup
 * items and other dishes, each with a subtotal and a grand total. It also loads the selectable
 * meal times from the server and submits the order. onCreate makes the lists and onCreateView
 * binds adapters to those same list objects. onStart sets the header label from the login state.
 * onResume rebuilds the lists and totals from the cart, works out dishtimetype and requests meal
 * times. The settlement button leads to goToPaymentActivity, which reads the displayed total and
 * the checked meal time and sends one of three order requests. onCreateView must run before
 * onResume, because onResume writes into the views it finds.
 */
package com.garbenor.zsyct.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.DisheDetailActivity;
import com.garbenor.zsyct.activity.OrderPaymentActivity;
import com.garbenor.zsyct.activity.PersonalCenterActivity;
import com.garbenor.zsyct.activity.SnapupDishDetailActivity;
import com.garbenor.zsyct.activity.SnapupDishOrderPaymentActivity;
import com.garbenor.zsyct.activity.UserLoginActivity;
import com.garbenor.zsyct.adapter.MyMenuDishsListAdapter;
import com.garbenor.zsyct.adapter.MyMenuEatTimeAdapter;
import com.garbenor.zsyct.adapter.MyMenuRiceSoupListAdapter;
import com.garbenor.zsyct.bean.EatTimeinfo;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.NumericalUtil;
import com.garbenor.zsyct.commonutils.Timeutils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.myview.ListViewForScrollView;
import com.garbenor.zsyct.myview.NoScrollGridview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMenuFragment extends Fragment {

	private ListViewForScrollView mylistview_disheslist;
	private ListViewForScrollView mylistview_rice_and_soup;
	private NoScrollGridview mygridview_eattime;
	private SwipyRefreshLayout mymenu_swipyrefreshlayout;
	private TextView tv_mymenu_rightheadtitle;// 头部右上角的标题
	private TextView tv_mymenu_settlement;// 结算
	/**
	 * Static, so they are reached through the class rather than an instance. They are assigned in
	 * onCreateView and set to null in onDestroy, so they can only be used between those two calls.
	 */
	public static TextView tv_disheslist_dishallprice;// 菜品列表的总额
	public static TextView tv_disheslist_riceandsoupallprice;// 汤和饭列表的总额
	public static TextView tv_mymenu_allprice;// 底部的总额

	/**
	 * Static running totals, reset to 0 and summed again on each onResume. Being static, their
	 * last values outlive this fragment instance.
	 */
	public static double dishesAllPrice = 0;
	public static double riceAndSoupAllPrice = 0;
	public static double mAllPrice = 0;

	private MyMenuDishsListAdapter mMyMenuDishsListAdapter;
	private MyMenuRiceSoupListAdapter mMyMenuRiceSoupListAdapter;

	private MyMenuEatTimeAdapter mMyMenuEatTimeAdapter;

	private List<EatTimeinfo> mEatTimeinfos;

	/**
	 * These lists are created once in onCreate, and the adapters keep references to the same
	 * objects. They are cleared and refilled in place rather than replaced, or the adapters would
	 * keep showing the old lists.
	 */
	private List<Foodinfo> mRiceSoupListFoodinfos;// 饭和汤的集合
	private List<Foodinfo> mDishsListFoodinfos;// 除了饭和汤的菜的集合
	private List<Foodinfo> mAllListFoodinfos;// 全部菜的集合

	/**
	 * Set in onDestroy; showDialog checks it so no progress dialog is built or shown after the
	 * fragment is destroyed.
	 */
	private boolean isDestroy = false;// Fragment 是否已销毁
	private SweetAlertDialog sweet_alterdialog;
	/**
	 * Copied from the last cart item in onResume and null when the cart is empty; it decides
	 * whether the meal-time query carries a dishtimetype filter.
	 */
	private String dishtimetype;
	/**
	 * Foodcode of the last cart item, set in goToPaymentActivity; it picks which order request is
	 * sent.
	 */
	private String dishStatus;

	/**
	 * Cached so that later onCreateView calls return the same view, with its listeners already
	 * attached.
	 */
	private View viewLayout;

	TApplication mTApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取Application
		mTApplication = (TApplication) getActivity().getApplication();
		System.err.println("---MyMenuFragmentonCreate---->");
		mRiceSoupListFoodinfos = new ArrayList<Foodinfo>();
		mDishsListFoodinfos = new ArrayList<Foodinfo>();
		mAllListFoodinfos = new ArrayList<Foodinfo>();
		mEatTimeinfos = new ArrayList<EatTimeinfo>();
	}

	// 初始化餐时
	private void initEatTimeinfo() {
		// Shows a progress dialog, then builds the query. With no dishtimetype (empty cart) or the
		// value "2", no filter is sent; otherwise it is appended, so a cart whose items carry "1"
		// asks only for times of that type. The string is encrypted with DES.encryptDES and sent
		// by MyHttpUtils.getDESData, whose callback fills mEatTimeinfos.
		showDialog("加载中...");
		String restr;
		if (dishtimetype == null || "2".equals(dishtimetype)) {
			restr = KeyValueAppender
					.build("server", "app/dinetime/queryDinetime").done();
		} else {
			restr = KeyValueAppender
					.build("server", "app/dinetime/queryDinetime")
					.append("dishtimetype", dishtimetype).done();
		}
		String requestBody = DES.encryptDES(restr);
		MyHttpUtils.getDESData(requestBody, new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				// The reply can arrive after the fragment has left its activity; the method then
				// returns without touching any view.
				if (getActivity() == null) return;
				Log.e("-----data--->", "" + data.toString());
				if (isError) {
					UIHelper.showToast(getActivity(), data.toString());
					dismissDialog();
				} else {
					// Old times are dropped before parsing so a repeat call does not pile up
					// entries. The grid is told at once, so it matches the emptied list even when
					// the reply brings no entries.
					mEatTimeinfos.clear();
					if (mMyMenuEatTimeAdapter != null) mMyMenuEatTimeAdapter.notifyDataSetChanged();
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
					// 1.0 判断返回码,获取信息
					String code = result_data.optString("code") == null ? "1"
							: result_data.optString("code");
					// org.json's optString gives an empty string for a missing key, so only an
					// explicit "0" counts as success here.
					if (code.equals("0")) {
						// 2.0 返回码等于0,表示访问成功,得到访问返回的时间
						dismissDialog();
						JSONArray viewListParent = result_data
								.optJSONArray("viewlist");
						if (viewListParent != null
								&& viewListParent.length() != 0) {
							for (int i = 0; i < viewListParent.length(); i++) {
								JSONObject viewListParent_data = (JSONObject) viewListParent
										.opt(i);
								String dtid = viewListParent_data
										.optString("dtid");
								String time = viewListParent_data
										.optString("time");
								System.err.println(dtid
										+ "------time------time-----" + time);
								// The first entry is created checked and the rest unchecked, so
								// getChexkTimeId returns the first time unless the check moves.
								// For example, three times returned means the first one is
								// preselected.
								if (i == 0) {
									mEatTimeinfos.add(new EatTimeinfo(dtid,
											time, true));
								} else {
									mEatTimeinfos.add(new EatTimeinfo(dtid,
											time, false));
								}
							}
							if (mMyMenuEatTimeAdapter != null) {
								mMyMenuEatTimeAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});

	}

	@Override
	public void onResume() {
		// Rebuilds both sublists from the application's shared mFoodinfos on every resume, so the
		// display follows the current cart. Clearing first prevents duplicates across resumes.
		mRiceSoupListFoodinfos.clear();
		mDishsListFoodinfos.clear();

		mAllListFoodinfos.clear();
		mAllListFoodinfos.addAll(mTApplication.mFoodinfos);

		// All three totals restart from zero before summing.
		dishesAllPrice = 0;
		riceAndSoupAllPrice = 0;
		mAllPrice = 0;
		for (int i = 0; i < mAllListFoodinfos.size(); i++) {
			// An item whose name contains 汤 or 饭 anywhere goes to the rice-and-soup list, and
			// everything else goes to the dish list. Per-item cost and subtotals go through
			// NumericalUtil's string helpers, turning the running double back into text each time.
			// For example, a rice at "8" × "1" and a dish at "12.5" × "2" give riceAndSoupAllPrice
			// 8.0 and dishesAllPrice 25.0.
			if (mAllListFoodinfos.get(i).getFoodname().contains("汤")
					|| mAllListFoodinfos.get(i).getFoodname().contains("饭")) {
				// 1.1 当菜名中包含 汤 或者 饭的字样

				mRiceSoupListFoodinfos.add(mAllListFoodinfos.get(i));
				// 单个菜的总价格 = 单价 * 数量
				double onePrice = NumericalUtil.mulStringToDouble(
						mAllListFoodinfos.get(i).getNewprice(), mAllListFoodinfos.get(i)
								.getChoicenum());
				riceAndSoupAllPrice = NumericalUtil.addStringToDouble(
						riceAndSoupAllPrice + "", onePrice + "");
			} else {
				// 1.2 其余的菜
				mDishsListFoodinfos.add(mAllListFoodinfos.get(i));
				// 单个菜的总价格 = 单价 * 数量
				double onePrice = NumericalUtil.mulStringToDouble(
						mAllListFoodinfos.get(i).getNewprice(), mAllListFoodinfos.get(i)
								.getChoicenum());
				dishesAllPrice = NumericalUtil.addStringToDouble(
						dishesAllPrice + "", onePrice + "");
			}
		}
		// The label text is the double's string form, so 25 shows as "25.0".
		if (TextUtils.isEmpty(dishesAllPrice + "")) {
			tv_disheslist_dishallprice.setText("0");
		} else {
			tv_disheslist_dishallprice.setText(dishesAllPrice + "");
		}
		if (TextUtils.isEmpty(riceAndSoupAllPrice + "")) {
			tv_disheslist_riceandsoupallprice.setText("0");
		} else {
			tv_disheslist_riceandsoupallprice.setText(riceAndSoupAllPrice + "");
		}
		// 刷新底部总额
		mAllPrice = NumericalUtil.addStringToDouble(dishesAllPrice + "",
				riceAndSoupAllPrice + "");
		// The grand total is the sum of both subtotals (8.0 + 25.0 = 33.0 in the example above).
		// goToPaymentActivity later reads this label's text back as the order's money value, so
		// the text here is what gets charged.
		if (TextUtils.isEmpty(mAllPrice + "")) {
			tv_mymenu_allprice.setText("0");
		} else {
			tv_mymenu_allprice.setText(mAllPrice + "");
		}
		// The lists were changed in place, so the adapters must be told to redraw.
		if (mMyMenuDishsListAdapter != null) {
			mMyMenuDishsListAdapter.notifyDataSetChanged();
		}
		if (mMyMenuRiceSoupListAdapter != null) {
			mMyMenuRiceSoupListAdapter.notifyDataSetChanged();
		}
		//	判断是否有点餐
		for (Foodinfo mFoodinfo : mTApplication.mFoodinfos) {
			// After the loop this holds the dishtimetype of the last cart item.
			dishtimetype = mFoodinfo.getDishtimetype();
		} if(mTApplication.mFoodinfos.isEmpty()){
			// The loop does not run on an empty cart, so without this reset a value from an
			// earlier resume would still filter the meal-time query.
			dishtimetype =null;
		}
		//	初始化
		initEatTimeinfo();
		// Called last, after the meal-time request has been sent.
		super.onResume();
	}

	@Override
	public void onStart() {
		// 1.每次启动时调用,用以判断是否登录,处理UI
		Log.e("-MyMenuFragment--onStart() --->", "onStart() ");
		// Runs on every start, so the header switches between 我的 and 游客 when the login state
		// changes. It relies on onCreateView having already found tv_mymenu_rightheadtitle.
		if (mTApplication.isLogin()) {
			tv_mymenu_rightheadtitle.setText("我的");
		} else {
			tv_mymenu_rightheadtitle.setText("游客");
		}
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("-MyMenuFragment--onCreateView() --->", "onCreateView() ");
		// Inflates and wires listeners only on the first call; later calls reuse the cached view.
		// The layout is inflated without a parent, so its root layout parameters are not resolved
		// against the container.
		if (viewLayout == null) {
			viewLayout = inflater.inflate(R.layout.fragment_mymenu, null);
			// 初始化UI
			mylistview_disheslist = (ListViewForScrollView) viewLayout
					.findViewById(R.id.mylistview_disheslist);
			mylistview_rice_and_soup = (ListViewForScrollView) viewLayout
					.findViewById(R.id.mylistview_rice_and_soup);

			mygridview_eattime = (NoScrollGridview) viewLayout
					.findViewById(R.id.mygridview_eattime);

			mymenu_swipyrefreshlayout = (SwipyRefreshLayout) viewLayout
					.findViewById(R.id.mymenu_swipyrefreshlayout);

			tv_mymenu_rightheadtitle = (TextView) viewLayout
					.findViewById(R.id.tv_mymenu_rightheadtitle);
			tv_disheslist_dishallprice = (TextView) viewLayout
					.findViewById(R.id.tv_disheslist_dishallprice);
			tv_disheslist_riceandsoupallprice = (TextView) viewLayout
					.findViewById(R.id.tv_disheslist_riceandsoupallprice);
			tv_mymenu_allprice = (TextView) viewLayout
					.findViewById(R.id.tv_mymenu_allprice);

			// 1.登录点击事件
			tv_mymenu_rightheadtitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.jumptoNeedloginActivity(getActivity(),
							PersonalCenterActivity.class);
				}
			});

			tv_mymenu_settlement = (TextView) viewLayout
					.findViewById(R.id.tv_mymenu_settlement);
			// 2.结算事件
			tv_mymenu_settlement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a logged-in user reaches goToPaymentActivity; anyone else is sent to
					// the login screen.
					if (mTApplication.isLogin()) {
						// 跳转到订单支付界面
						goToPaymentActivity();
					} else {
						// 跳转到未登录界面
						UIHelper.jumptoActivity(getActivity(),
								UserLoginActivity.class);
					}
				}
			});

			// 3 list的点击事件
			mylistview_disheslist
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// The position indexes mDishsListFoodinfos, because that list backs this
						// view's adapter. FOODCODE_PANYING items open SnapupDishDetailActivity
						// with dishstatus "1" and the item under "mFoodinfo". Other items open
						// DisheDetailActivity with the item under "mTempFoodinfo". The receiving
						// screens depend on these key names.
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// 点击菜品列表的某项item,进入菜品详情
							if (Contant.FOODCODE_PANYING.equals(mDishsListFoodinfos.get(arg2).getFoodcode())) {
								Intent i = new Intent(
										getActivity(),
										SnapupDishDetailActivity.class);
								i.putExtra("dishid",
										mDishsListFoodinfos.get(arg2).getDishid());
								i.putExtra("dishstatus", "1");
								i.putExtra("price",
										mDishsListFoodinfos.get(arg2).getNewprice());
								i.putExtra("mFoodinfo", mDishsListFoodinfos.get(arg2));
								getActivity().startActivity(i);

							} else {
								Intent intent = new Intent(getActivity(),
										DisheDetailActivity.class);
								// 1 当前菜品的ID
								intent.putExtra("dishid",
										mDishsListFoodinfos.get(arg2).getDishid());
								// 2 当前的菜品类
								intent.putExtra("mTempFoodinfo", mDishsListFoodinfos.get(arg2));
								intent.putExtra("price",
										mDishsListFoodinfos.get(arg2).getNewprice());
								getActivity().startActivity(intent);
							}

						}
					});
			mylistview_rice_and_soup
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// Same routing as the dish list, but indexed into mRiceSoupListFoodinfos,
						// which backs this adapter.
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// 点击饭和汤列表的某项item,进入菜品详情
							if (Contant.FOODCODE_PANYING.equals(mRiceSoupListFoodinfos.get(arg2)
									.getFoodcode())) {
								Intent i = new Intent(
										getActivity(),
										SnapupDishDetailActivity.class);
								i.putExtra("dishid", mRiceSoupListFoodinfos
										.get(arg2).getDishid());
								i.putExtra("dishstatus", "1");
								i.putExtra("price", mRiceSoupListFoodinfos
										.get(arg2).getNewprice());
								i.putExtra("mFoodinfo", mRiceSoupListFoodinfos
										.get(arg2));
								getActivity().startActivity(i);

							} else {
								Intent intent = new Intent(getActivity(),
										DisheDetailActivity.class);
								// 1 当前菜品的ID
								intent.putExtra("dishid", mRiceSoupListFoodinfos
										.get(arg2).getDishid());
								// 2 一个菜品类
								intent.putExtra("mTempFoodinfo",
										mRiceSoupListFoodinfos.get(arg2));
								intent.putExtra("price", mRiceSoupListFoodinfos
										.get(arg2).getNewprice());
								getActivity().startActivity(intent);
							}

						}
					});

		}
		// Adapters are created once and stay bound to the same list objects for the fragment's
		// life, even when the view is asked for again.
		if (mMyMenuDishsListAdapter == null) {
			mMyMenuDishsListAdapter = new MyMenuDishsListAdapter(
					mDishsListFoodinfos, getActivity());
			mMyMenuDishsListAdapter.setListView(mylistview_disheslist);
			mylistview_disheslist.setAdapter(mMyMenuDishsListAdapter);
		}
		if (mMyMenuRiceSoupListAdapter == null) {
			mMyMenuRiceSoupListAdapter = new MyMenuRiceSoupListAdapter(
					mRiceSoupListFoodinfos, getActivity());
			mMyMenuRiceSoupListAdapter.setListView(mylistview_rice_and_soup);
			mylistview_rice_and_soup.setAdapter(mMyMenuRiceSoupListAdapter);
		}
		// 初始化 餐时列表
		if (mMyMenuEatTimeAdapter == null) {
			mMyMenuEatTimeAdapter = new MyMenuEatTimeAdapter(mEatTimeinfos,
					getActivity());
			mygridview_eattime.setAdapter(mMyMenuEatTimeAdapter);
		}
		// 下拉刷新
		mymenu_swipyrefreshlayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

					// The listener is set again on every onCreateView call; only a pull from the
					// top triggers a reload.
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						if (direction == SwipyRefreshLayoutDirection.TOP) {
							// 刷新 动作
							onPullRefesh();
						}
					}
				});

		return viewLayout;
	}

	/**
	 * Sends the same meal-time query as initEatTimeinfo but uses the pull spinner instead of the
	 * dialog. The spinner is stopped on every outcome: network error, nonzero code or success.
	 */
	protected void onPullRefesh() {
		// 拼接
		String restr;
		if (dishtimetype == null || "2".equals(dishtimetype)) {
			restr = KeyValueAppender
					.build("server", "app/dinetime/queryDinetime").done();
		} else {
			restr = KeyValueAppender
					.build("server", "app/dinetime/queryDinetime")
					.append("dishtimetype", dishtimetype).done();
		}
		String requestBody = DES.encryptDES(restr);

		MyHttpUtils.getDESData(requestBody, new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				if (getActivity() == null) return;
				Log.e("-----data--->", "" + data.toString());
				if (isError) {
					UIHelper.showToast(getActivity(), data.toString());
					mymenu_swipyrefreshlayout.setRefreshing(false);
				} else {
					// Cleared before parsing so the refreshed times replace the old ones instead
					// of adding to them.
					mEatTimeinfos.clear();
					if (mMyMenuEatTimeAdapter != null) mMyMenuEatTimeAdapter.notifyDataSetChanged();
					JSONObject result_data = (JSONObject) data;
					// 1.0 判断返回码,获取信息
					String code = result_data.optString("code") == null ? "1"
							: result_data.optString("code");
					if (code.equals("0")) {
						// 2.0 返回码等于0,表示访问成功,得到访问返回的时间
						dismissDialog();
						mymenu_swipyrefreshlayout.setRefreshing(false);
						JSONArray viewListParent = result_data
								.optJSONArray("viewlist");
						if (viewListParent != null
								&& viewListParent.length() != 0) {
							for (int i = 0; i < viewListParent.length(); i++) {
								JSONObject viewListParent_data = (JSONObject) viewListParent
										.opt(i);
								String dtid = viewListParent_data
										.optString("dtid");
								String time = viewListParent_data
										.optString("time");
								System.err.println(dtid
										+ "------time------time-----" + time);
								if (i == 0) {
									mEatTimeinfos.add(new EatTimeinfo(dtid,
											time, true));
								} else {
									mEatTimeinfos.add(new EatTimeinfo(dtid,
											time, false));
								}
							}
							if (mMyMenuEatTimeAdapter != null) {
								mMyMenuEatTimeAdapter.notifyDataSetChanged();
							}
						}
					} else {
						mymenu_swipyrefreshlayout.setRefreshing(false);
					}
				}
			}
		});

	}

	// 跳转到结算界面
	protected void goToPaymentActivity() {

		// 1.判空
		mAllListFoodinfos.clear();
		// Copies the cart again because getDishList and the get(0) reads below use
		// mAllListFoodinfos. The request then matches the cart at click time, not at the last
		// resume.
		mAllListFoodinfos.addAll(mTApplication.mFoodinfos);

		// An empty cart stops here with a toast, so every get(0) below has at least one item.
		if (mTApplication.mFoodinfos.isEmpty()
				|| mTApplication.mFoodinfos.size() == 0
				|| mAllListFoodinfos.isEmpty()) {
			UIHelper.showToast(getActivity(), "暂无菜品呀，请火速点餐去吧!");
		} else {

			// Null when no time is checked, for example when the meal-time request failed and the
			// list is empty; the user is then asked to refresh.
			String dinetimeid = getChexkTimeId();
			if (!TextUtils.isEmpty(dinetimeid)) {

				for (Foodinfo mFoodinfo : mTApplication.mFoodinfos) {
					// Ends as the foodcode of the last cart item, and that single value picks the
					// order route.
					dishStatus = mFoodinfo.getFoodcode();
				}

				// Snapup route: only the first cart item's sdid, oldprice and newprice are sent,
				// together with the user id as text and the checked meal time.
				if (Contant.FOODCODE_PANYING.equals(dishStatus)) {
					// 2.拼接 请求参数 saveOrderSnapup 抢购菜品去结算
					showDialog("抢购中...");
					String restr = KeyValueAppender
							.build("server", "app/ordersnapup/saveOrderSnapup")
							.append("userid", mTApplication.getLoginUid() + "")
							.append("dinetimeid", dinetimeid)
							// 1.抢购的菜品id
							.append("snapupdishid", mAllListFoodinfos.get(0).getSdid())
							.append("oldmoney", mAllListFoodinfos.get(0).getOldprice())
							.append("money", mAllListFoodinfos.get(0).getNewprice()).done();

					String requestBody = DES.encryptDES(restr);
					MyHttpUtils.getDESData(requestBody, new CallBack() {

						@Override
						public void onResult(boolean isError, Object data) {
							if (getActivity() == null) return;
							System.err
									.println("---SAVA_ORDER_SNAPUP--data--->"
											+ data.toString());
							if (isError) {
								UIHelper.showToast(getActivity(),
										data.toString());
								dismissDialog();
							} else {
								dismissDialog();
								JSONObject result_data = (JSONObject) data;
								// 1.0 判断返回码,获取信息
								String code = result_data.optString("code") == null ? "1"
										: result_data.optString("code");
								String message = result_data
										.optString("message") == null ? "亲，抢购失败！"
										: result_data.optString("message");
								// On success the shared cart is cleared before going to
								// SnapupDishOrderPaymentActivity with the orderid and isjump 1.
								// The next onResume then finds an empty cart and resets the totals
								// and dishtimetype.
								if (code.equals("0")) {
									// 2.1清空菜单列表
									mTApplication.mFoodinfos.clear();
									String orderid = result_data
											.optString("orderid");
									// 3 跳转到order界面
									Intent i = new Intent(getActivity(),
											SnapupDishOrderPaymentActivity.class);
									i.putExtra("orderid", orderid);
									i.putExtra("isjump", 1);// 去支付
									getActivity().startActivity(i);

									UIHelper.showToast(getActivity(),
											"亲，支付成功后注意查收取餐短信哦");
								} else {
									UIHelper.showToast(getActivity(), message);
								}
							}
						}
					});
				} else if (Contant.FOODCODE_BOOK.equals(dishStatus)) {
					// 预定的菜品去支付
					// 2.拼接 请求参数
					showDialog("提交中...");
					// Booking route: money is the grand-total label text, for example "33.0".
					// dishList comes from getDishList. fooddeptid and reservationruleid are taken
					// from the first cart item only.
					String money = tv_mymenu_allprice.getText().toString();
					String dishList = getDishList();
					String restr = KeyValueAppender
							.build("server", "app/dishorder/saveDishorder")
							.append("money", money)
							// 总额
							.append("dishList", dishList)
							// 菜品拼接
							.append("fooddeptid",
									// 食堂id
									mAllListFoodinfos.get(0).getFooddeptid())
							.append("dinetimeid", dinetimeid)
							// 时间id
							.append("userid",
									mTApplication.getLoginUid() + "").append("reservationruleid", mAllListFoodinfos.get(0).getOrrid()).done();
					Log.e("reservationruleidreservationruleid", ""+mAllListFoodinfos.get(0).getOrrid());

					String requestBody = DES.encryptDES(restr);
					MyHttpUtils.getDESData(requestBody, new CallBack() {

						@Override
						public void onResult(boolean isError, Object data) {
							if (getActivity() == null) return;
							System.err.println("---SAVA_ORDER_NORMAL--data--->"
									+ data.toString());
							if (isError) {
								UIHelper.showToast(getActivity(),
										data.toString());
								dismissDialog();
							} else {
								dismissDialog();
								JSONObject result_data = (JSONObject) data;
								// 1.0 判断返回码,获取信息
								String code = result_data.optString("code") == null ? "1"
										: result_data.optString("code");
								String message = result_data
										.optString("message") == null ? "亲，下单失败！"
										: result_data.optString("message");
								if (code.equals("0")) {
									// 跳转到订单结算界面
									// 2.1清空菜单列表
									mTApplication.mFoodinfos.clear();
									String orderid = result_data
											.optString("orderid");
									// 3 跳转到order界面
									Intent i = new Intent(getActivity(),
											OrderPaymentActivity.class);
									i.putExtra("orderid", orderid);
									i.putExtra("isjump", 1);// 去支付
									getActivity().startActivity(i);
									UIHelper.showToast(getActivity(), "下单成功！");
								} else {
									UIHelper.showToast(getActivity(), message);
								}
							}
						}
					});
				} else {

					// Plain route: when compareNowDateAndFixDate returns a positive number, a
					// warning dialog is shown first. Its confirm button (体谅师傅) only closes it, and
					// its cancel button (执意下单) places the order anyway.
					if (Timeutils.compareNowDateAndFixDate() > 0) {
						SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(
								getActivity());
						mSweetAlertDialog.setTitleText("温馨提示");
						mSweetAlertDialog.setContentText("亲!当前餐饮部师傅可能已下班，请先确认后再下单!");
						mSweetAlertDialog.setConfirmText("体谅师傅");
						mSweetAlertDialog.setCancelText("执意下单");
						mSweetAlertDialog.show();
						mSweetAlertDialog
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});
						mSweetAlertDialog
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										// The warning is closed before the progress dialog opens;
										// the request that follows matches the booking route but
										// has no reservationruleid.
										sweetAlertDialog.dismiss();
										// 1.商品结算去支付

										showDialog("提交中...");
										String money = tv_mymenu_allprice
												.getText().toString();
										String dishList = getDishList();
										String restr = KeyValueAppender
												.build("server",
														"app/dishorder/saveDishorder")
												.append("money", money)
												// 总额
												.append("dishList", dishList)
												// 菜品拼接
												.append("fooddeptid",
														// 食堂id
														mAllListFoodinfos.get(0)
																.getFooddeptid())
												.append("dinetimeid",
														dinetimeid)
												// 时间id
												.append("userid",
														mTApplication
																.getLoginUid()
																+ "").done();
										String requestBody = DES
												.encryptDES(restr);
										MyHttpUtils.getDESData(requestBody,
												new CallBack() {

													@Override
													public void onResult(
															boolean isError,
															Object data) {
														if (getActivity() == null) return;
														System.err
																.println("---SAVA_ORDER_NORMAL--data--->"
																		+ data.toString());
														if (isError) {
															UIHelper.showToast(
																	getActivity(),
																	data.toString());
															dismissDialog();
														} else {
															dismissDialog();
															JSONObject result_data = (JSONObject) data;
															// 1.0 判断返回码,获取信息
															String code = result_data
																	.optString("code") == null ? "1"
																	: result_data
																			.optString("code");
															String message = result_data
																	.optString("message") == null ? "亲，下单失败！"
																	: result_data
																			.optString("message");
															// Same success handling as the other order paths:
															// clear the cart, open OrderPaymentActivity with the
															// orderid and isjump 1, then show a toast.
															if (code.equals("0")) {
																// 跳转到订单结算界面
																// 2.1清空菜单列表
																mTApplication.mFoodinfos
																		.clear();
																String orderid = result_data
																		.optString("orderid");
																// 3 跳转到order界面
																Intent i = new Intent(
																		getActivity(),
																		OrderPaymentActivity.class);
																i.putExtra(
																		"orderid",
																		orderid);
																i.putExtra(
																		"isjump",
																		1);// 去支付
																getActivity()
																		.startActivity(
																				i);
																UIHelper.showToast(
																		getActivity(),
																		"下单成功！");
															} else {
																UIHelper.showToast(
																		getActivity(),
																		message);
															}
														}
													}
												});
									}
								});
					} else {
						// 1.商品结算去支付

						showDialog("提交中...");
						// No warning needed, so the plain order is sent at once with the same
						// fields as the 执意下单 branch.
						String money = tv_mymenu_allprice.getText().toString();
						String dishList = getDishList();
						String restr = KeyValueAppender
								.build("server", "app/dishorder/saveDishorder")
								.append("money", money)
								// 总额
								.append("dishList", dishList)
								// 菜品拼接
								.append("fooddeptid",
										// 食堂id
										mAllListFoodinfos.get(0).getFooddeptid())
								.append("dinetimeid", dinetimeid)
								// 时间id
								.append("userid",
										mTApplication.getLoginUid() + "").done();
						String requestBody = DES.encryptDES(restr);
						MyHttpUtils.getDESData(requestBody, new CallBack() {

							@Override
							public void onResult(boolean isError, Object data) {
								if (getActivity() == null) return;
								System.err
										.println("---SAVA_ORDER_NORMAL--data--->"
												+ data.toString());
								if (isError) {
									UIHelper.showToast(getActivity(),
											data.toString());
									dismissDialog();
								} else {
									dismissDialog();
									JSONObject result_data = (JSONObject) data;
									// 1.0 判断返回码,获取信息
									String code = result_data.optString("code") == null ? "1"
											: result_data.optString("code");
									String message = result_data
											.optString("message") == null ? "亲，下单失败！"
											: result_data.optString("message");
									if (code.equals("0")) {
										// 跳转到订单结算界面
										// 2.1清空菜单列表
										mTApplication.mFoodinfos.clear();
										String orderid = result_data
												.optString("orderid");
										// 3 跳转到order界面
										Intent i = new Intent(getActivity(),
												OrderPaymentActivity.class);
										i.putExtra("orderid", orderid);
										i.putExtra("isjump", 1);// 去支付
										getActivity().startActivity(i);
										UIHelper.showToast(getActivity(),
												"下单成功！");
									} else {
										UIHelper.showToast(getActivity(),
												message);
									}
								}
							}
						});
					}

				}
			} else {
				// Reached when the cart has items but no meal time is checked.
				UIHelper.showToast(getActivity(), "请刷新界面,获取就餐时间!");
			}

		}
	}

	// 拼接菜品列表字符串: 菜品id_数量_单价,以逗号分隔
	private String getDishList() {
		// Builds dishid_choicenum_newprice for each cart item and puts a comma before every item
		// except the first. For example, items (11, 2, 12.5) and (20, 1, 8) give
		// "11_2_12.5,20_1_8". An empty cart gives "".
		String mDishList = "";
		for (int i = 0; i < mAllListFoodinfos.size(); i++) {
			Log.e("mAllListFoodinfos" + i, ""
					+ mAllListFoodinfos.get(i).toString());
			if (i > 0 && i < mAllListFoodinfos.size()) {
				mDishList = mDishList + ",";
			}
			mDishList = mDishList + mAllListFoodinfos.get(i).getDishid() + "_"
					+ mAllListFoodinfos.get(i).getChoicenum() + "_"
					+ mAllListFoodinfos.get(i).getNewprice();

		}
		return mDishList;
	}

	/**
	 * Lazily creates one progress dialog and reuses it; each call only changes the title and shows
	 * it if it is hidden. Touching outside does not close it, so each request path must call
	 * dismissDialog.
	 */
	public void showDialog(String msg) {
		if (isDestroy) {
			return;
		}
		if (sweet_alterdialog == null) {
			sweet_alterdialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.PROGRESS_TYPE);
			sweet_alterdialog.setCanceledOnTouchOutside(false);
		}
		sweet_alterdialog.setTitleText(msg);
		if (!sweet_alterdialog.isShowing()) {
			sweet_alterdialog.show();
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, so callbacks can call
	 * it more than once.
	 */
	public void dismissDialog() {
		if (sweet_alterdialog != null && sweet_alterdialog.isShowing()) {
			sweet_alterdialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// The flag is set first so later callbacks skip showDialog. The static labels are then set
		// to null, while the static totals keep their values.
		isDestroy = true;
		tv_disheslist_dishallprice = null;
		tv_disheslist_riceandsoupallprice = null;
		tv_mymenu_allprice = null;
		super.onDestroy();
	}

	// 获取选中的时间Id
	public String getChexkTimeId() {
		// Returns the dtid of the first checked entry, or null when none is checked or the list is
		// empty.
		String dinetimeid = null;
		for (int i = 0; i < mEatTimeinfos.size(); i++) {
			if (mEatTimeinfos.get(i).isIschexked()) {
				dinetimeid = mEatTimeinfos.get(i).getDtid();
				break;
			}
		}
		return dinetimeid;
	}
}
