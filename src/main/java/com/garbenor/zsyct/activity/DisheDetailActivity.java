/*
 * Shows one dish's details. The dish id, a Foodinfo and a display price arrive as Intent extras. A
 * DES-encrypted request then fetches the name, original price, introduction, type and image list.
 * The image list fills a ViewPager banner whose pages and indicator dots are built together in
 * initBannerView and kept in step through shared lists, while a single-thread scheduled executor
 * posts to a main-thread Handler every three seconds to advance the page. Pulling down repeats the
 * request after clearing the banner state, and the add button appends the Foodinfo to the
 * application's shared list before closing the screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.lidroid.xutils.BitmapUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.BannerViewinfo;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.JudgingCurrentDishes;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.inface.CallBackIsCanAdd;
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
 * 菜详情
 * 
 */
public class DisheDetailActivity extends BaseActivity {
	/**
	 * Dish id from the Intent; sent as the dishid parameter on every detail request, both the
	 * first load and each pull-down reload.
	 */
	private String dishid;
	
	/**
	 * Dish passed in by the caller; its choicenum is incremented and it is appended to the
	 * application's menu list when the user adds it. Replaced by the Intent's serialized value
	 * whenever extras exist.
	 */
	private Foodinfo mTempFoodinfo;
	
	private String infoFoodcode;

	/**
	 * Application object; its mFoodinfos list is the shared menu that the add button appends to.
	 */
	private TApplication mTApplication;

	/** 加入我的菜 **/
	private TextView iv_dishedetail_ordermenu;

	/** 返回图标 **/
	private ImageView iv_dishedetail_back;

	/** 菜名 **/
	private TextView tv_fooddetail_foodname;

	/** 新价 **/
	private TextView tv_fooddetail_newprice;

	/** 老价 **/
	private TextView tv_fooddetail_oldprice;

	/** 属于那种类型的名字 **/
	private TextView tv_fooddetail_typename;

	/** 特色介绍详情 **/
	private TextView tv_fooddetail_characteristicintroductiondetail;

	/** 底部 **/
	private LinearLayout layout_dot_dishedetail;

	private ViewPager banner_viewpager_dishedetail;
	private SwipyRefreshLayout dishedetail_swipyrefreshlayout;

	/**
	 * Banner entries in page order. Their count is the adapter's page count, so every entry must
	 * have a matching ImageView at the same index in imageViews.
	 */
	private List<BannerViewinfo> mBannerViewinfos;

	/**
	 * Filled only by initBannerView, one view per banner entry.
	 */
	private List<ImageView> imageViews;// 滑动的图片集合
	// 顶部菜栏
	private RelativeLayout layout_dishedetail_headview;
	// scrollview
	private MyScrollView sv_dishedetail;

	/**
	 * One indicator per page, at the same index as imageViews; onPageSelected highlights the one
	 * matching the shown page.
	 */
	private List<View> dots; // 图片标题正文的那些点

	/**
	 * Advanced only by the handler's timed step, wrapping to 0 after the last page; manual swipes
	 * do not change it.
	 */
	private int currentItem = 0; // 当前图片的索引号

	/**
	 * Drives ScrollTask. It is replaced on each successful load, so the old one is shut down first
	 * to keep a single timer.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private String mTempFoodcode;

	/**
	 * Display price from the Intent; shown as the new price instead of any value from the server
	 * response.
	 */
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishe_detail);
		mTApplication = (TApplication) getApplication();
		Bundle mBundle = getIntent().getExtras();
		// 初始化为空对象
		mTempFoodinfo = new Foodinfo();
		// Without extras, the empty Foodinfo and a null dishid remain. With extras, both the
		// Foodinfo and the price come from the caller.
		if (mBundle != null) {
			dishid = mBundle.getString("dishid");
			mTempFoodinfo = (Foodinfo) mBundle.getSerializable("mTempFoodinfo");
			price = mBundle.getString("price");
		}
		mBannerViewinfos = new ArrayList<BannerViewinfo>();
		
		System.err.println("----onCreate---->");
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		// Views must be bound before initData, since its callback writes to them and to the dot
		// layout.
		initView();
		initData();
	}

	private void initData() {
		// The dialog is dismissed in the response callback for both outcomes.
		showDialog("加载中...");
		// Request text is built as key-value pairs, DES-encrypted and passed to MyHttpUtils; the
		// callback receives either an error message or the parsed JSONObject.
		String value = KeyValueAppender.build("server", "app/dishinfo/queryDishDetail")
				.append("dishid", dishid).done();
		MyHttpUtils.getDESData(DES.encryptDES(value),
				new CallBack() {

					@Override
					public void onResult(boolean isError, Object data) {
						Log.e("---DisheDetailActivity--data--->", ""
								+ data.toString());
						// Every response first clears all banner state, so pages, dots and entries
						// are rebuilt from index 0. initBannerView relies on this because it looks
						// up the new view by the given index.
						dots.clear();
						dismissDialog();
						mBannerViewinfos.clear();
						imageViews.clear();
						layout_dot_dishedetail.removeAllViews();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// On an error the message is toasted and one placeholder page with an
						// empty image path is shown.
						if (isError) {
							UIHelper.showToast(
									DisheDetailActivity.this, data.toString());
							mBannerViewinfos.add(new BannerViewinfo(
									"", "暂无描述！"));
							initBannerView("", 0);
						} else {
							JSONObject result_data = (JSONObject) data;
							String code;
							if (result_data.optString("code") == null) {
								code = "1";
							} else {
								code = result_data.optString("code");
							}
							// Only code "0" counts as success; any other code also leads to the
							// placeholder page.
							if (code.equals("0")) {
								String dishname;
								// An empty or missing dishname shows a fallback name; an empty
								// originalprice shows 0.
								if (TextUtils.isEmpty(result_data.optString("dishname"))) {
									dishname = "未知菜名";
								} else {
									dishname = result_data
											.optString("dishname");
								}
								String originalprice;
								if (TextUtils.isEmpty(result_data.optString("originalprice"))) {
									originalprice = "0";
								} else {
									originalprice = result_data
											.optString("originalprice");
								}
								String introduce;
								if (result_data.optString("introduce") == null) {
									introduce = "0";
								} else {
									introduce = result_data
											.optString("introduce");
								}
								String dishtype;
								if (result_data.optString("dishtype") == null) {
									dishtype = "0";
								} else {
									dishtype = result_data
											.optString("dishtype");
								}
								
								tv_fooddetail_characteristicintroductiondetail
										.setText(introduce);
								tv_fooddetail_foodname.setText(dishname);
								// The price comes from the Intent, not from the response.
								tv_fooddetail_newprice.setText(price);
								tv_fooddetail_oldprice.setText(originalprice);
								tv_fooddetail_typename.setText(dishtype);
								JSONArray viewlist = result_data
										.optJSONArray("viewlist");
								// Each image becomes one banner entry and one page, indexed by its
								// position in viewlist. For example, three images give pages 0, 1
								// and 2, with the first dot focused.
								if (viewlist != null
										&& viewlist.length() != 0) {
									for (int i = 0; i < viewlist.length(); i++) {
										JSONObject viewlist_data = viewlist
												.optJSONObject(i);
										
										String dishimage;
										if (viewlist_data.optString("dishimage") == null) {
											dishimage = "0";
										} else {
											dishimage = viewlist_data
													.optString("dishimage");
										}
										mBannerViewinfos
												.add(new BannerViewinfo(
														dishimage,
														dishname));
										initBannerView(dishimage, i);
									}
									// Shut down any earlier timer before creating a new one, so
									// only one ScrollTask keeps posting.
									if (scheduledExecutorService != null
											&& !scheduledExecutorService
													.isShutdown()) {
										scheduledExecutorService.shutdown();
									}
									scheduledExecutorService = Executors
											.newSingleThreadScheduledExecutor();
									Log.e("scheduledExecutorService-->", "噢噢噢噢");
									// First step after 1 second, then every 3 seconds.
									scheduledExecutorService
											.scheduleAtFixedRate(
													new ScrollTask(), 1, 3,
													TimeUnit.SECONDS);

								} else {
									mBannerViewinfos.add(new BannerViewinfo(
											"", "暂无描述！"));
									initBannerView("", 0);
								}

							} else {
								mBannerViewinfos.add(new BannerViewinfo("",
										"暂无描述！"));
								initBannerView("", 0);
							}
						}
					}
				});
	}

	private void initView() {
		layout_dishedetail_headview = (RelativeLayout) findViewById(R.id.layout_dishedetail_headview);
		banner_viewpager_dishedetail = (ViewPager) findViewById(R.id.banner_viewpager_dishedetail);
		layout_dot_dishedetail = (LinearLayout) findViewById(R.id.layout_dot_dishedetail);
		dishedetail_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.dishedetail_swipyrefreshlayout);

		tv_fooddetail_characteristicintroductiondetail = (TextView) findViewById(R.id.tv_fooddetail_characteristicintroductiondetail);
		tv_fooddetail_typename = (TextView) findViewById(R.id.tv_fooddetail_typename);
		tv_fooddetail_foodname = (TextView) findViewById(R.id.tv_fooddetail_foodname);
		tv_fooddetail_newprice = (TextView) findViewById(R.id.tv_fooddetail_newprice);
		tv_fooddetail_oldprice = (TextView) findViewById(R.id.tv_fooddetail_oldprice);

		iv_dishedetail_ordermenu = (TextView) findViewById(R.id.iv_dishedetail_ordermenu);
		iv_dishedetail_back = (ImageView) findViewById(R.id.iv_dishedetail_back);
		sv_dishedetail = (MyScrollView) findViewById(R.id.sv_dishedetail);
		sv_dishedetail.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@SuppressLint("NewApi")
			@Override
			public void onScroll(int scrollY) {
				// Fade distance is the gap between the banner's bottom and the header's bottom.
				// For example, a banner bottom of 600 px and a header bottom of 100 px give 500,
				// so scrollY 250 yields alpha 0.5.
				int totilY = banner_viewpager_dishedetail.getBottom()
						- layout_dishedetail_headview.getBottom();

				float alpha = (float) scrollY / (float) totilY;
				Log.e("scrollY-------->", scrollY + "");
				Log.e("totilY-------->", totilY + "");
				Log.e("alpha-------->", alpha + "");
				// At the very top the header uses the alphgreen colour at full opacity; once
				// scrolled it switches to green, and its opacity follows the scroll ratio.
				if (scrollY == 0) {
					layout_dishedetail_headview
							.setBackgroundColor(getResources().getColor(
									R.color.alphgreen));
					layout_dishedetail_headview.setAlpha(1f);
				} else {
					layout_dishedetail_headview
							.setBackgroundColor(getResources().getColor(
									R.color.green));
					layout_dishedetail_headview.setAlpha(alpha);
				}
			}
		});
		// 设置中划线
		tv_fooddetail_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// 下拉刷新 上拉加载更多
		dishedetail_swipyrefreshlayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						// Pulling up only logs; only a pull from the top reloads.
						if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
							System.err.println("------上拉更多--------");
						} else if (direction == SwipyRefreshLayoutDirection.TOP) {
							System.err.println("------下拉刷新--------");
							onPullDownRefresh();
						}
					}
				});

		// 监听-加入我的菜
		iv_dishedetail_ordermenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**判断是否能够添加到菜单中*/
				JudgingCurrentDishes mJudgingCurrentDishes = new JudgingCurrentDishes();
				// isCanAdd decides whether the dish may be added; backResult runs only when it
				// may.
				mJudgingCurrentDishes.isCanAdd(mTempFoodinfo,DisheDetailActivity.this , new CallBackIsCanAdd() {
					
					@Override
					public void backResult() {
							// choicenum must hold a decimal integer string, or parseInt throws
							// NumberFormatException; for example, "2" becomes 3.
							int choicenum=Integer.parseInt(mTempFoodinfo.getChoicenum())+1;
					
						mTempFoodinfo.setChoicenum(""+choicenum);
						// The same Foodinfo object is appended, so the list shares it with this
						// screen.
						mTApplication.mFoodinfos.add(mTempFoodinfo);
						UIHelper.showToast(DisheDetailActivity.this, "加入我的菜单成功！");					
						/** 设置就好 **/
						for (Foodinfo info : mTApplication.mFoodinfos) {
							if (info
									.equals(mTempFoodinfo)) {
								info
										.setChoicenum(choicenum+"");
							}
						}
						// Closes the screen right after adding.
						finish();
					}
				});
			}
		});
		// 监听-返回
		iv_dishedetail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter and page listener are set up once; later loads only change the lists and
		// call notifyDataSetChanged.
		if (adapter == null) {
			adapter = new MyAdapter();
			// 设置适配器
			banner_viewpager_dishedetail.setAdapter(adapter);
			banner_viewpager_dishedetail
					.setOnPageChangeListener(new MyPageChangeListener());
		}

	}

	// item的改变的回调
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// viewPager滑动状态改变的时候调用
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		// viewPager正在滑动的时候调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// viewPager的某个item被选中的时候调用
		@Override
		public void onPageSelected(int position) {
			Log.e("MyPageChangeListener--->position:", position + "");
			Log.e("dots.size():", dots.size() + "");
			// 选中的点高亮，其余设置为默认的
			for (int i = 0; i < dots.size(); i++) {
				if (i == position) {
					dots.get(i).setBackgroundResource(R.drawable.dot_focused);
				} else {
					dots.get(i).setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	protected void onPullDownRefresh() {
		// Clears the banner before the request is sent, so the pager is empty while loading; the
		// response callback does not clear again.
		mBannerViewinfos.clear();
		imageViews.clear();
		dots.clear();
		layout_dot_dishedetail.removeAllViews();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Stops automatic paging during the reload; a successful response starts a new timer.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			Log.e("scheduledExecutorService.shutdown()--->",
					scheduledExecutorService.isShutdown() + "");
		}
		String value = KeyValueAppender.build("server", "app/dishinfo/queryDishDetail")
		.append("dishid", dishid).done();
MyHttpUtils.getDESData(DES.encryptDES(value),
		new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("-----data--->", "" + data.toString());
				// Stops the refresh indicator for both success and error.
				dishedetail_swipyrefreshlayout.setRefreshing(false);
				dismissDialog();
				if (isError) {
					UIHelper.showToast(DisheDetailActivity.this,
							data.toString());
					mBannerViewinfos.add(new BannerViewinfo("",
							"暂无描述！"));
					initBannerView("", 0);
				} else {
					JSONObject result_data = (JSONObject) data;
					String code;
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {

						String dishname;
						if (TextUtils.isEmpty(result_data.optString("dishname"))) {
							dishname = "未知菜名";
						} else {
							dishname = result_data
									.optString("dishname");
						}
						String originalprice;
						if (TextUtils.isEmpty(result_data.optString("originalprice"))) {
							originalprice = "0";
						} else {
							originalprice = result_data
									.optString("originalprice");
						}
						String introduce;
						if (result_data.optString("introduce") == null) {
							introduce = "0";
						} else {
							introduce = result_data
									.optString("introduce");
						}
						String dishtype;
						if (result_data.optString("dishtype") == null) {
							dishtype = "0";
						} else {
							dishtype = result_data
									.optString("dishtype");
						}
						tv_fooddetail_characteristicintroductiondetail
								.setText(introduce);
						tv_fooddetail_foodname.setText(dishname);
						tv_fooddetail_newprice.setText(price);
						tv_fooddetail_oldprice.setText(originalprice);
						tv_fooddetail_typename.setText(dishtype);
						JSONArray viewlist = result_data
								.optJSONArray("viewlist");
						if (viewlist != null
								&& viewlist.length() != 0) {
							for (int i = 0; i < viewlist
									.length(); i++) {
								JSONObject viewlist_data = viewlist
										.optJSONObject(i);
								String dishimage;
								if (viewlist_data.optString("dishimage") == null) {
									dishimage = "0";
								} else {
									dishimage = viewlist_data
											.optString("dishimage");
								}
								mBannerViewinfos
										.add(new BannerViewinfo(
												dishimage,
												dishname));
								Log.e("viewlist-bannerviewurl", "viewlist:"
										+ dishimage);
								initBannerView(dishimage, i);
							}
							if (scheduledExecutorService != null
									&& !scheduledExecutorService
											.isShutdown()) {
								scheduledExecutorService
										.shutdown();
							}
							scheduledExecutorService = Executors
									.newSingleThreadScheduledExecutor();
							scheduledExecutorService
									.scheduleAtFixedRate(
											new ScrollTask(), 1, 3,
											TimeUnit.SECONDS);

						} else {
							mBannerViewinfos.add(new BannerViewinfo(
									"", "暂无描述！"));
							initBannerView("", 0);
						}

					} else {
						mBannerViewinfos.add(new BannerViewinfo("",
								"暂无描述！"));
						initBannerView("", 0);
					}
				}
			}
		});

	}

	/**
	 * scrollViewPager定时任务
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread, so it does not touch the pager; it only posts an empty
			// message for the main-thread handler to act on.
			synchronized (banner_viewpager_dishedetail) {
				System.out.println("currentItem: " + currentItem);
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * 接收子线程传递过来的数据
	 */
	// 切换当前显示的图片
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("msg--->", msg + "");
			// With no pages the step is skipped, which also avoids a modulo by zero.
			if (imageViews.size() != 0) {
				Log.e("msg1--->", msg + "");
				// Wraps around: with 3 pages, currentItem 2 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				banner_viewpager_dishedetail.setCurrentItem(currentItem);
			}
		}
	};
	/**
	 * Created once in initView and null before that, hence the null checks in the loaders.
	 */
	private MyAdapter adapter;

	/**
	 * 
	 * 适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		/**
		 * 需要返回一个条目的个数
		 * 
		 * 作用: 指定viewPager有多少个条目
		 */
		@Override
		public int getCount() {
			// Page count follows mBannerViewinfos while instantiateItem reads imageViews, so the
			// two lists must grow together.
			return mBannerViewinfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches each page to its view.
			return view == object;
		}

		/**
		 * 返回一个条目的对象
		 * 
		 * PagerAdapter: 相当于ListView中getView方法
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// 给container容器中添加了一个view对象
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so after recreation the pages come only from a new request.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	/**
	 * 轮番播放的图片 和 相对应的指示点
	 * 
	 * @param bannerviewurl
	 * @param j
	 */
	private void initBannerView(String bannerviewurl, int j) {

		// 创建ImageView
		ImageView imageView = new ImageView(this);
		//使用bitmapUtils 对图片进行优化，不至于oom
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// A new BitmapUtils is created per page. Loading and failure both show the failue_load
		// drawable, bitmaps use RGB_565, and only disk caching is on.
		bitmapUtils.configDefaultLoadingImage(R.drawable.failue_load);
		bitmapUtils.configDefaultLoadFailedImage(
				R.drawable.failue_load);
		bitmapUtils
				.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(true);
		// The image path is appended to the server host under /app/; the placeholder's empty path
		// requests the /app/ path itself.
		bitmapUtils.display(imageView, URLs.SERVER_HOST + "/app/" + bannerviewurl);
		Log.e("URLs.SERVER_ADDRESS+bannerviewurl---->", URLs.SERVER_HOST + "/app/" + bannerviewurl);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// imageViews.get(j) below is the view just added only when j equals the list's previous
		// size. That holds because callers clear the lists and pass indices from 0 upward.
		imageViews.add(imageView);
		imageViews.get(j).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DisheDetailActivity.this,
						PhotoViewActivity.class);
				// The list is an ArrayList, so the cast holds; the photo screen receives all
				// banner entries and the tapped index j.
				i.putExtra("mBannerViewinfos", (Serializable) mBannerViewinfos);
				i.putExtra("position", j);
				startActivity(i);
			}
		});

		View view = new View(this);
		// Dots are 10 by 10 pixels with 2 pixels on each side; the first dot starts focused to
		// match page 0.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10,
				10);
		mParams.setMargins(2, 0, 2, 0);
		view.setLayoutParams(mParams);
		if (j == 0) {
			view.setBackgroundResource(R.drawable.dot_focused);
			layout_dot_dishedetail.addView(view);
			dots.add(view);
		} else {
			view.setBackgroundResource(R.drawable.dot_normal);
			layout_dot_dishedetail.addView(view);
			dots.add(view);
		}
		// Refreshes the pager after each page is added, so the count stays in step.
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
		// Stops the timer so ScrollTask no longer posts to the handler after the screen is gone.
		if (scheduledExecutorService != null
				&& !scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}
}
