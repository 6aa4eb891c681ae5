/*
 * Shows the detail page for a flash-sale dish passed in through the launching Intent. It fetches
 * the dish's name, original price, type, description and image list from the server with a
 * DES-encrypted request, fills the text views, and builds a ViewPager banner with one ImageView
 * and one indicator dot per image. A single-thread scheduled executor posts to the main-thread
 * Handler every three seconds to advance the banner, and the page-change listener keeps the dots
 * in step. The order button, visible only when dishstatus is "0", puts the dish into the
 * application-wide mFoodinfos list and then returns result code 2. Pulling down reloads the page
 * after clearing the banner lists.
 */
package com.garbenor.zsyct.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.lidroid.xutils.BitmapUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.BannerViewinfo;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.myview.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢购菜品详情
 */
public class SnapupDishDetailActivity extends BaseActivity {

	// 滚动图片
	private ViewPager banner_viewpager_dishedetail;

	// 不断改变的图片索引
	private int currentItem = 0;
	// 图片List
	private List<ImageView> imageViews;
	/**
	 * Holds one dot view per banner image, in page order.
	 */
	private LinearLayout layout_dot_dishedetail;
	private SwipyRefreshLayout dishedetail_swipyrefreshlayout;
	/**
	 * Grows by one entry in the same step that initBannerView adds an ImageView, so its size
	 * matches imageViews; the adapter counts pages from this list but draws them from imageViews.
	 */
	private List<BannerViewinfo> mBannerViewinfos;
	/**
	 * Index i here is the dot for page i; MyPageChangeListener relies on that alignment.
	 */
	private List<View> dots; // 图片标题正文的那些点

	// 线程池
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * dishid is the only query parameter sent to the server, and dishstatus "0" is the only value
	 * that shows the order button.
	 */
	private String dishid;
	private String dishstatus;
	/**
	 * Shown as the new price as given by the caller; the response does not supply it.
	 */
	private String price;

	private TextView tv_fooddetail_characteristicintroductiondetail;
	private TextView tv_fooddetail_typename;
	private TextView tv_fooddetail_foodname;
	private TextView tv_fooddetail_newprice;
	private TextView tv_fooddetail_oldprice;

	/**
	 * Filled from the response and shown struck through.
	 */
	private String originalprice;

	private ImageView iv_dishedetail_back;
	private TextView iv_dishedetail_ordermenu;
	private RelativeLayout layout_dishedetail_headview;
	private MyScrollView sv_dishedetail;

	/**
	 * Its mFoodinfos list is the shared basket that the order button replaces.
	 */
	private TApplication mTApplication;

	/**
	 * The Serializable dish passed under "mFoodinfo"; this object is what goes into the basket.
	 */
	private Foodinfo mFoodinfo;

	/**
	 * Pages are the prebuilt ImageViews: instantiateItem attaches the view and returns it as the
	 * page key, so isViewFromObject compares by identity and destroyItem detaches that same view.
	 */
	private class MyAdapter extends PagerAdapter {

		// 获取当前窗口个数的
		@Override
		public int getCount() {
			// Because both lists grow in pairs, every position below this count exists in
			// imageViews.
			return mBannerViewinfos.size();
		}

		// 判断是否由对象生成视图
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 使从ViewGroup中移出当前View
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// 将当前View添加到ViewGroup中
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no saved state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Created once in initView; the later null checks guard calls made before that.
	 */
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snapup_dish_detail);
		mTApplication = (TApplication) getApplication();
		// Without extras, dishid, dishstatus, price and mFoodinfo stay null.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			dishid = mBundle.getString("dishid");
			dishstatus = mBundle.getString("dishstatus");
			price = mBundle.getString("price");
			mFoodinfo=(Foodinfo) mBundle.getSerializable("mFoodinfo");
		}
		mBannerViewinfos = new ArrayList<BannerViewinfo>();
		System.err.println("----onCreate---->");
		imageViews = new ArrayList<ImageView>();

		dots = new ArrayList<View>();
		initView();
		// The loading dialog is dismissed in the request callback on both the error and success
		// paths.
		showDialog("加载中...");
		onPullDownRefresh();

	}

	/**
	 * Created on the main thread, so it changes pages on the UI thread. Each message moves to the
	 * next page and wraps around, e.g. with 3 images currentItem goes 0, 1, 2, 0. The size check
	 * prevents modulo by zero while a refresh has emptied the list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (imageViews.size() != 0) {
				currentItem = (currentItem + 1) % imageViews.size();
				banner_viewpager_dishedetail.setCurrentItem(currentItem);
			}
		}
	};

	/**
	 * 初始化页面
	 */
	private void initView() {
		iv_dishedetail_ordermenu = (TextView) findViewById(R.id.iv_dishedetail_ordermenu);
		layout_dishedetail_headview = (RelativeLayout) findViewById(R.id.layout_dishedetail_headview);
		banner_viewpager_dishedetail = (ViewPager) findViewById(R.id.banner_viewpager_dishedetail);
		layout_dot_dishedetail = (LinearLayout) findViewById(R.id.layout_dot_dishedetail);
		dishedetail_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.dishedetail_swipyrefreshlayout);
		tv_fooddetail_characteristicintroductiondetail = (TextView) findViewById(R.id.tv_fooddetail_characteristicintroductiondetail);
		tv_fooddetail_typename = (TextView) findViewById(R.id.tv_fooddetail_typename);
		tv_fooddetail_foodname = (TextView) findViewById(R.id.tv_fooddetail_foodname);
		tv_fooddetail_newprice = (TextView) findViewById(R.id.tv_fooddetail_newprice);
		tv_fooddetail_oldprice = (TextView) findViewById(R.id.tv_fooddetail_oldprice);
		iv_dishedetail_back = (ImageView) findViewById(R.id.iv_dishedetail_back);
		sv_dishedetail = (MyScrollView) findViewById(R.id.sv_dishedetail);

		// Only the exact string "0" shows the order button; null or any other status hides it.
		if("0".equals(dishstatus)){
			iv_dishedetail_ordermenu.setVisibility(View.VISIBLE);
		}else{
			iv_dishedetail_ordermenu.setVisibility(View.GONE);
		}
		sv_dishedetail.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			@SuppressLint("NewApi")
			public void onScroll(int scrollY) {
				// Header fades in over the distance between the banner's bottom and the header's
				// bottom, e.g. banner bottom 600 and header bottom 120 give 480, so scrolling 240
				// gives alpha 0.5. At scrollY 0 the header uses alphgreen at full opacity instead.
				int totilY = banner_viewpager_dishedetail.getBottom()
						- layout_dishedetail_headview.getBottom();
				float alpha = (float) scrollY / (float) totilY;
				Log.e("scrollY-------->", "" + scrollY);
				Log.e("totilY-------->", "" + totilY);
				Log.e("alpha-------->", "" + alpha);
				if (scrollY == 0) {
					layout_dishedetail_headview
					.setBackgroundColor(getResources().getColor(
							R.color.alphgreen));
					layout_dishedetail_headview.setAlpha(1);
				} else {
					layout_dishedetail_headview
					.setBackgroundColor(getResources().getColor(
							R.color.green));
					layout_dishedetail_headview.setAlpha(alpha);
				}

			}
		});
		// 中划线
		tv_fooddetail_oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// 下拉刷新
		dishedetail_swipyrefreshlayout
		.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(
					SwipyRefreshLayoutDirection direction) {
				// Only a pull from the top reloads; a bottom pull only logs.
				if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					System.err.println("------上拉更多--------");

				} else if (direction == SwipyRefreshLayoutDirection.TOP) {
					System.err.println("------下拉刷新--------");
					onPullDownRefresh();
				}
			}
		});
		iv_dishedetail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_dishedetail_ordermenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty basket the dish is added directly; confirming the notice sets
				// result code 2 and finishes, handing control back to the caller.
				if(mTApplication.mFoodinfos.isEmpty()){
					mTApplication.mFoodinfos.clear();
					mTApplication.mFoodinfos.add(mFoodinfo);
					new SweetAlertDialog(SnapupDishDetailActivity.this)
					.setTitleText("温馨提示")
					.setContentText("大爷手快，菜品到手，火速付款吧！")
					.setConfirmText("我知道了")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(
								SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog
							.dismissWithAnimation();
							Intent i=new Intent();
							setResult(2, i);
							finish();
						}
					}).show();
				}else{
					//弹出对话框，确定是否清空之前的菜品
					SweetAlertDialog mSweetAlertDialog= new SweetAlertDialog(SnapupDishDetailActivity.this);
					mSweetAlertDialog.setTitleText("温馨提示");
					mSweetAlertDialog.setContentText("您的篮子已有非抢购的菜品，必须清空篮子才能选择抢购菜品，是否清空您的篮子？");
					// The confirm button only dismisses and keeps the basket, while the cancel
					// button is the one that empties it.
					mSweetAlertDialog.setConfirmText("谢谢不用").setCancelText("清空篮子");
					mSweetAlertDialog.show();
					mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismissWithAnimation();
						}
					});


					mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							// Replaces the whole basket with this dish alone, then follows the
							// same notice, result code 2 and finish as the empty-basket path.
							mTApplication.mFoodinfos.clear();
							mTApplication.mFoodinfos.add(mFoodinfo);
							sDialog.dismissWithAnimation();
							new SweetAlertDialog(SnapupDishDetailActivity.this)
							.setTitleText("温馨提示")
							.setContentText("大爷手快，菜品到手，火速付款吧！")
							.setConfirmText("我知道了")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog
									.dismissWithAnimation();
									Intent i=new Intent();
									setResult(2, i);
									finish();
								}
							}).show();
						}
					});
				}
			}
		});

		// The adapter and page listener are attached only once, on the first call.
		if (adapter == null) {
			adapter = new MyAdapter();
			banner_viewpager_dishedetail.setAdapter(adapter);// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			banner_viewpager_dishedetail
			.setOnPageChangeListener(new MyPageChangeListener());
		}
	}

	/**
	 * 下拉刷新加载
	 */
	protected void onPullDownRefresh() {
		// 清空缓存
		mBannerViewinfos.clear();
		// Together with the clear above, this empties all three parallel lists and the dots, so
		// after the notify the pager has zero pages while loading.
		imageViews.clear();
		dots.clear();

		layout_dot_dishedetail.removeAllViews();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Stops the previous auto-scroll; shutting down a scheduled executor cancels its periodic
		// task by default.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();

			Log.e("scheduledExecutorService.shutdown()--->",
					scheduledExecutorService.isShutdown() + "");
		}

		// The request names the server path and dishid and is sent DES-encrypted; the callback
		// gets either an error message or the response JSONObject.
		String value = KeyValueAppender.build("server",
				"app/dishinfo/queryDishDetail").append("dishid", dishid).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("-----data--->", "" + data.toString());
				dismissDialog();
				// On failure a single placeholder page with an empty image path keeps the banner
				// non-empty.
				if (isError) {
					UIHelper.showToast(SnapupDishDetailActivity.this,
							data.toString());
					mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
					initBannerView("", 0);
					dishedetail_swipyrefreshlayout.setRefreshing(false);
				} else {
					dishedetail_swipyrefreshlayout.setRefreshing(false);
					JSONObject result_data = (JSONObject) data;
					// Only code "0" counts as success; any other code falls through to the
					// placeholder page.
					String code = result_data.optString("code") == null ? "1"
							: result_data.optString("code");
					if (code.equals("0")) {
						String dishname = result_data.optString("dishname") == null ? "未知菜名"
								: result_data.optString("dishname");
						originalprice = result_data
								.optString("originalprice") == null ? "0"
										: result_data
										.optString("originalprice");
						String introduce = result_data
								.optString("introduce") == null ? "0"
										: result_data.optString("introduce");
						String dishtype = result_data.optString("dishtype") == null ? "0"
								: result_data.optString("dishtype");

						tv_fooddetail_characteristicintroductiondetail
						.setText(introduce);
						tv_fooddetail_foodname.setText(dishname);
						tv_fooddetail_newprice.setText(price);
						tv_fooddetail_oldprice.setText(originalprice);
						tv_fooddetail_typename.setText(dishtype);
						JSONArray viewlist = result_data
								.optJSONArray("viewlist");
						// Each image adds its info and view at index i. This relies on the lists
						// being empty at the start, as cleared above, so position i lands at index
						// i.
						if (viewlist != null && viewlist.length() != 0) {
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject viewlist_data = viewlist
										.optJSONObject(i);
								String bannerviewurl = viewlist_data
										.optString("dishimage") == null ? "0"
												:viewlist_data
												.optString("dishimage");
										String imgid = viewlist_data
												.optString("imgid") == null ? ""
														: result_data.optString("imgid");
												mBannerViewinfos
												.add(new BannerViewinfo(
														bannerviewurl, dishname));
												initBannerView(bannerviewurl, i);
							}
							// Any running executor is replaced, so only one auto-scroll task runs:
							// first tick after 1 second, then every 3 seconds.
							if (scheduledExecutorService != null
									&& !scheduledExecutorService.isShutdown()) {
								scheduledExecutorService.shutdown();
							}

							scheduledExecutorService = Executors
									.newSingleThreadScheduledExecutor();

							// 后续活动周期性执行
							scheduledExecutorService.scheduleAtFixedRate(
									new ScrollTask(), 1, 3,
									TimeUnit.SECONDS);

						}else{
							// No images returned still yields one placeholder page and one dot.
							mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
							initBannerView("", 0);
						}

					}else{
						mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
						initBannerView("", 0);
					}
				}
			}
		});
	}

	/**
	 * Appends one page and its dot. Precondition: imageViews.size() equals i on entry, because the
	 * view is appended and then read back with get(i).
	 */
	private void initBannerView(String bannerviewurl, int i) {
		// 将图片装载到数组中
		ImageView imageView = new ImageView(this);
		// A new BitmapUtils is built per image, with memory caching off and disk caching on;
		// RGB_565 stores 2 bytes per pixel instead of 4.
		BitmapUtils bitmapUtils = new BitmapUtils(this);

		bitmapUtils.configDefaultLoadingImage(R.drawable.failue_load);// 加载中显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.failue_load);// 加载失败显示的图片
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);// 设置图片压缩类型
		bitmapUtils.configMemoryCacheEnabled(false);// 关闭内存缓存
		bitmapUtils.configDiskCacheEnabled(true);// 开启磁盘缓存

		bitmapUtils.display(imageView, URLs.SERVER_HOST + "/MaiMaiHaoDing/" + bannerviewurl);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageViews.add(imageView);
		final int position = i;

		// A tap opens PhotoViewActivity with the whole banner list and this page's index.
		imageViews.get(i).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SnapupDishDetailActivity.this,
						PhotoViewActivity.class);
				i.putExtra("mBannerViewinfos", (Serializable) mBannerViewinfos);
				i.putExtra("position", position);
				startActivity(i);
			}
		});

		// 生成底部广告栏的小点
		View view = new View(SnapupDishDetailActivity.this);
		// A 10x10 pixel dot with 2-pixel side margins.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
		mParams.setMargins(2, 0, 2, 0);
		view.setLayoutParams(mParams);
		// Page 0 starts focused, matching the pager's first page.
		if (i == 0) {
			view.setBackgroundResource(R.drawable.dot_focused);
			layout_dot_dishedetail.addView(view);
			dots.add(view);
		} else {
			view.setBackgroundResource(R.drawable.dot_normal);
			layout_dot_dishedetail.addView(view);
			dots.add(view);
		}

		// Lets the pager see the new page count after each append.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		System.err.println("----onStart---->");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		System.err.println("----onStop---->");
		// Stops the auto-scroll so no more messages are posted to the handler after destroy.
		if (scheduledExecutorService != null
				&& !scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the executor thread and does not touch views itself; it posts an empty message so
	 * the handler changes the page on the main thread.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (banner_viewpager_dishedetail) {
				System.out.println("currentItem: " + currentItem);
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * On each selected page, the dot with the same index gets the focused drawable and the others
	 * the normal one; setCurrentItem from the handler triggers this too, so auto-scroll keeps the
	 * dots in step.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < dots.size(); i++) {
				if (i == arg0) {
					dots.get(i)
					.setBackgroundResource(R.drawable.dot_focused);
				} else {
					dots.get(i)
					.setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

}
