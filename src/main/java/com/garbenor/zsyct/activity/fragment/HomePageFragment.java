/*
 * Runs the home screen. It finds the user's area and catering department, then fills a header
 * (banner carousel, panic-buying strip with countdown, department strip) and a paged dish list
 * that has a three-tab category row. Startup goes through getDepartmentData, which loads the city
 * tree, then either looks up the nearest department from stored coordinates or falls back to the
 * first department of the first city. Choosing a department calls getFoodTypeName and
 * getPanicBuyingTime, whose callbacks refill lists that the adapters hold by reference. The active
 * dish query lives in the mTempfood* fields and mTempPageNum, so pull-down, load-more and popup
 * picks all repeat the same query. Dish counts are kept in step with the application-wide cart
 * list in mTApplication.
 */
package com.garbenor.zsyct.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.lidroid.xutils.BitmapUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.activity.DisheDetailActivity;
import com.garbenor.zsyct.activity.HomePageWebviewActivity;
import com.garbenor.zsyct.activity.PanicbuyingActivity;
import com.garbenor.zsyct.activity.PersonalCenterActivity;
import com.garbenor.zsyct.adapter.CateringDepartmentAdapter;
import com.garbenor.zsyct.adapter.CateringDepartmentAdapter2;
import com.garbenor.zsyct.adapter.DeptHorizontalListViewAdapter;
import com.garbenor.zsyct.adapter.HomePageBannerAdapter;
import com.garbenor.zsyct.adapter.HorizontalListViewAdapter;
import com.garbenor.zsyct.adapter.LvPupwindowHomepageBookingreservationAdapter;
import com.garbenor.zsyct.adapter.LvPupwindowHomepageSimplepackageAdapter;
import com.garbenor.zsyct.adapter.MyPageChangeListener;
import com.garbenor.zsyct.bean.AllFoodTypeInfo;
import com.garbenor.zsyct.bean.BannerViewinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
import com.garbenor.zsyct.bean.FoodTypeNameInfo;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.bean.PanicBuyingTimeInfo;
import com.garbenor.zsyct.bean.Purchaseinfo;
import com.garbenor.zsyct.bean.RadioButtonStateInfo;
import com.garbenor.zsyct.bean.ReservationInfo;
import com.garbenor.zsyct.biz.HomePageGetAllDeptBiz;
import com.garbenor.zsyct.biz.HomePageGetDiscountReservation;
import com.garbenor.zsyct.biz.HomePageGetInitDishBiz;
import com.garbenor.zsyct.biz.HomePageGetOrridDishBiz;
import com.garbenor.zsyct.biz.HomePageGetTypeDishBiz;
import com.garbenor.zsyct.commonutils.BaseSharedUtil;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.JudgingCurrentDishes;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.TimeCountDownTextView;
import com.garbenor.zsyct.commonutils.Timeutils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.inface.CallBackFoodTypeOnClick;
import com.garbenor.zsyct.inface.CallBackGetDeptData;
import com.garbenor.zsyct.inface.CallBackGetDiscountReservation;
import com.garbenor.zsyct.inface.CallBackInitDish;
import com.garbenor.zsyct.inface.CallBackIsCanAdd;
import com.garbenor.zsyct.inface.CallBackPageChange;
import com.garbenor.zsyct.myview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageFragment extends LoadFragment implements View.OnClickListener {
	/**
	 * Progress dialog that showDialog creates on first use; later requests reuse it and only
	 * change its title.
	 */
	private SweetAlertDialog sweet_alterdialog;
	/**
	 * Set in onDestroy so that showDialog no longer creates or shows the dialog. Network callbacks
	 * can still arrive after the fragment is destroyed.
	 */
	private boolean isDestroy=false;

	/**
	 * Main dish list. viewheader is added to it as a header view, so every ListView position is
	 * one higher than the matching adapter position.
	 */
	private ListView lv_homepage_packageselection;// 套餐选择列表

	private HorizontalListView hlv_homepager;// 抢购Lis
	private HorizontalListView hlv_homepager_dept;// 切换餐饮部
	private TextView tv_homepager_buyingtime, tv_homepage_rightheadtitle,tv_homepage_leftheadtitle;
	private TimeCountDownTextView countdown_homepager;
	private ViewPager viewPager;
	/**
	 * HomePageBannerAdapter holds this same list, so adding or clearing views here changes the
	 * carousel once the adapter is notified.
	 */
	private List<ImageView> imageViews;// 滑动的图片集合
	private View viewheader, viewLayout;

	/**
	 * Runs in parallel with imageViews. Entry k holds the image path and click-through link for
	 * banner page k.
	 */
	private List<BannerViewinfo> mBannerViewinfos;
	/**
	 * Dishes now shown. PackageSelectionAdapter holds this same instance, so every fetch clears
	 * and refills it in place and never reassigns it.
	 */
	private List<Foodinfo> mTempFoodinfos;
	private PackageSelectionAdapter mPackageSelectionAdapter;

	private LinearLayout layout_homepager_rush_to_purchase;// 抢购面板

	/**
	 * One small View per banner page, in the same order as imageViews, so the page-change listener
	 * can focus dot i for page i.
	 */
	private List<View> dots; // 图片标题正文的那些点

	/**
	 * City tree from getDepartmentData, or from the application cache in onStart. Each city holds
	 * areas, and each area holds departments.
	 */
	private List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;
	/**
	 * Areas of the city last tapped in the city popup. Backs that popup's second-level list.
	 */
	private List<CateringDepartmentAndChoiceInfo> mTempCateringDepartmentAndChoiceInfos;
	private CateringDepartmentAdapter2 mCateringDepartmentAdapter2;
	private HorizontalListViewAdapter mHorizontalListViewAdapter;
	private DeptHorizontalListViewAdapter mDeptHorizontalListViewAdapter;
	private HomePageBannerAdapter mHomePageBannerAdapter;
	/**
	 * mTempfoodtypeid is non-null only while the list shows a category picked from the
	 * simple-dishes or nutrition popup.
	 */
	private String mLatitude, mLongitude,mTempfoodtypeid;
	private LinearLayout layout_dot;

	/**
	 * Header tab buttons. getFoodTypeName sets their labels from the first-level category names,
	 * and the list's tab row copies both labels and checked state.
	 */
	private RadioButton radio_homepage_simpledishes, radio_homepage_nutritionformula, radio_homepage_discountreservation;// 选择面板：单品、营养、预定
	/**
	 * Departments of the current area. Backs the horizontal department strip, and the checked flag
	 * marks the active department.
	 */
	private List<CateringDepartmentInfo> mTempCateringDepartmentInfos;

	private PopupWindow pupwindow_homepage_simplepackage, pupwindow_homepage_nutritionformula,
			pupwindow_homepage_preferential_booking, pupwindow_homepage_choicecity;
	private ListView rootcategory, childcategory, lv_pupwindow_homepage_simplepackage,
			lv_pupwindow_homepage_nutritionformula, lv_pupwindow_homepage_bookingreservation;
	private LvPupwindowHomepageSimplepackageAdapter mLvPupwindowHomepageSimplepackageAdapter; // 简单套餐所用的适配器
	private LvPupwindowHomepageSimplepackageAdapter mLvPupwindowNutritionformulaAdapter; // 营养膳食所用的适配器
	private LvPupwindowHomepageBookingreservationAdapter mLvPupwindowHomepageBookingreservationAdapter; // 预定优惠所用的适配器
	private RelativeLayout layout_homepage_pupwindow_simplepackage_else, layout_homepage_pupwindow_nutritionformula_else,
			layout_homepage_pupwindow_bookingreservation_five;// 点击其他弹框消失
	private FrameLayout flChild, layout1;
	private TextView tv_homepage_pupwindow_bookingreservation_frist;

	/**
	 * Second-level categories behind the three popups, in this order: simple dishes, nutrition
	 * formula, booking reservation.
	 */
	private List<FoodTypeNameInfo> mFoodTypeNameInfos_simpledishes,
			mFoodTypeNameInfos_nutritionformula, mFoodTypeNameInfos_bookingreservation;// 適配數據源
	/**
	 * One entry per first-level category with its children. Throughout this class an empty list
	 * means the categories are not loaded yet.
	 */
	private List<AllFoodTypeInfo> FoodTypeNameInfos_alltype; // horizan listview適配數據
	/**
	 * The reservation popup's click handler indexes this list with a row position from
	 * mFoodTypeNameInfos_bookingreservation, so both lists must keep the same order. They are
	 * filled together in one callback.
	 */
	private List<ReservationInfo> mTempReservationInfos;// 预定优惠数据源
	/**
	 * Exactly three entries, created in initObject. Index 0 is simple dishes, 1 is nutrition, 2 is
	 * reservation, and each click handler checks exactly one.
	 */
	private List<RadioButtonStateInfo> mRadioButtonStateInfos;// 选择面板状态
	private List<Purchaseinfo> mPurchaseinfos; //抢购数据源
	/**
	 * One entry per time slot from getPanicBuyingTime. It is cleared at the start of every answer.
	 */
	private List<PanicBuyingTimeInfo> mPanicBuyingTimeInfos; //抢购时间
	/**
	 * Parameters of reservation mode. They are always set and cleared together with
	 * mTempfoodorrid.
	 */
	private String mTempAdvanceday,mTempDishtimetype;// 提前預定對應天數和類型
	/**
	 * Query mode. A non-null mTempfoodorrid means reservation query, a non-null mTempfoodtypeid
	 * means category query, and both null means the default dish list. Each popup handler nulls
	 * the other mode's fields, so at most one mode is set.
	 */
	private String mTempfoodorrid, mTempfoodcode = null, mTempfoodcodename = null;
	/**
	 * Application object, cast in beforeSetContentView. It holds the shared cart list mFoodinfos,
	 * the login state and the current area and department ids.
	 */
	TApplication mTApplication;
	/**
	 * Current department id. Every data request is keyed by it, and when it is empty both refresh
	 * paths just stop the spinner.
	 */
	private String fooddeptid;
	/**
	 * Registered by registBroadcast for the login-success and register-and-login actions. Either
	 * one switches the right header title to the signed-in label.
	 */
	private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			Log.e("homepager-action--->",""+action);
			if(action.equals("net.sinna.action.loginsuccess"))
			{
				//登录成功 
				tv_homepage_rightheadtitle.setText("我的");
			}
			
			if(action.equals("net.sinna.action.registerandlogin"))
			{
				//注册并登录成功	
				tv_homepage_rightheadtitle.setText("我的");
			}
		}
	};
	/**
	 * Runs ScrollTask for the banner. It is shut down before each banner fetch and in onDestroy,
	 * and replaced after each fetch that returns banners.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Load-more for a bottom swipe. It advances mTempPageNum, then repeats whichever query the
	 * mode fields select, asking for 10 items and appending them. Example: after page 1, a swipe
	 * requests page 2 and its dishes go after the first 10. With no department or no categories it
	 * only stops the spinner, but the page number has already been advanced.
	 */
	protected void OnLoadUpRefresh() {

		mTempPageNum++;
		if(TextUtils.isEmpty(fooddeptid))
			 homepage_swipyrefreshlayout.setRefreshing(false);	
		else if(FoodTypeNameInfos_alltype.isEmpty())
			homepage_swipyrefreshlayout.setRefreshing(false);
		else if((TextUtils.isEmpty(mTempfoodorrid)&&TextUtils.isEmpty(mTempfoodtypeid)))
		{
			HomePageGetInitDishBiz mHomePageGetInitDishBiz= new HomePageGetInitDishBiz(getActivity(), new CallBackInitDish() {
				@Override
				public void backResultSuccess(List<Foodinfo> mFoodinfos) {
					homepage_swipyrefreshlayout.setRefreshing(false);
					// Appends rather than clears, because this is a further page.
					// compareShopCartWithCurrent then copies cart counts onto the new rows and
					// notifies the adapter.
					mTempFoodinfos.addAll(mFoodinfos);
					compareShopCartWithCurrent();
				}
				@Override
				public void backResultFailure() {
					homepage_swipyrefreshlayout.setRefreshing(false);
				}
			});
			mHomePageGetInitDishBiz.findInitFoodinfos(fooddeptid, radio_homepage_simpledishes.getText().toString().trim(), mTempPageNum, 10);
		}else if(mTempfoodorrid!=null)
		{
			HomePageGetOrridDishBiz mHomePageGetOrridDishBiz= new HomePageGetOrridDishBiz(getActivity(), new CallBackInitDish() {
				@Override
				public void backResultSuccess(List<Foodinfo> mFoodinfos) {
					homepage_swipyrefreshlayout.setRefreshing(false);
					mTempFoodinfos.addAll(mFoodinfos);
					compareShopCartWithCurrent();
				}
				@Override
				public void backResultFailure() {
					homepage_swipyrefreshlayout.setRefreshing(false);
				}
			});
			mHomePageGetOrridDishBiz.getDishListByOrrid(fooddeptid,mTempfoodorrid, mTempAdvanceday, mTempDishtimetype, mTempPageNum, 10);
		}else if(mTempfoodtypeid!=null)
		{
			HomePageGetTypeDishBiz mHomePageGetTypeDishBiz= new HomePageGetTypeDishBiz(getActivity(), new CallBackInitDish() {
				@Override
				public void backResultSuccess(List<Foodinfo> mFoodinfos) {
					homepage_swipyrefreshlayout.setRefreshing(false);
					mTempFoodinfos.addAll(mFoodinfos);
					compareShopCartWithCurrent();
				}
				@Override
				public void backResultFailure() {
					homepage_swipyrefreshlayout.setRefreshing(false);
				}
			});
			mHomePageGetTypeDishBiz.getDishListByType(fooddeptid, mTempfoodtypeid, mTempfoodcode, mTempfoodcodename, mTempPageNum, 10);
		}
	}
	/**
	 * Pull container around the dish list. Its listener in initView routes bottom swipes to
	 * OnLoadUpRefresh and top swipes to onPullDownRefresh.
	 */
	private SwipyRefreshLayout homepage_swipyrefreshlayout;
	/**
	 * 1-based page index used with a page size of 10. Pull-down, clearCurrentDeptData and every
	 * popup pick reset it to 1.
	 */
	private int mTempPageNum = 1; // 当前分页加载页面
	/**
	 * Resets everything tied to the previous department before new data is requested: tabs back to
	 * simple dishes, purchase panel hidden, lists emptied, timers stopped, query mode cleared and
	 * paging reset. It calls adapters and views without null checks, so it must only run after
	 * initView has built them.
	 */
	private void clearCurrentDeptData()
	{
		for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
			mRadioButtonStateInfos.get(i).setIschecked(false);
		}
		// All three flags were cleared above, so only the simple-dishes tab ends up checked. The
		// header radio is checked to match.
		mRadioButtonStateInfos.get(0).setIschecked(true);
		radio_homepage_simpledishes.setChecked(true);
		
		// Hides the purchase panel and cancels mTimer before the purchase lists are emptied.
		failedToLoadPurchaseData();	
		mTempFoodinfos.clear();
		mTempReservationInfos.clear();
		mPurchaseinfos.clear();
		mPanicBuyingTimeInfos.clear();
		mHorizontalListViewAdapter.notifyDataSetChanged();
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer=null;
		}
		// mTimer only decides when the visible countdown starts, so the countdown view has to be
		// stopped on its own.
		countdown_homepager.stop();
		FoodTypeNameInfos_alltype.clear();
		mFoodTypeNameInfos_simpledishes.clear();
		mFoodTypeNameInfos_nutritionformula.clear();
		mFoodTypeNameInfos_bookingreservation.clear();		
		// One notify refreshes both the empty dish rows and the tab row, which depends on the
		// category lists cleared just above.
		mPackageSelectionAdapter.notifyDataSetChanged();
		
		mTempfoodcode=null;
		mTempfoodcodename=null;
		mTempfoodorrid=null;
		mTempAdvanceday=null;
		mTempDishtimetype=null;
		mTempfoodtypeid=null;
		
	    mTempPageNum = 1; // 当前分页加载页面
	}
	/**
	 * Used after an area is picked in the city popup, so fooddeptid must already hold the new
	 * department. Clearing runs before the two requests, so their callbacks fill empty lists.
	 */
	private void changeCityAndDept()
	{
		showDialog("加载中...");
		clearCurrentDeptData();
		// 获取餐饮部下的所有类型和入网机构
		getFoodTypeName(fooddeptid);
		getPanicBuyingTime(fooddeptid);
		
	}
	/**
	 * Top swipe. It always reloads the banner. If categories are missing it reloads them, which
	 * also fetches page 1 of the default list. Otherwise it reloads the purchase slots and page 1
	 * of the current query, replacing the list. The banner and purchase-time callbacks stop the
	 * spinner; the dish callbacks do not.
	 */
	private void onPullDownRefresh()
	{
		// Reset first so that a later load-more continues from page 2.
		mTempPageNum=1;//下拉加载时当前页数重置为1
		if(TextUtils.isEmpty(fooddeptid))
			homepage_swipyrefreshlayout.setRefreshing(false);
		else {
			//获取轮播图
			getBannerDate();
			
			if(FoodTypeNameInfos_alltype.isEmpty())
			{
				getFoodTypeName(fooddeptid);
			}else{
				//刷新抢购时间栏
				getPanicBuyingTime(fooddeptid);
				if ((TextUtils.isEmpty(mTempfoodorrid)&&TextUtils.isEmpty(mTempfoodtypeid))) {
					HomePageGetInitDishBiz mHomePageGetInitDishBiz = new HomePageGetInitDishBiz(getActivity(), new CallBackInitDish() {
						@Override
						public void backResultSuccess(List<Foodinfo> mFoodinfos) {
							// Clears before adding because page 1 replaces every page loaded so
							// far.
							mTempFoodinfos.clear();
							mTempFoodinfos.addAll(mFoodinfos);
							compareShopCartWithCurrent();
						}
						@Override
						public void backResultFailure() {
						}
					});
					mHomePageGetInitDishBiz.findInitFoodinfos(fooddeptid, radio_homepage_simpledishes.getText().toString().trim(), 1, 10);
				} else if (mTempfoodorrid != null) {
					HomePageGetOrridDishBiz mHomePageGetOrridDishBiz = new HomePageGetOrridDishBiz(getActivity(), new CallBackInitDish() {
						@Override
						public void backResultSuccess(List<Foodinfo> mFoodinfos) {
							mTempFoodinfos.clear();
							mTempFoodinfos.addAll(mFoodinfos);
							compareShopCartWithCurrent();
						}
						@Override
						public void backResultFailure() {
						}
					});
					mHomePageGetOrridDishBiz.getDishListByOrrid(fooddeptid,mTempfoodorrid, mTempAdvanceday, mTempDishtimetype, 1, 10);
				}else if(mTempfoodtypeid!=null)
				{
					HomePageGetTypeDishBiz mHomePageGetTypeDishBiz= new HomePageGetTypeDishBiz(getActivity(), new CallBackInitDish() {
						@Override
						public void backResultSuccess(List<Foodinfo> mFoodinfos) {
							mTempFoodinfos.clear();
							mTempFoodinfos.addAll(mFoodinfos);
							compareShopCartWithCurrent();
						}
						@Override
						public void backResultFailure() {
						}
					});
					mHomePageGetTypeDishBiz.getDishListByType(fooddeptid, mTempfoodtypeid, mTempfoodcode, mTempfoodcodename, 1, 10);
				}
			}
		}
	}
	/**
	 * Creates every list that adapters and callbacks share. initView passes these same instances
	 * to the adapters, so this must run before initView, and the lists must afterwards be cleared
	 * and refilled rather than reassigned.
	 */
	private void initObject() {
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		mBannerViewinfos = new ArrayList<BannerViewinfo>();
		mPurchaseinfos=new ArrayList<Purchaseinfo>();
		
		mTempReservationInfos = new ArrayList<ReservationInfo>();
		mTempFoodinfos = new ArrayList<Foodinfo>();
		mFoodTypeNameInfos_simpledishes = new ArrayList<FoodTypeNameInfo>();
		// horizan listview数据源
		FoodTypeNameInfos_alltype = new ArrayList<AllFoodTypeInfo>();
		
		mFoodTypeNameInfos_nutritionformula = new ArrayList<FoodTypeNameInfo>();
		mFoodTypeNameInfos_bookingreservation = new ArrayList<FoodTypeNameInfo>();
		// 上戶區域數據源
		mCateringDepartmentAndChoiceCityinfos = new ArrayList<CateringDepartmentAndChoiceCityinfo>();
		mPanicBuyingTimeInfos=new ArrayList<PanicBuyingTimeInfo>();
		mTempCateringDepartmentAndChoiceInfos = new ArrayList<CateringDepartmentAndChoiceInfo>();
		// 初始化餐飲部首頁的數據源
		mTempCateringDepartmentInfos = new ArrayList<CateringDepartmentInfo>();

		// Three tab states in a fixed order; other code reads indexes 0, 1 and 2 directly. The
		// first starts checked, matching the default simple-dishes query.
		mRadioButtonStateInfos = new ArrayList<RadioButtonStateInfo>();
		mRadioButtonStateInfos.add(new RadioButtonStateInfo("rdbutton", true));
		mRadioButtonStateInfos.add(new RadioButtonStateInfo("rdbutton", false));
		mRadioButtonStateInfos.add(new RadioButtonStateInfo("rdbutton", false));
	}
	/**
	 * Registers mBroadcastReceiver on the host activity for the two login actions. onDestroy
	 * unregisters it from the same activity.
	 */
	private void registBroadcast()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("net.sinna.action.loginsuccess");
		myIntentFilter.addAction("net.sinna.action.registerandlogin");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Sends the coordinates to the area lookup and uses the answer to pick the area and its
	 * departments. A transport error, a code other than "0" or an empty department list falls back
	 * to getFristDept. On success the first department becomes current and its purchase slots and
	 * categories are requested; the others are listed unchecked.
	 */
	private void getInitDepartment(final String latitude,final String longitude)
	{
		// Each request here is built the same way: key/value pairs from KeyValueAppender,
		// encrypted with DES.encryptDES, then sent through MyHttpUtils.getDESData with a callback.
		String data=KeyValueAppender.build("server", "app/areainfo/queryAreaBylnglat")
			.append("latitude", latitude)
			.append("longitude", longitude)
			.done();
		MyHttpUtils.getDESData(DES.encryptDES(data), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("------上传用户的位置到服务器获取当前位置最近的餐饮部-----",""+data.toString());
				// Dismissed before branching so the loading dialog closes on every path.
				dismissDialog();
				if(isError)
				{
					getFristDept();
				}else{
					JSONObject result_data = (JSONObject) data;
					String code;

					// Only the code "0" counts as success. Every request callback in this class
					// repeats the same check.
					if (result_data.optString("code") == null)
						code = "1";
					else
						code = result_data.optString("code");

					if (code.equals("0")) {
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if (viewlist == null || viewlist.length() == 0) {
						
							getFristDept();
						} else {
							
							String areaname=result_data.optString("areaname");
							String areaid=result_data.optString("areaid");
							//本地保存的区域id与当前定位得到的区域id不同时提示用户
							String localareaid=BaseSharedUtil.getString(getActivity(), "areaid");
							if(!TextUtils.isEmpty(localareaid))
							{
								if(!areaid.equals(localareaid))
								{
									new SweetAlertDialog(getActivity())
									.setTitleText("温馨提示")
									.setContentText(
											"亲,您的区域已经发生变化!")
									.setConfirmText("我知道了！")
									.setConfirmClickListener(
											new SweetAlertDialog.OnSweetClickListener() {

												@Override
												public void onClick(
														SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismissWithAnimation();
												}
											}).show();
								}
							}
							// Saved after the comparison so the next run compares against this
							// area.
							BaseSharedUtil.putString(getActivity(), "areaid", areaid);
							tv_homepage_leftheadtitle.setText(""+areaname);	
							mTApplication.setCurrentAreaId(areaid);
							mTApplication.setCurrentAreaName(areaname);
							// Cleared in place because mDeptHorizontalListViewAdapter holds this
							// list.
							mTempCateringDepartmentInfos.clear();
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject deptObject = viewlist.optJSONObject(i);
								String deptid = deptObject.optString("deptid") == null ? "" : deptObject
										.optString("deptid");
								String deptimage = deptObject.optString("deptimage") == null ? ""
										: deptObject.optString("deptimage");
								String deptname = deptObject.optString("deptname") == null ? "" : deptObject
										.optString("deptname");
								// Example: departments [d1, d2, d3] leave d1 checked and current,
								// with d2 and d3 unchecked. Only d1 triggers the purchase-time and
								// category requests.
								if(i==0)
								{
									// 当前餐饮部
									fooddeptid = deptid;
									Log.e("fooddeptid", fooddeptid);
									mTApplication.setCurrentFoodDeptId(fooddeptid);
									// 获取抢购时间
									getPanicBuyingTime(fooddeptid);
									// 获取餐饮部下的所有类型和入网机构
									getFoodTypeName(fooddeptid);
									mTempCateringDepartmentInfos.add(new CateringDepartmentInfo(true, deptid, deptname, deptimage));
								}else{
									mTempCateringDepartmentInfos.add(new CateringDepartmentInfo(false, deptid, deptname, deptimage));
								}
							}
							// An empty result hides the department strip; any department shows it.
							if (mTempCateringDepartmentInfos.isEmpty()) {
								failedToLoadDept();
							} else
								successToLoadDept();
							// The adapter is notified only if initView has already created it.
							if (mDeptHorizontalListViewAdapter != null)
								mDeptHorizontalListViewAdapter.notifyDataSetChanged();
						}
					}else{
						getFristDept();
					}
				}
			}
		});
	}
	
	/**
	 * Fallback when location does not give a department. It shows a notice whose confirm button
	 * opens the city popup, and meanwhile picks the first area of the first city as current.
	 * Nothing is picked if the city tree or that city's area list is empty. The area's departments
	 * are appended to mTempCateringDepartmentInfos; the first is checked and loaded.
	 */
	private void getFristDept()
	{
		new SweetAlertDialog(getActivity())
		.setTitleText("温馨提示")
		.setContentText(
				"亲,暂时定位不到您的位置,请手动选择餐饮部吧!")
		.setConfirmText("确定")
		.setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(
							SweetAlertDialog sweetAlertDialog) {
						// The popup takes the dish list's width and height, so it covers the list
						// area.
						showPopupWindow(lv_homepage_packageselection.getWidth(), lv_homepage_packageselection.getHeight());
						sweetAlertDialog.dismissWithAnimation();
					}
				}).show();
	
		if(!mCateringDepartmentAndChoiceCityinfos.isEmpty()){
		List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfo=new ArrayList<CateringDepartmentAndChoiceInfo>();
		// 获取餐饮部数据
		mCateringDepartmentAndChoiceInfo = mCateringDepartmentAndChoiceCityinfos
				.get(0).getmCateringDepartmentAndChoiceInfos();
		if(!mCateringDepartmentAndChoiceInfo.isEmpty()){
			
		mTApplication
				.setCurrentAreaName(mCateringDepartmentAndChoiceInfo.get(
						0).getAreaName());
		mTApplication
				.setCurrentAreaId(mCateringDepartmentAndChoiceInfo
						.get(0).getAreanameId());
		
		tv_homepage_leftheadtitle.setText(mCateringDepartmentAndChoiceInfo.get(0).getAreaName());
			List<CateringDepartmentInfo> mCateringDepartmentInfo = new ArrayList<CateringDepartmentInfo>();
			mCateringDepartmentInfo = mCateringDepartmentAndChoiceInfo.get(
					0).getmCateringDepartmentInfos();
			for (int i = 0; i < mCateringDepartmentInfo.size(); i++) {
				if (i == 0) {
					// 当前餐饮部
					fooddeptid = mCateringDepartmentInfo.get(i)
							.getCaterdepartmentid();
					mTApplication.setCurrentFoodDeptId(fooddeptid);
					// The checked flag is set on the objects taken from the city tree, and those
					// same objects are then added to the strip's list.
					mCateringDepartmentInfo.get(i).setIschexked(true);
					Log.e("fooddeptid", fooddeptid);
					mTApplication.setCurrentFoodDeptId(fooddeptid);
					// 获取餐饮部下的所有类型和入网机构
					getFoodTypeName(fooddeptid);
					getPanicBuyingTime(fooddeptid);
				} else {
					mCateringDepartmentInfo.get(i).setIschexked(false);
				}
			}
			// 添加当前所选区域的餐饮部
			mTempCateringDepartmentInfos
					.addAll(mCateringDepartmentInfo);
			if (mTempCateringDepartmentInfos.isEmpty()) {
				failedToLoadDept();
			} else
				successToLoadDept();
			if (mDeptHorizontalListViewAdapter != null)
				mDeptHorizontalListViewAdapter.notifyDataSetChanged();
		}
	}
		}

	/**
	 * 查询一级和二级类目//入网机构
	 */

	private void getFoodTypeName(final String fooddeptid) {
		// Loads the first- and second-level categories of a department. On a "0" code it first
		// fires the reservation-offer request, then walks the categories: orderby "1" fills the
		// simple-dishes tab and starts page 1 of the default dish list for that category name;
		// orderby "2" fills the nutrition tab. Other orderby values are skipped. The lists are
		// cleared first, so FoodTypeNameInfos_alltype reads as not loaded until a good answer
		// arrives.
		FoodTypeNameInfos_alltype.clear();
		mFoodTypeNameInfos_simpledishes.clear();
		mFoodTypeNameInfos_nutritionformula.clear();
		mFoodTypeNameInfos_bookingreservation.clear();
		String data = KeyValueAppender.build("server", "app/dishtype/queryDishtypeList")
				.append("fooddeptid", fooddeptid).done();

		MyHttpUtils.getDESData(DES.encryptDES(data), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("mFoodTypeNameInfos_data---->", "" + data.toString());
				dismissDialog();
				// On an error or a failing code nothing is refilled. The category lists stay
				// empty, so the next pull-down calls this method again through its empty check.
				if (!isError) {
					JSONObject result_data = (JSONObject) data;
					String code;

					if (result_data.optString("code") == null)
						code = "1";
					else
						code = result_data.optString("code");

					if (code.equals("0")) {
						// 获取预定优惠
						HomePageGetDiscountReservation mHomePageGetDiscountReservation = new HomePageGetDiscountReservation(
								getActivity(), new CallBackGetDiscountReservation() {

									@Override
									public void backResultSuccess(List<FoodTypeNameInfo> mFoodTypeNameInfos,
											List<ReservationInfo> mReservationInfos) {
										mFoodTypeNameInfos_bookingreservation.clear();
										mTempReservationInfos.clear();
										mFoodTypeNameInfos_bookingreservation.addAll(mFoodTypeNameInfos);
										mTempReservationInfos.addAll(mReservationInfos);
										if (mPackageSelectionAdapter != null)
											mPackageSelectionAdapter.notifyDataSetChanged();
									}

									@Override
									public void backResultFailure() {
										mFoodTypeNameInfos_bookingreservation.clear();
										mTempReservationInfos.clear();
										if (mPackageSelectionAdapter != null)
											mPackageSelectionAdapter.notifyDataSetChanged();
									}
								});
						mHomePageGetDiscountReservation.getDiscountReservationInfo();

						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if (viewlist != null && viewlist.length() != 0) {

							for (int i = 0; i < viewlist.length(); i++) {
								// A new list per first-level category, so each AllFoodTypeInfo
								// keeps only its own children while the per-tab lists collect them
								// all.
								List<FoodTypeNameInfo> mFoodTypeNameInfos = new ArrayList<FoodTypeNameInfo>();
								JSONObject typeObject = viewlist.optJSONObject(i);
								String t1name = typeObject.optString("t1name") == null ? "" : typeObject
										.optString("t1name");
								String t1id = typeObject.optString("t1id") == null ? "" : typeObject
										.optString("t1id");
								String orderby = typeObject.optString("orderby");
								JSONArray viewlist2 = typeObject.optJSONArray("viewlist");

								// orderby, not array order, decides which tab a category feeds. If
								// two entries share an orderby, the later one sets the tab label
								// last.
								if ("1".equals(orderby)) {//单品
									
									// The tab label also serves as the category name for the
									// default dish query. The refresh paths read it back from this
									// button.
									radio_homepage_simpledishes.setText(t1name);
									// 默认显示所有单品
									HomePageGetInitDishBiz mHomePageGetInitDishBiz = new HomePageGetInitDishBiz(
											getActivity(), new CallBackInitDish() {
												@Override
												public void backResultSuccess(List<Foodinfo> mFoodinfos) {
													mTempFoodinfos.clear();
													mTempFoodinfos.addAll(mFoodinfos);
													compareShopCartWithCurrent();
												}

												@Override
												public void backResultFailure() {
												}
											});
									// Page 1, 10 items. Its success callback replaces the list and
									// copies cart counts onto it; its failure callback leaves the
									// list as it is.
									mHomePageGetInitDishBiz.findInitFoodinfos(fooddeptid,t1name,
											1, 10);
									if (viewlist2 != null&&viewlist2.length()!=0) {
										
										for (int j = 0; j < viewlist2.length(); j++) {
											// Each second-level entry becomes a FoodTypeNameInfo
											// made of name, id and icon path.
											String t2name = viewlist2.optJSONObject(j).optString("t2name") == null ? ""
													: viewlist2.optJSONObject(j).optString("t2name");
											String t2id = viewlist2.optJSONObject(j).optString("t2id") == null ? ""
													: viewlist2.optJSONObject(j).optString("t2id");
											String t2logourl = viewlist2.optJSONObject(j).optString("icon") == null ? ""
													: viewlist2.optJSONObject(j).optString("icon");
											// 单品二级类目
											FoodTypeNameInfo mFoodTypeNameInfo = new FoodTypeNameInfo(t2name, t2id,
													t2logourl);
											mFoodTypeNameInfos.add(mFoodTypeNameInfo);
										}
										mFoodTypeNameInfos_simpledishes.addAll(mFoodTypeNameInfos);
										FoodTypeNameInfos_alltype.add(new AllFoodTypeInfo(t1name, t1id,
												mFoodTypeNameInfos));
									}else
									{
										mFoodTypeNameInfos_simpledishes.addAll(mFoodTypeNameInfos);
										FoodTypeNameInfos_alltype.add(new AllFoodTypeInfo(t1name, t1id,
												mFoodTypeNameInfos));
									}
								} else if ("2".equals(orderby)) {//营养配方
									// Nutrition categories only set the tab label and the popup
									// list. No dishes are requested until the user picks one.
									radio_homepage_nutritionformula.setText(t1name);
									if (viewlist2 != null&&viewlist2.length()!=0) {
										
										for (int j = 0; j < viewlist2.length(); j++) {
											String t2name = viewlist2.optJSONObject(j).optString("t2name") == null ? ""
													: viewlist2.optJSONObject(j).optString("t2name");
											String t2id = viewlist2.optJSONObject(j).optString("t2id") == null ? ""
													: viewlist2.optJSONObject(j).optString("t2id");
											String t2logourl = viewlist2.optJSONObject(j).optString("icon") == null ? ""
													: viewlist2.optJSONObject(j).optString("icon");
											// 营养膳食二级类目
											FoodTypeNameInfo mFoodTypeNameInfo = new FoodTypeNameInfo(t2name, t2id,
													t2logourl);
											mFoodTypeNameInfos.add(mFoodTypeNameInfo);
										}
										mFoodTypeNameInfos_nutritionformula.addAll(mFoodTypeNameInfos);
										FoodTypeNameInfos_alltype.add(new AllFoodTypeInfo(t1name, t1id,
												mFoodTypeNameInfos));
									}else
									{
										mFoodTypeNameInfos_nutritionformula.addAll(mFoodTypeNameInfos);
										FoodTypeNameInfos_alltype.add(new AllFoodTypeInfo(t1name, t1id,
												mFoodTypeNameInfos));
									}
								}
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Id of the slot whose dishes getPanicBuyingTime last requested. It is passed to
	 * PanicbuyingActivity when a purchase item is tapped, and set only when the first slot is
	 * upcoming or running.
	 */
	private String stid;
	/**
	 * 抢购菜品列表
	 * @param stid
	 */
	private void getPanicBuyingFood(final String stid,final long millisInFuture,final long timeBuying)
	{
		// Loads the dishes of one purchase slot. Only a non-empty list shows the panel and starts
		// the countdown through startBuyingTime, using the two durations computed in
		// getPanicBuyingTime. An error, a failing code or an empty list hides the panel and
		// cancels mTimer.
		Log.e("-----抢购菜品列表获取数据stid--->",""+stid);
		  String data=KeyValueAppender.build("server", "app/snapupdish/querySnapupdishList")
				  .append("stid", stid)
				  .done();
		  MyHttpUtils.getDESData(DES.encryptDES(data), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("-----抢购菜品列表获取数据--->",""+data.toString());
				dismissDialog();
				if(isError)
				{
					if(mHorizontalListViewAdapter!=null)
							mHorizontalListViewAdapter.notifyDataSetChanged();
					failedToLoadPurchaseData();
				}else{
					JSONObject result_data = (JSONObject) data;
					String code;

					if (result_data.optString("code") == null)
						code = "1";
					else
						code = result_data.optString("code");
					if(code.equals("0"))
					{
						// Cleared before parsing so the strip never mixes dishes from an older
						// slot.
						mPurchaseinfos.clear();
						JSONArray vierlist=result_data.optJSONArray("viewlist");
						if(vierlist==null||vierlist.length()==0)
						{
							if(mHorizontalListViewAdapter!=null)
								mHorizontalListViewAdapter.notifyDataSetChanged();
							failedToLoadPurchaseData();
						}else
						{
							//不为空
							startBuyingTime(millisInFuture, timeBuying);
							successToLoadPurchaseData();
							for (int i = 0; i < vierlist.length(); i++) {
								// Each item is read as eight string fields and stored in a
								// Purchaseinfo; nothing is converted to a number here.
								JSONObject viewlist_data=(JSONObject) vierlist.opt(i);
								String price = viewlist_data.optString("price");
								String sdid = viewlist_data.optString("sdid");
								
								
								String dishid = viewlist_data.optString("dishid");
								String dishname = viewlist_data.optString("dishname");
								String number = viewlist_data.optString("number");
								String originalprice = viewlist_data.optString("originalprice");
								String specifications = viewlist_data.optString("specifications");
								String dishimage = viewlist_data.optString("dishimage");
								mPurchaseinfos.add(new Purchaseinfo(sdid, dishid, dishname, dishimage, price, originalprice, number, specifications));
							}
							if(mHorizontalListViewAdapter!=null)
								mHorizontalListViewAdapter.notifyDataSetChanged();
						}
					}else
					{
						if(mHorizontalListViewAdapter!=null)
							mHorizontalListViewAdapter.notifyDataSetChanged();
						failedToLoadPurchaseData();
					}
			}
			}
		});
	
	}
	/**
	 * 获取抢购时间
	 * @param fooddeptid
	 */
	private void getPanicBuyingTime(String fooddeptid)
	{
		// Fetches the purchase slots together with the server's current time and builds the slot
		// label. For the first slot only, it decides whether to load that slot's dishes. The
		// spinner is stopped and both purchase lists are cleared before any branch, so every
		// answer starts from empty lists.
		Log.e("fooddeptid2",""+fooddeptid);
		String data=KeyValueAppender.build("server", "app/snapuptime/querySnapuptimeNow")
				.append("fooddeptid", fooddeptid)
				.done();
		MyHttpUtils.getDESData(DES.encryptDES(data), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("-获取抢购时间--QURRY_SNAPUPTIMENOW--->",""+data.toString());
				homepage_swipyrefreshlayout.setRefreshing(false);
				mPanicBuyingTimeInfos.clear();
				mPurchaseinfos.clear();
				dismissDialog();
				if(isError)
				{
					if(mHorizontalListViewAdapter!=null)
						mHorizontalListViewAdapter.notifyDataSetChanged();
					failedToLoadPurchaseData();
				}else{
					JSONObject result_data = (JSONObject) data;
					String code;
					
					if (result_data.optString("code") == null)
						code = "1";
					else
						code = result_data.optString("code");
					if(code.equals("0"))
					{
						// All slot timing is measured against this server timestamp, not the
						// device clock. An empty value hides the panel.
						String nowtime=result_data.optString("nowtime");
						//到现在为止不能拿到当前时间
						if(TextUtils.isEmpty(nowtime))
						{
							if(mHorizontalListViewAdapter!=null)
								mHorizontalListViewAdapter.notifyDataSetChanged();
							failedToLoadPurchaseData();
						}else
						{
							// nowTimeHm is stored in each PanicBuyingTimeInfo next to that slot's
							// begin and end times, all as HH:mm.
							String nowTimeHm=Timeutils.timestampToDate(nowtime, "HH:mm");
							JSONArray vierlist=result_data.optJSONArray("viewlist");
							if(vierlist==null||vierlist.length()==0)
							{
								if(mHorizontalListViewAdapter!=null)
									mHorizontalListViewAdapter.notifyDataSetChanged();
								failedToLoadPurchaseData();
							}else
							{
								
								//不为空
								String buytime="抢购时间为：";
								for (int i = 0; i < vierlist.length(); i++) {
									JSONObject viewlist_data=(JSONObject) vierlist.opt(i);
									String enddate=viewlist_data.optString("enddate");
									String begindate=viewlist_data.optString("begindate");
									String panicStid=viewlist_data.optString("stid");
									String endTimeHm=Timeutils.timestampToDate(enddate, "HH:mm");
									String beginTimeHm=Timeutils.timestampToDate(begindate, "HH:mm");
									PanicBuyingTimeInfo mPanicBuyingTimeInfo=new PanicBuyingTimeInfo(endTimeHm, beginTimeHm, panicStid, nowTimeHm);
									mPanicBuyingTimeInfos.add(mPanicBuyingTimeInfo);
									if(i>0&&i<vierlist.length())
										buytime+=",";
									buytime+=beginTimeHm+"-"+endTimeHm;
									// Only the first slot drives the countdown. If it begins after
									// now, the timer waits until the start and runs for end minus
									// begin. If it has begun but not ended, the wait is 0 and the
									// length is end minus now. Example: now 09:50 and slot
									// 10:00-11:00 give a 10-minute wait and a 60-minute countdown.
									// A slot that has already ended requests no dishes.
									if(i==0)
									{
										try {
											long millisInFuture = Timeutils.compareDate(Timeutils.timestampToDate(begindate, "yyyy-MM-dd HH:mm:ss"), Timeutils.timestampToDate(nowtime, "yyyy-MM-dd HH:mm:ss"));
											long millisAfterEnd=Timeutils.compareDate(Timeutils.timestampToDate(enddate, "yyyy-MM-dd HH:mm:ss"), Timeutils.timestampToDate(nowtime, "yyyy-MM-dd HH:mm:ss"));
											if(millisInFuture>0)
											{
												long timeBuying = Timeutils.compareDate(Timeutils.timestampToDate(enddate, "yyyy-MM-dd HH:mm:ss"),Timeutils.timestampToDate(begindate, "yyyy-MM-dd HH:mm:ss"));
												getPanicBuyingFood(panicStid, millisInFuture,timeBuying);
												stid=panicStid;
												Log.e("-----抢购时间:timeBuying--->",""+millisInFuture);
											}else if(millisAfterEnd>0){
												long timeBuyingAfter = Timeutils.compareDate(Timeutils.timestampToDate(enddate, "yyyy-MM-dd HH:mm:ss"),Timeutils.timestampToDate(nowtime, "yyyy-MM-dd HH:mm:ss"));
												getPanicBuyingFood(panicStid, 0, timeBuyingAfter);
												stid=panicStid;
											} 
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								tv_homepager_buyingtime.setText(buytime);
								
							}
							
						}
					}else
					{
						if(mHorizontalListViewAdapter!=null)
							mHorizontalListViewAdapter.notifyDataSetChanged();
						failedToLoadPurchaseData();
					}
				}
			}
		});
	}

	/**
	 * Two-stage timer. mTimer waits millisInFuture with one-second ticks that only log, then its
	 * onFinish starts countdown_homepager, which was already loaded with buyingTime. Any earlier
	 * mTimer is cancelled first, so only one start is pending. A wait of 0 makes CountDownTimer
	 * call onFinish inside start(), so the countdown begins at once.
	 */
	private void startBuyingTime(long millisInFuture, long buyingTime) {
		Log.e("buyingTime--->", "" + buyingTime);
		countdown_homepager.setCountDownTimes(buyingTime);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new CountDownTimer(millisInFuture, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.e("抢购倒计时--->", "获取验证码(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				countdown_homepager.start();
			}
		};
		mTimer.start();

	}

	/**
	 * Pending start of the purchase countdown. clearCurrentDeptData, failedToLoadPurchaseData,
	 * onDestroy and every new startBuyingTime cancel it.
	 */
	private CountDownTimer mTimer;

	/**
	 * Reloads the carousel. The auto-scroll executor is shut down before the request, and the
	 * callback clears the banner lists, views and dots before building one page per entry. An
	 * error, an empty list or a non-"0" code leaves one placeholder page with an empty image path
	 * and no link, and does not start auto-scroll.
	 */
	private void getBannerDate() {
		//关闭之前的轮播
		if(scheduledExecutorService!=null)
		{
			scheduledExecutorService.shutdown();
			Log.e("scheduledExecutorService.shutdown()--->",""+scheduledExecutorService.isShutdown());
		}

		String data = KeyValueAppender.build("server", "app/bannerinfo/queryBannerList").done();
		MyHttpUtils.getDESData(DES.encryptDES(data), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {

				Log.e("从服务器上得到banner广告的地址", "" + data.toString());
				homepage_swipyrefreshlayout.setRefreshing(false);
				if (isError) {
					mBannerViewinfos.clear();
					imageViews.clear();
					dots.clear();
					layout_dot.removeAllViews();
					
					// The placeholder's link is empty, so the click handler in initBannerView does
					// nothing for it.
					mBannerViewinfos.add(new BannerViewinfo("",""));
					initBannerView("",0);
				} else {
					mBannerViewinfos.clear();
					imageViews.clear();
					dots.clear();
					layout_dot.removeAllViews();
					
					JSONObject result_data = (JSONObject) data;
					String code;

					if (result_data.optString("code") == null)
						code = "1";
					else
						code = result_data.optString("code");

					if (code.equals("0")) {
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if (viewlist == null || viewlist.length() == 0) {
							mBannerViewinfos.add(new BannerViewinfo("",""));
							initBannerView("",0);
						} else {
							for (int i = 0; i < viewlist.length(); i++) {
								String bannerurl = viewlist.optJSONObject(i).optString("banner") == null ? ""
										: viewlist.optJSONObject(i).optString("banner");
								String htmlurl=viewlist.optJSONObject(i).optString("htmlurl") == null ? ""
								: viewlist.optJSONObject(i).optString("htmlurl");
								BannerViewinfo mBannerViewinfo = new BannerViewinfo();
								mBannerViewinfo.setBannerviewurl(bannerurl);
								mBannerViewinfo.setAlt(htmlurl);
								mBannerViewinfos.add(mBannerViewinfo);
								System.err.println("----bannerurl--------" + bannerurl);
								Log.e("----bannerurl--------", "" + bannerurl);
								
								// Called with index i, after entry i has been added to
								// mBannerViewinfos, so page i and its click handler read the
								// matching entry.
								initBannerView(bannerurl, i);
							}
							// Any executor still running is stopped before a new one is created,
							// so only one ScrollTask schedule is active.
							if(scheduledExecutorService != null && !scheduledExecutorService.isShutdown())
							{
								scheduledExecutorService.shutdown();
							}
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							// First advance after 1 second, then one every 3 seconds.
							scheduledExecutorService.scheduleAtFixedRate(
									new ScrollTask(), 1, 3, TimeUnit.SECONDS);
						}
					} else {
						mBannerViewinfos.add(new BannerViewinfo("",""));
						initBannerView("",0);
					}
				}
			}
		});
	}

	/**
	 * Builds one banner page and its dot. The image loads from the server host plus the given
	 * path, with a placeholder while loading and on failure, and uses the disk cache only. Tapping
	 * page j opens HomePageWebviewActivity with its link when the link is non-empty. Dot 0 starts
	 * focused and the rest normal; the page-change listener in initView moves the focus later.
	 */
	private void initBannerView(String bannerviewurl, int j) {
		// Final copy of the index so the click listener can capture it.
		final int k=j;
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.failue_load);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.failue_load);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.display(imageView, URLs.SERVER_HOST + "/MaiMaiHaoDing/"+bannerviewurl);
		imageViews.add(imageView);
		// get(j) returns the view just added as long as j equals the list size before the add.
		// That holds because every caller clears imageViews first and passes indexes from 0
		// upward.
		imageViews.get(j).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(mBannerViewinfos.get(k).getAlt()))
				{
					Intent i=new Intent(getActivity(), HomePageWebviewActivity.class);
					i.putExtra("mBannerurl", mBannerViewinfos.get(k).getAlt());
					startActivity(i);
				}
			}
		});
		if (mHomePageBannerAdapter != null)
			mHomePageBannerAdapter.notifyDataSetChanged();
		View view = new View(getActivity());
		// Dots are 10 by 10 pixels with 2 pixels of margin on each side.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
		mParams.setMargins(2, 0, 2, 0);
		view.setLayoutParams(mParams);
		if (j == 0) {
			view.setBackgroundResource(R.drawable.dot_focused);
			layout_dot.addView(view);
			dots.add(view);
		} else {
			view.setBackgroundResource(R.drawable.dot_normal);
			layout_dot.addView(view);
			dots.add(view);
		}
	}

	/**
	 * The first start is skipped because initData starts the full load. On later starts, if this
	 * fragment has no city tree but the application has a cached one, the screen is rebuilt from
	 * that cache. Cart counts and the login title are refreshed on every start, so changes made on
	 * other screens show up on return.
	 */
	@Override
	public void onStart() {
		// 首次启动时跳过；之后若尚无餐饮部数据，则使用应用中缓存的数据
		if(isFrist)
		{
			isFrist=false;
		}else if(mCateringDepartmentAndChoiceCityinfos.isEmpty())
		{
			Log.e("mTApplication.getmCateringDepartmentAndChoiceCityinfos().isEmpty()---首页",""+mTApplication.getmCateringDepartmentAndChoiceCityinfos().isEmpty());
			if(!mTApplication.getmCateringDepartmentAndChoiceCityinfos().isEmpty())
			{
				// Same steps as a successful getDepartmentData, except that the city tree comes
				// from the cache and the first department is picked without trying location.
				setWhichView(2);
				successToLoadData();
				mCateringDepartmentAndChoiceCityinfos=mTApplication.getmCateringDepartmentAndChoiceCityinfos();
				getBannerDate();
				getFristDept();
			}
		}
		compareShopCartWithCurrent();
		if (tv_homepage_rightheadtitle != null)
			tv_homepage_rightheadtitle.setText(mTApplication.isLogin() ? "我的" : "游客");
		super.onStart();
	}
//	对比应用中的菜品和当前首页菜品，相同的菜品设置购买数量为相同的数量
	private void compareShopCartWithCurrent()
	{
		// An empty cart sets every listed count to "0".
		if(mTApplication.mFoodinfos.size()==0)
		{
			for (int j = 0; j < mTempFoodinfos.size(); j++) {
			     mTempFoodinfos.get(j).setChoicenum("0");
		       }
		}else {
			if(!mTempFoodinfos.isEmpty())
			for (Foodinfo info : mTApplication.mFoodinfos) {
		    	   for (int j = 0; j < mTempFoodinfos.size(); j++) {
		    		   // A listed dish matches a cart entry when foodcode and dishid are both
		    		   // equal; it then takes that entry's count. Example: the cart holds dish A
		    		   // with count "2" and the list holds A and B. A becomes "2", and B, not
		    		   // found in the cart, becomes "0".
		    		   if(info.getFoodcode().equals(mTempFoodinfos.get(j).getFoodcode())&&info.getDishid().equals(mTempFoodinfos.get(j).getDishid()))
		    		   {
		   				int num=Integer.parseInt(info.getChoicenum());
		   				mTempFoodinfos.get(j).setChoicenum(""+num);
		   			}else
		   			{
		   				// A dish found neither way is set to "0" only if it is not already "0".
		   				// contains relies on Foodinfo.equals.
		   				if(!mTApplication.mFoodinfos.contains(mTempFoodinfos.get(j)))
		   				{
		   					if(!"0".equals(mTempFoodinfos.get(j).getChoicenum()))
		   						mTempFoodinfos.get(j).setChoicenum("0");
		   				}
		   			}
		           
		       }
		       }
		}
		// Skipped until initView has created the adapter.
		if(mPackageSelectionAdapter!=null)
		{
			Log.e("mPackageSelectionAdapter--->", "数据刷新！！！！！");
			mPackageSelectionAdapter.notifyDataSetChanged();
		}
			
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Header tab clicks. Each one creates its popup on first use, shows it under the reservation
	 * tab, and checks only its own tab in mRadioButtonStateInfos. The notify makes the list's tab
	 * row copy the new state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_homepage_simpledishes:
			if (pupwindow_homepage_simplepackage == null) {
				creatBookingSimplepackage();
			}
			pupwindow_homepage_simplepackage.setAnimationStyle(android.R.style.Animation);
			pupwindow_homepage_simplepackage.showAsDropDown(radio_homepage_discountreservation, 0, 0);
			for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
				mRadioButtonStateInfos.get(i).setIschecked(false);
			}
			mRadioButtonStateInfos.get(0).setIschecked(true);
			mPackageSelectionAdapter.notifyDataSetChanged();
			break;
		case R.id.radio_homepage_nutritionformula:
			if (pupwindow_homepage_nutritionformula == null) {
				creatBookingNutritionformula();
			}
			pupwindow_homepage_nutritionformula.setAnimationStyle(android.R.style.Animation);
			pupwindow_homepage_nutritionformula.showAsDropDown(radio_homepage_discountreservation, 0, 0);
			for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
				mRadioButtonStateInfos.get(i).setIschecked(false);
			}
			mRadioButtonStateInfos.get(1).setIschecked(true);
			mPackageSelectionAdapter.notifyDataSetChanged();
			break;
		case R.id.radio_homepage_discountreservation:
			if (pupwindow_homepage_preferential_booking == null) {
				creatBookingPupwindow();
			}
			pupwindow_homepage_preferential_booking.setAnimationStyle(android.R.style.Animation);
			pupwindow_homepage_preferential_booking.showAsDropDown(radio_homepage_discountreservation, 0, 0);
			for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
				mRadioButtonStateInfos.get(i).setIschecked(false);
			}
			mRadioButtonStateInfos.get(2).setIschecked(true);
			mPackageSelectionAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the count and minus button of one visible dish row directly, without redrawing the
	 * list. Dish i sits at ListView position i + 2, after the header and adapter row 0, so its
	 * child index is i + 2 minus the first visible position. Example: dish 3 with first visible
	 * position 4 is child 1. The row must be on screen, because getChildAt returns null otherwise.
	 */
	public void updateChoiceFoodNum(int index,String choicenum) {
			if (lv_homepage_packageselection != null) {
				int visiblePosition = lv_homepage_packageselection.getFirstVisiblePosition();
				Log.e("visiblePosition---->", "" + visiblePosition);
				Log.e("index - visiblePosition+2---->", "" + (index - visiblePosition + 2));
				View view = lv_homepage_packageselection.getChildAt(index - visiblePosition + 2);
				TextView txt = (TextView) view.findViewById(R.id.lv_homepage_item_number);
				ImageView lv_homepage_item_jian = (ImageView) view.findViewById(R.id.lv_homepage_item_jian);
				// An empty count or "0" hides both the number and the minus button; any other
				// number shows them.
				if (!TextUtils.isEmpty(choicenum)) {
					if (Integer.parseInt(choicenum) != 0) {
						lv_homepage_item_jian.setVisibility(View.VISIBLE);
						txt.setVisibility(View.VISIBLE);
					} else {
						lv_homepage_item_jian.setVisibility(View.GONE);
						txt.setVisibility(View.GONE);
					}
				} else {
					lv_homepage_item_jian.setVisibility(View.GONE);
					txt.setVisibility(View.GONE);
				}
				txt.setText(choicenum);
			}
	
	}

	/**
	 * 营养配方
	 */
	private void creatBookingNutritionformula() {
		// Builds the nutrition popup once; onClick and the tab row reuse it. Picking a category
		// switches to category mode with the package food code and this tab's label, loads page 1,
		// and clears the reservation fields so that load-more follows the new choice.
		View popview1 = LayoutInflater.from(getActivity()).inflate(R.layout.pupwindow_homepage_nutritionformula, null);
		layout_homepage_pupwindow_nutritionformula_else = (RelativeLayout) popview1
				.findViewById(R.id.layout_homepage_pupwindow_nutritionformula_else);

		mLvPupwindowNutritionformulaAdapter = new LvPupwindowHomepageSimplepackageAdapter(
				mFoodTypeNameInfos_nutritionformula, getActivity(), new CallBackFoodTypeOnClick() {
					@Override
					public void itemOnClick(int position) {
						mTempPageNum=1;
						HomePageGetTypeDishBiz mHomePageGetTypeDishBiz= new HomePageGetTypeDishBiz(getActivity(), new CallBackInitDish() {
							
							@Override
							public void backResultSuccess(List<Foodinfo> mFoodinfos) {
								mTempFoodinfos.clear();
								
								mTempFoodinfos.addAll(mFoodinfos);
								compareShopCartWithCurrent();
							}
							
							@Override
							public void backResultFailure() {
								// On failure the list is emptied, so no dishes from the previous
								// choice stay on screen.
								mTempFoodinfos.clear();
								
									if(mPackageSelectionAdapter!=null){
										Log.e("mPackageSelectionAdapter--->", "数据刷新！！！！！");
										mPackageSelectionAdapter.notifyDataSetChanged();
									}
							}
						});
						mHomePageGetTypeDishBiz.getDishListByType(fooddeptid, mFoodTypeNameInfos_nutritionformula.get(position).getFoodtypeid(), Contant.FOODCODE_PACKAGE, radio_homepage_nutritionformula.getText().toString().trim(), 1, 10);
						
						// The mode fields are set right after the request, so load-more and
						// pull-down later repeat exactly this query.
						mTempfoodorrid=null;
						mTempAdvanceday=null;
						mTempDishtimetype=null;
						mTempfoodtypeid=mFoodTypeNameInfos_nutritionformula.get(position).getFoodtypeid();
						mTempfoodcode=Contant.FOODCODE_PACKAGE;
						mTempfoodcodename=radio_homepage_nutritionformula.getText().toString().trim();
						pupwindow_homepage_nutritionformula.dismiss();
					}
				});
		lv_pupwindow_homepage_nutritionformula = (ListView) popview1
				.findViewById(R.id.lv_pupwindow_homepage_nutritionformula);
		lv_pupwindow_homepage_nutritionformula.setAdapter(mLvPupwindowNutritionformulaAdapter);
		pupwindow_homepage_nutritionformula = new PopupWindow(popview1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The background drawable and outside-touchable are set together, so touches outside the
		// popup dismiss it.
		pupwindow_homepage_nutritionformula.setBackgroundDrawable(new ColorDrawable());
		pupwindow_homepage_nutritionformula.setOutsideTouchable(true);

		// Taps on this part of the popup layout dismiss it as well.
		layout_homepage_pupwindow_nutritionformula_else.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomePageFragment.this.pupwindow_homepage_nutritionformula.dismiss();
			}
		});

	}

	/**
	 * 单品套餐PopupWindow
	 */
	private void creatBookingSimplepackage() {

		// 简单套餐所用的适配器
		mLvPupwindowHomepageSimplepackageAdapter = new LvPupwindowHomepageSimplepackageAdapter(
				mFoodTypeNameInfos_simpledishes, getActivity(), new CallBackFoodTypeOnClick() {

					// Simple-dishes pick. Same steps as the nutrition popup, but with the simple
					// food code, the simple tab's label and the simple-dishes category list.
					@Override
					public void itemOnClick(int position) {
						mTempPageNum=1;
						HomePageGetTypeDishBiz mHomePageGetTypeDishBiz= new HomePageGetTypeDishBiz(getActivity(), new CallBackInitDish() {
							
							@Override
							public void backResultSuccess(List<Foodinfo> mFoodinfos) {
								mTempFoodinfos.clear();
								
								mTempFoodinfos.addAll(mFoodinfos);
								compareShopCartWithCurrent();
							}
							
							@Override
							public void backResultFailure() {
								mTempFoodinfos.clear();
									if(mPackageSelectionAdapter!=null){
										Log.e("mPackageSelectionAdapter--->", "数据刷新！！！！！");
										mPackageSelectionAdapter.notifyDataSetChanged();
									}
							}
						});
						mHomePageGetTypeDishBiz.getDishListByType(fooddeptid, mFoodTypeNameInfos_simpledishes.get(position).getFoodtypeid(), Contant.FOODCODE_SIMPLE, radio_homepage_simpledishes.getText().toString().trim(), 1, 10);
						
						mTempfoodorrid=null;
						mTempAdvanceday=null;
						mTempDishtimetype=null;
						mTempfoodtypeid=mFoodTypeNameInfos_simpledishes.get(position).getFoodtypeid();
						mTempfoodcode=Contant.FOODCODE_SIMPLE;
						mTempfoodcodename=radio_homepage_simpledishes.getText().toString().trim();
						pupwindow_homepage_simplepackage.dismiss();
					}
				});
		// Builds the simple-dishes popup once; onClick and the tab row reuse it through the null
		// check on pupwindow_homepage_simplepackage.
		View popview1 = LayoutInflater.from(getActivity()).inflate(R.layout.pupwindow_homepage_simplepackage, null);
		layout_homepage_pupwindow_simplepackage_else = (RelativeLayout) popview1
				.findViewById(R.id.layout_homepage_pupwindow_simplepackage_else);

		lv_pupwindow_homepage_simplepackage = (ListView) popview1.findViewById(R.id.lv_pupwindow_homepage_simplepackage);
		lv_pupwindow_homepage_simplepackage.setAdapter(mLvPupwindowHomepageSimplepackageAdapter);
		pupwindow_homepage_simplepackage = new PopupWindow(popview1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pupwindow_homepage_simplepackage.setBackgroundDrawable(new ColorDrawable());
		pupwindow_homepage_simplepackage.setOutsideTouchable(true);

		layout_homepage_pupwindow_simplepackage_else.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomePageFragment.this.pupwindow_homepage_simplepackage.dismiss();
			}
		});

		// The ListView's own item listener does nothing; picks arrive through the adapter's
		// CallBackFoodTypeOnClick instead.
		lv_pupwindow_homepage_simplepackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

	}

	/**
	 * 预定优惠PopupWindow
	 */
	private void creatBookingPupwindow() {
		// Builds the reservation popup once. Its header text lists the offers whose time type is
		// "0". The adapter shows mFoodTypeNameInfos_bookingreservation, and a pick reads the offer
		// at the same index in mTempReservationInfos. onClick reuses the popup, so the header text
		// reflects the offers present when it was first opened.
		StringBuffer result = new StringBuffer();
		result.append("提前");
		for (int i = 0; i < mTempReservationInfos.size(); i++) {
			if ("0".equals(mTempReservationInfos.get(i).getDishtimetype())) {
				// Example: offers (type "0", 1 day, 9), (type "1", …), (type "0", 3 days, 8) give
				// "提前1天;9折;3天;8折". The separator depends on the index, not on how many offers were
				// appended before.
				if (i > 0 && i < mTempReservationInfos.size()) {
					result.append(";");
				}
				result.append(mTempReservationInfos.get(i).getAdvanceday() + "天;"
						+ mTempReservationInfos.get(i).getDiscount() + "折");
			}
		}
		View popview1 = LayoutInflater.from(getActivity()).inflate(R.layout.pupwindow_homepage_preferential_booking,
				null);
		layout_homepage_pupwindow_bookingreservation_five = (RelativeLayout) popview1
				.findViewById(R.id.layout_homepage_pupwindow_bookingreservation_five);
		tv_homepage_pupwindow_bookingreservation_frist = (TextView) popview1
				.findViewById(R.id.tv_homepage_pupwindow_bookingreservation_frist);
		tv_homepage_pupwindow_bookingreservation_frist.setText(result);
		mLvPupwindowHomepageBookingreservationAdapter = new LvPupwindowHomepageBookingreservationAdapter(
				mFoodTypeNameInfos_bookingreservation, getActivity(), new CallBackFoodTypeOnClick() {

					@Override
					public void itemOnClick(int position) {
						mTempPageNum=1;
						HomePageGetOrridDishBiz mHomePageGetOrridDishBiz= new HomePageGetOrridDishBiz(getActivity(), new CallBackInitDish() {
							@Override
							public void backResultSuccess(List<Foodinfo> mFoodinfos) {
								mTempFoodinfos.clear();
								mTempFoodinfos.addAll(mFoodinfos);
								compareShopCartWithCurrent();
							}
							
							@Override
							public void backResultFailure() {
								mTempFoodinfos.clear();
									if(mPackageSelectionAdapter!=null){
										Log.e("mPackageSelectionAdapter--->", "数据刷新！！！！！");
										mPackageSelectionAdapter.notifyDataSetChanged();
									}
							}
						});
						// Picking offer i switches to reservation mode with that offer's id,
						// advance days and time type, loads page 1, and clears the category fields
						// so that refreshes repeat this query.
						mHomePageGetOrridDishBiz.getDishListByOrrid(fooddeptid, mTempReservationInfos.get(position).getOrrid(), mTempReservationInfos.get(position).getAdvanceday(), mTempReservationInfos.get(position).getDishtimetype(), 1, 10);
						
						mTempfoodorrid=mTempReservationInfos.get(position).getOrrid();
						mTempAdvanceday=mTempReservationInfos.get(position).getAdvanceday();
						mTempDishtimetype=mTempReservationInfos.get(position).getDishtimetype();
						
						mTempfoodtypeid=null;
						mTempfoodcode=null;
						mTempfoodcodename=null;
						pupwindow_homepage_preferential_booking.dismiss();
					}
				});
		lv_pupwindow_homepage_bookingreservation = (ListView) popview1
				.findViewById(R.id.lv_pupwindow_homepage_bookingreservation);
		lv_pupwindow_homepage_bookingreservation.setAdapter(mLvPupwindowHomepageBookingreservationAdapter);
		pupwindow_homepage_preferential_booking = new PopupWindow(popview1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pupwindow_homepage_preferential_booking.setBackgroundDrawable(new ColorDrawable());
		pupwindow_homepage_preferential_booking.setOutsideTouchable(true);

		layout_homepage_pupwindow_bookingreservation_five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomePageFragment.this.pupwindow_homepage_preferential_booking.dismiss();
			}
		});
	}

	/**
	 * 地区选择的PopupWindow
	 */
	private void showPopupWindow(int width, int height) {
		
		// City popup with two levels. Cities are on the left; tapping one fills the right list
		// with its areas. Tapping an area that has departments makes it current, selects its first
		// department and reloads through changeCityAndDept. An area without departments only shows
		// a toast and keeps the popup open. With no city tree nothing is shown.
		if(mCateringDepartmentAndChoiceCityinfos.isEmpty())
			Log.e("mCateringDepartmentAndChoiceCityinfos-->为空", "shide ");
		else{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.pupwindow_homepage_choicecity, null);
		rootcategory = (ListView) layout.findViewById(R.id.rootcategory);
		CateringDepartmentAdapter cla = new CateringDepartmentAdapter(mCateringDepartmentAndChoiceCityinfos,
				getActivity());
		rootcategory.setAdapter(cla);
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childcategory = (ListView) layout.findViewById(R.id.childcategory);
		mCateringDepartmentAdapter2 = new CateringDepartmentAdapter2(mTempCateringDepartmentAndChoiceInfos,
				getActivity());
		childcategory.setAdapter(mCateringDepartmentAdapter2);
		flChild.setVisibility(View.INVISIBLE);

		childcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only an area with at least one department is accepted, so fooddeptid is never
				// set from an empty list here.
				if (!mTempCateringDepartmentAndChoiceInfos.get(position).getmCateringDepartmentInfos().isEmpty()) {
					tv_homepage_leftheadtitle
							.setText("" + mTempCateringDepartmentAndChoiceInfos.get(position).getAreaName());
					mTApplication
							.setCurrentAreaId(mTempCateringDepartmentAndChoiceInfos.get(position).getAreanameId());
					mTApplication.setCurrentAreaName(mTempCateringDepartmentAndChoiceInfos.get(position).getAreaName());
					// The old departments are unchecked before the list is replaced, so objects
					// that stay in the city tree keep no stale mark.
					for (int i = 0; i < mTempCateringDepartmentInfos.size(); i++) {
						mTempCateringDepartmentInfos.get(i).setIschexked(false);
					}
					// Replaced in place because the department strip's adapter holds this list.
					mTempCateringDepartmentInfos.clear();
					mTempCateringDepartmentInfos
							.addAll(mTempCateringDepartmentAndChoiceInfos.get(position).getmCateringDepartmentInfos());
					Log.e("-----mDeptHorizontalListViewAdapter111------->",
							"" + String.valueOf(mTempCateringDepartmentInfos));
					if (!mTempCateringDepartmentInfos.isEmpty()) {
						successToLoadDept();
						fooddeptid = mTempCateringDepartmentInfos.get(0).getCaterdepartmentid();
						mTApplication.setCurrentFoodDeptId(fooddeptid);
						mTempCateringDepartmentInfos.get(0).setIschexked(true);
						Log.e("-----mDeptHorizontalListViewAdapter222------->",
								"" + String.valueOf(mTempCateringDepartmentInfos));
						if (mDeptHorizontalListViewAdapter != null)
							mDeptHorizontalListViewAdapter.notifyDataSetChanged();
						
						changeCityAndDept();
						
					} else
						failedToLoadDept();
					pupwindow_homepage_choicecity.dismiss();
				}else 
					UIHelper.showToast(getActivity(), "该区域暂时无餐饮部！");
			}
		});

		// Focusable popup sized by the caller and anchored under the left header title. It is
		// created again on every call.
		pupwindow_homepage_choicecity = new PopupWindow(layout, width, height, true);
		pupwindow_homepage_choicecity.setBackgroundDrawable(new ColorDrawable());
		pupwindow_homepage_choicecity.showAsDropDown(tv_homepage_leftheadtitle, 0, 0);
		pupwindow_homepage_choicecity.update();

		// A city tap refills the area list in place and reveals the right pane, which starts
		// invisible.
		rootcategory.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 将子类的数据清空再添加
				mTempCateringDepartmentAndChoiceInfos.clear();
				mTempCateringDepartmentAndChoiceInfos.addAll(
						mCateringDepartmentAndChoiceCityinfos.get(position).getmCateringDepartmentAndChoiceInfos());
				mCateringDepartmentAdapter2.notifyDataSetChanged();
				flChild.setVisibility(View.VISIBLE);
			}
		});
	}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取餐饮部位置
	 */
	private void getDepartmentData() {

		// Loads the whole city tree. On success it shows the loaded content, starts the banner,
		// stores the tree here and in the application, then tries location. On failure it switches
		// the view state and loads nothing else. The numbers passed to setWhichView belong to
		// LoadFragment.
		HomePageGetAllDeptBiz mHomePageGetAllDeptBiz = new HomePageGetAllDeptBiz(getActivity(), new CallBackGetDeptData() {

			@Override
			public void backResultSuccess(List<CateringDepartmentAndChoiceCityinfo> minfos) {
				setWhichView(2);
				getBannerDate();
				mCateringDepartmentAndChoiceCityinfos.clear();
				// Refilled in place. The application receives this same field through
				// setmCateringDepartmentAndChoiceCityinfos.
				mCateringDepartmentAndChoiceCityinfos.addAll(minfos);
				mTApplication.setmCateringDepartmentAndChoiceCityinfos(mCateringDepartmentAndChoiceCityinfos);
				locationUserAddress();
			}

			@Override
			public void backResultFailure() {
				setWhichView(3);
			}
		});
		mHomePageGetAllDeptBiz.getAllDeptData();

	}

	/**
	 * 定位用户
	 */
	protected void locationUserAddress() {
		// Uses the coordinates stored in the application. The fallback runs only when both are
		// empty; if either one is present, the lookup is tried and can still fall back on its own.
		mLatitude = mTApplication.getmLatitude();
		mLongitude = mTApplication.getmLongitude();
		if (TextUtils.isEmpty(mLatitude) && TextUtils.isEmpty(mLongitude))
			getFristDept();
		else
			getInitDepartment(mLatitude, mLongitude);

	}

	/**
	 * Shows both header titles; used in onStart when the screen is rebuilt from the cache.
	 */
	private void successToLoadData() {
		 tv_homepage_leftheadtitle.setVisibility(View.VISIBLE);
		 tv_homepage_rightheadtitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the purchase panel and strip, and also cancels mTimer so that a pending countdown
	 * cannot start for a hidden panel.
	 */
	private void failedToLoadPurchaseData() {
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer=null;
		}
		layout_homepager_rush_to_purchase.setVisibility(View.GONE);
		hlv_homepager.setVisibility(View.GONE);
	}
	
	private void successToLoadPurchaseData() {
		layout_homepager_rush_to_purchase.setVisibility(View.VISIBLE);
		hlv_homepager.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the department strip; paired with failedToLoadDept, which hides it when no department
	 * is listed.
	 */
	private void successToLoadDept() {
		hlv_homepager_dept.setVisibility(View.VISIBLE);
		
	}
	
	private void failedToLoadDept() {
		hlv_homepager_dept.setVisibility(View.GONE);

	}

	/**
	 * Shows the progress dialog with the given title unless the fragment is destroyed. The dialog
	 * is created on first use and cannot be closed by touching outside it. A dialog already on
	 * screen just gets the new title.
	 */
	@Override
	public void showDialog(String msg) {
		if(!isDestroy)
		{
			if(sweet_alterdialog==null)
			{
				sweet_alterdialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
				sweet_alterdialog.setCanceledOnTouchOutside(false);
			}
			
			sweet_alterdialog.setTitleText(msg);
			if(!sweet_alterdialog.isShowing())
				sweet_alterdialog.show();
		}
	}
	
	/**
	 * Safe to call when no dialog exists or it is already hidden; every request callback calls it.
	 */
	@Override
	public void dismissDialog() {
		if(sweet_alterdialog!=null&&sweet_alterdialog.isShowing())
			sweet_alterdialog.dismiss();
	}
	
	/**
	 * Marks the fragment destroyed before dismissing the dialog, so callbacks that arrive later
	 * cannot reopen it. It then unregisters the receiver and stops the countdown timer and the
	 * banner executor.
	 */
	@Override
	public void onDestroy() {
		isDestroy=true;
		dismissDialog();
		Log.e("isDestroy------->",""+isDestroy);
		if(mBroadcastReceiver!=null)
			getActivity().unregisterReceiver(mBroadcastReceiver);
		if(mTimer!=null)
		{
			mTimer.cancel();
		}
		System.err.println("----onDestroy---->");
		if(scheduledExecutorService!=null && !scheduledExecutorService.isShutdown())
		{
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Runs initObject, gets the application, loads its login info and registers the receiver. It
	 * must come before initView, which reads mTApplication and the lists.
	 */
	@Override
	public void beforeSetContentView() {
		initObject();
		mTApplication = (TApplication) getActivity().getApplication();
		mTApplication.initLoginInfo();
		registBroadcast();
	}

	@Override
	public int getContentViewID() {
		return R.layout.fragment_homepage;
	}

	/**
	 * Builds the layout pieces and adapters. Each block is guarded by a null check, so a second
	 * call keeps the existing views, listeners and adapters and does not add the header twice.
	 */
	@Override
	public void initView() {
		if (viewLayout ==null) {
			System.err.println("--HomePageFragment--执行---->");
			viewLayout = getmContentView();
			lv_homepage_packageselection = (ListView) viewLayout.findViewById(R.id.lv_homepage_packageselection);

			homepage_swipyrefreshlayout = (SwipyRefreshLayout) viewLayout.findViewById(R.id.homepage_swipyrefreshlayout);
			homepage_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh(SwipyRefreshLayoutDirection direction) {
					// Bottom swipe loads the next page; top swipe reloads page 1 and the header
					// data.
					if(direction==SwipyRefreshLayoutDirection.BOTTOM){
						System.err.println("------上拉更多--------");
						OnLoadUpRefresh();
					}
					else if(direction==SwipyRefreshLayoutDirection.TOP){
						System.err.println("------下拉刷新--------");
						onPullDownRefresh();
					}
				}
			});

			layout1 = (FrameLayout) viewLayout.findViewById(R.id.layout1);
			tv_homepage_rightheadtitle = (TextView) viewLayout.findViewById(R.id.tv_homepage_rightheadtitle);
			tv_homepage_leftheadtitle = (TextView) viewLayout.findViewById(R.id.tv_homepage_leftheadtitle);

			tv_homepage_leftheadtitle.setVisibility(View.VISIBLE);
			// 进入个人中心
			tv_homepage_rightheadtitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens PersonalCenterActivity through UIHelper.jumptoNeedloginActivity.
					UIHelper.jumptoNeedloginActivity(getActivity(), PersonalCenterActivity.class);
				}
			});

			tv_homepage_leftheadtitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The city popup takes the dish list's width and height.
					showPopupWindow(lv_homepage_packageselection.getWidth(), lv_homepage_packageselection.getHeight());
				}
			});
			// Sets the starting title; mBroadcastReceiver and onStart update it later.
			if (mTApplication.isLogin()) {
				tv_homepage_rightheadtitle.setText("我的");
			} else {
				tv_homepage_rightheadtitle.setText("游客");
			}
			radio_homepage_simpledishes = (RadioButton) viewLayout.findViewById(R.id.radio_homepage_simpledishes);
			radio_homepage_nutritionformula = (RadioButton) viewLayout.findViewById(R.id.radio_homepage_nutritionformula);
			radio_homepage_discountreservation = (RadioButton) viewLayout
					.findViewById(R.id.radio_homepage_discountreservation);
			radio_homepage_discountreservation.setOnClickListener(this);
			radio_homepage_nutritionformula.setOnClickListener(this);
			radio_homepage_simpledishes.setOnClickListener(this);
		}
		
		if (viewheader==null) {
			System.err.println("----viewheader---->");
			// 抢购的轮播
			viewheader = LayoutInflater.from(getActivity()).inflate(R.layout.headview_homepage, null);
			layout_dot = (LinearLayout) viewheader.findViewById(R.id.layout_dot);
			hlv_homepager = (HorizontalListView) viewheader.findViewById(R.id.hlv_homepager);
			layout_homepager_rush_to_purchase = (LinearLayout) viewheader.findViewById(R.id.layout_homepager_purchase);

			hlv_homepager_dept = (HorizontalListView) viewheader.findViewById(R.id.hlv_homepager_dept);

			viewPager = (ViewPager) viewheader.findViewById(R.id.banner_viewpager);
			tv_homepager_buyingtime = (TextView) viewheader.findViewById(R.id.tv_homepager_buyingtime);
			countdown_homepager = (TimeCountDownTextView) viewheader.findViewById(R.id.countdown_homepager);
			// When the visible countdown runs out, a toast says the purchase time has come.
			countdown_homepager.setOnCountDownFinishListener(new TimeCountDownTextView.onCountDownFinishListener() {

				@Override
				public void onFinish() {
					Toast.makeText(getActivity(), "抢购时间到了！！！", Toast.LENGTH_SHORT).show();
				}
			});
			// The header is added before setAdapter is called on this list, the order older
			// ListView versions require.
			lv_homepage_packageselection.addHeaderView(viewheader);
		}

		if (mHomePageBannerAdapter == null) {
			mHomePageBannerAdapter = new HomePageBannerAdapter(getActivity(), imageViews);
			viewPager.setAdapter(mHomePageBannerAdapter);

			// Focuses the dot at the new page position and sets every other dot to normal.
			viewPager.addOnPageChangeListener(new MyPageChangeListener(new CallBackPageChange() {
				@Override
				public void backResult(int position) {
					for (int i = 0; i < dots.size(); i++) {
						if (i == position)
							dots.get(i).setBackgroundResource(R.drawable.dot_focused);
						else
							dots.get(i).setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}));
		}
		if (mHorizontalListViewAdapter == null) {
			mHorizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), mPurchaseinfos);
			hlv_homepager.setAdapter(mHorizontalListViewAdapter);
			// Every purchase item opens the same screen with the current slot id and department.
			// The host activity receives the result, because its startActivityForResult is used.
			hlv_homepager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(getActivity(), PanicbuyingActivity.class);
					intent.putExtra("stid", stid);
					intent.putExtra("fooddeptid", fooddeptid);
					getActivity().startActivityForResult(intent, Contant.FORRESULT_PANYING);
				}
			});
		}
		if (mDeptHorizontalListViewAdapter == null) {
			mDeptHorizontalListViewAdapter = new DeptHorizontalListViewAdapter(getActivity(),
					mTempCateringDepartmentInfos);
			hlv_homepager_dept.setAdapter(mDeptHorizontalListViewAdapter);
			// Selecting a department checks only that item, then clears the old data and requests
			// categories and purchase slots for the new id under a loading dialog.
			hlv_homepager_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					fooddeptid = mTempCateringDepartmentInfos.get(position).getCaterdepartmentid();
					mTApplication.setCurrentFoodDeptId(fooddeptid);
					for (int i = 0; i < mTempCateringDepartmentInfos.size(); i++) {
						mTempCateringDepartmentInfos.get(i).setIschexked(false);
					}
					mTempCateringDepartmentInfos.get(position).setIschexked(true);
					mDeptHorizontalListViewAdapter.notifyDataSetChanged();
					showDialog("加载中...");
					// 清空当前数据
					clearCurrentDeptData();
					// 获取餐饮部下的所有类型和入网机构
					getFoodTypeName(fooddeptid);
					// 获取抢购时间
					getPanicBuyingTime(fooddeptid);
				}
			});
		}

		if (mPackageSelectionAdapter == null) {
			mPackageSelectionAdapter = new PackageSelectionAdapter(mTempFoodinfos, getActivity());
			lv_homepage_packageselection.setAdapter(mPackageSelectionAdapter);
			// Dish i is at ListView position i + 2, so only positions above 1 open details, and
			// position - 2 gives the dish index. Example: position 2 opens dish 0, which is drawn
			// in the tab row.
			lv_homepage_packageselection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Log.e("------------position------->", "" + position);
					if(mTempFoodinfos.size()!=0&&!mTempFoodinfos.isEmpty()&&mTempFoodinfos!=null)
						if (position > 1) {

							Intent intent = new Intent(getActivity(), DisheDetailActivity.class);
							intent.putExtra("dishid",
									mTempFoodinfos.get(position - 2).getDishid());
							intent.putExtra("mTempFoodinfo", mTempFoodinfos.get(position - 2));
							intent.putExtra("price", mTempFoodinfos.get(position - 2).getNewprice());
							getActivity().startActivity(intent);
						}
				}
			});
			
			lv_homepage_packageselection.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// layout1 is visible once the first visible item is past the header and
					// adapter row 0, and invisible otherwise.
					if(firstVisibleItem>1)
						layout1.setVisibility(View.VISIBLE);
					else
						layout1.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	/**
	 * Starts the first full load; later reloads come from the refresh listener, department picks
	 * and onStart.
	 */
	@Override
	public void initData() {
		getDepartmentData();
		
	}
	/**
	 * Runs on the executor thread. It only advances the page index and posts a message; handler
	 * then changes the ViewPager on its own thread. Example: with 3 pages, currentItem 2 becomes
	 * 0.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	@Override
	public void finishInitData() {
		
	}
	
	/**
	 * The first onStart only clears this flag, because initData already loads fresh data.
	 */
	private boolean isFrist = true;
	/**
	 * Index of the banner page ScrollTask moves to next. It is also a field so the Handler can
	 * read it.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Created with the fragment, so handleMessage runs on that thread's Looper. The size check
	 * skips the call while the carousel is empty.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(imageViews.size()!=0)
				viewPager.setCurrentItem(currentItem);
		}
	};
	
	/**
	 * Dish list adapter with three row types. Adapter row 0 is a fixed layout. Row 1 carries the
	 * tab row and dish 0. Each row n from 2 up shows dish n - 1. It reads the fragment's tab
	 * state, category lists and cart, and its plus and minus buttons change both the shown counts
	 * and the shared cart.
	 */
	public class PackageSelectionAdapter extends BaseAdapter {
		
		/**
		 * The fragment's mTempFoodinfos instance, so refills there show here after
		 * notifyDataSetChanged.
		 */
		private List<Foodinfo> mFoodinfos;
		private Context mContext;
		private BitmapUtils bitmapUtils = null;
		private LayoutInflater mInflater;
		/** 第一种ITEM布局类型 */
		private static final int TYPE_ONE = 0;
		/** 第二种ITEM布局类型 */
		private static final int TYPE_TWO = 1;
		/** 第三种ITEM布局类型 */
		private static final int TYPE_THREE = 2;

		/**
		 * Image loading shows a default picture while loading and on failure, uses RGB_565 and
		 * caches on disk only.
		 */
		public PackageSelectionAdapter(List<Foodinfo> mFoodinfos, Context mContext) {
			super();
			this.mFoodinfos = mFoodinfos;
			this.mContext = mContext;
			mInflater=LayoutInflater.from(this.mContext);
			bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.configMemoryCacheEnabled(false);
			bitmapUtils.configDiskCacheEnabled(true);
		}

		@Override
		public int getCount() {
			// Example: no dishes give 2 rows (row 0 and an empty tab row); 5 dishes give 6 rows,
			// dishes 0 to 4 sitting at rows 1 to 5.
			return mFoodinfos.size()==0?2:mFoodinfos.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return mFoodinfos.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Must match the three values getItemViewType returns, so recycled rows are only reused
		 * for the same layout.
		 */
		@Override
		public int getViewTypeCount() {
			// 设置Item布局的种类总数
			return 3;
		}

		/**
		 * Row 0 is TYPE_ONE, row 1 is TYPE_TWO, every later row is TYPE_THREE.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 0;
			if (position == 0) {
				type = TYPE_ONE;
			} else if (position == 1) {
				type = TYPE_TWO;
			} else {
				type = TYPE_THREE;
			}
			return type;
		}

		/**
		 * Inflates and caches views per row type, then binds the row. Rows 1 and above read dish
		 * position - 1, so a dish row must exist for every such position; row 1 with no dishes is
		 * handled apart.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			System.err.println("----------->"+position);
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_ONE:
					mViewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.lv_homepage_item_foodlist_third, null);
					convertView.setTag(mViewHolder);
					break;
				case TYPE_TWO:
					mViewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.lv_homepage_item_foodlist_two, null);
					mViewHolder.lv_homepage_item_backgroud = (RelativeLayout) convertView
							.findViewById(R.id.lv_homepage_item_backgroud);
					mViewHolder.lv_homepage_item_foodimage = (ImageView) convertView
							.findViewById(R.id.lv_homepage_item_foodimage);
					mViewHolder.lv_homepage_item_jia = (ImageView) convertView.findViewById(R.id.lv_homepage_item_jia);
					mViewHolder.lv_homepage_item_jian = (ImageView) convertView.findViewById(R.id.lv_homepage_item_jian);
					mViewHolder.lv_homepage_item_foodname = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_foodname);
					mViewHolder.lv_homepage_item_price = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_price);
					mViewHolder.lv_homepage_item_yuanprice = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_yuanprice);
					mViewHolder.lv_homepage_item_yuanfen = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_yuanfen);
					mViewHolder.lv_homepage_item_number = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_number);
					mViewHolder.radio_homepage_simpledishes = (RadioButton) convertView
							.findViewById(R.id.radio_homepage_simpledishes);
					mViewHolder.radio_homepage_nutritionformula = (RadioButton) convertView
							.findViewById(R.id.radio_homepage_nutritionformula);
					mViewHolder.radio_homepage_discountreservation = (RadioButton) convertView
							.findViewById(R.id.radio_homepage_discountreservation);
					mViewHolder.rg_homepage = (RadioGroup) convertView.findViewById(R.id.rg_homepage);

					mViewHolder.layout_homepage_packageselection = (LinearLayout) convertView
							.findViewById(R.id.layout_homepage_packageselection);
					// The tab row's own radios mirror the header tabs. A click checks the matching
					// state and header radio, then shows the same popup, anchored at the clicked
					// radio.
					mViewHolder.radio_homepage_nutritionformula.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
								mRadioButtonStateInfos.get(i).setIschecked(false);
							}
							mRadioButtonStateInfos.get(1).setIschecked(true);
							radio_homepage_nutritionformula.setChecked(true);
							if (pupwindow_homepage_nutritionformula == null) {
								creatBookingNutritionformula();
							}
							pupwindow_homepage_nutritionformula.setAnimationStyle(android.R.style.Animation);
							pupwindow_homepage_nutritionformula.showAsDropDown(v, 0, 0);
						}
					});
					
					mViewHolder.radio_homepage_discountreservation.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
								mRadioButtonStateInfos.get(i).setIschecked(false);
							}
							mRadioButtonStateInfos.get(2).setIschecked(true);
							radio_homepage_discountreservation.setChecked(true);
							if (pupwindow_homepage_preferential_booking == null) {
								creatBookingPupwindow();
							}
							pupwindow_homepage_preferential_booking.setAnimationStyle(android.R.style.Animation);
							pupwindow_homepage_preferential_booking.showAsDropDown(v, 0, 0);
						}
					});
					mViewHolder.radio_homepage_simpledishes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int i = 0; i < mRadioButtonStateInfos.size(); i++) {
								mRadioButtonStateInfos.get(i).setIschecked(false);
							}
							mRadioButtonStateInfos.get(0).setIschecked(true);
							radio_homepage_simpledishes.setChecked(true);
							if (pupwindow_homepage_simplepackage == null) {
								creatBookingSimplepackage();
							}
							pupwindow_homepage_simplepackage.setAnimationStyle(android.R.style.Animation);
							pupwindow_homepage_simplepackage.showAsDropDown(v, 0, 0);
						}
					});
				
					convertView.setTag(mViewHolder);
					break;
				case TYPE_THREE:
					mViewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.lv_homepage_item_foodlist, null);
					mViewHolder.lv_homepage_item_foodimage = (ImageView) convertView
							.findViewById(R.id.lv_homepage_item_foodimage);
					mViewHolder.lv_homepage_item_jia = (ImageView) convertView
							.findViewById(R.id.lv_homepage_item_jia);
					mViewHolder.lv_homepage_item_jian = (ImageView) convertView
							.findViewById(R.id.lv_homepage_item_jian);
					mViewHolder.lv_homepage_item_foodname = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_foodname);
					mViewHolder.lv_homepage_item_price = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_price);
					mViewHolder.lv_homepage_item_yuanprice = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_yuanprice);
					mViewHolder.lv_homepage_item_yuanfen = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_yuanfen);
					mViewHolder.lv_homepage_item_number = (TextView) convertView
							.findViewById(R.id.lv_homepage_item_number);
					convertView.setTag(mViewHolder);
					break;
				}
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Binding runs on every call, so recycled views always get fresh data and fresh click
			// listeners.
			switch (type) {
			case TYPE_ONE:

				break;
			case TYPE_TWO:
				
				// Labels and checked state come from the header radios and mRadioButtonStateInfos,
				// so the two tab rows always agree.
				mViewHolder.radio_homepage_simpledishes.setText(radio_homepage_simpledishes.getText());
				mViewHolder.radio_homepage_nutritionformula.setText(radio_homepage_nutritionformula.getText());
				mViewHolder.radio_homepage_discountreservation.setText(radio_homepage_discountreservation.getText());
				
				mViewHolder.radio_homepage_simpledishes.setChecked(mRadioButtonStateInfos.get(0).isIschecked());
				mViewHolder.radio_homepage_nutritionformula.setChecked(mRadioButtonStateInfos.get(1).isIschecked());
				mViewHolder.radio_homepage_discountreservation.setChecked(mRadioButtonStateInfos.get(2).isIschecked());
				
				 // With no dishes the food parts are hidden and the row gets the plain background.
				 // The tabs show only once categories are loaded. The break is needed because
				 // reading dish 0 would fail on an empty list.
				 if(mFoodinfos.isEmpty())
			     {
					 mViewHolder.lv_homepage_item_foodimage.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_foodname.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_price.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_yuanprice.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_yuanfen.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_backgroud.setBackgroundColor(mContext.getResources().getColor(R.color.backgroud));
					 mViewHolder.lv_homepage_item_jian.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_jia.setVisibility(View.GONE);
					 mViewHolder.lv_homepage_item_number.setVisibility(View.GONE);
				     if(FoodTypeNameInfos_alltype.isEmpty())
				     {
				    	 mViewHolder.rg_homepage.setVisibility(View.GONE);
				    	 mViewHolder.layout_homepage_packageselection.setVisibility(View.GONE);
				     }else{
				    	 mViewHolder.rg_homepage.setVisibility(View.VISIBLE);
				    	 mViewHolder.layout_homepage_packageselection.setVisibility(View.VISIBLE);
				     }
				     break;
			     }
				
				 // Restores the parts a recycled row may have hidden, but only while categories
				 // are loaded.
				 if(!FoodTypeNameInfos_alltype.isEmpty())
	             {
					
					 mViewHolder.rg_homepage.setVisibility(View.VISIBLE);
					 mViewHolder.layout_homepage_packageselection.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_foodimage.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_foodname.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_backgroud.setBackgroundColor(mContext.getResources().getColor(R.color.baise));
					 mViewHolder.lv_homepage_item_yuanfen.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_price.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_yuanprice.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_jia.setVisibility(View.VISIBLE);
					 mViewHolder.lv_homepage_item_number.setVisibility(View.VISIBLE);
	             }
					 
				 // This row shows dish 0 as well as the tabs.
				 bitmapUtils.display(mViewHolder.lv_homepage_item_foodimage,URLs.SERVER_HOST + "/MaiMaiHaoDing/"+mFoodinfos.get(position-1).getIamgeurl());
					mViewHolder.lv_homepage_item_foodname.setText(""+mFoodinfos.get(position-1).getFoodname());
					mViewHolder.lv_homepage_item_price.setText("￥"+mFoodinfos.get(position-1).getNewprice());
					// The struck-through old price with its spec shows only when the old price
					// differs from the new one.
					if(!mFoodinfos.get(position-1).getNewprice().equals(mFoodinfos.get(position-1).getOldprice()))
					{
						mViewHolder.lv_homepage_item_yuanprice.setText("￥"+mFoodinfos.get(position-1).getOldprice()+mFoodinfos.get(position-1).getSpecifications());
						mViewHolder.lv_homepage_item_yuanprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						mViewHolder.lv_homepage_item_yuanprice.setVisibility(View.VISIBLE);
					}else
					{
						mViewHolder.lv_homepage_item_yuanprice.setVisibility(View.GONE);
					}
					
					mViewHolder.lv_homepage_item_yuanfen.setText(""+mFoodinfos.get(position-1).getSpecifications());
					// An empty count or 0 hides the number and the minus button; INVISIBLE keeps
					// their space, so the row layout does not shift.
					if(!TextUtils.isEmpty(mFoodinfos.get(position-1).getChoicenum()))
					{
						if(Integer.parseInt(mFoodinfos.get(position-1).getChoicenum())==0)
						{
							mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
							mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
						}else
						{
							mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
							mViewHolder.lv_homepage_item_number.setVisibility(View.VISIBLE);
							mViewHolder.lv_homepage_item_number.setText(""+mFoodinfos.get(position-1).getChoicenum());
						}
					}else
					{
						mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
						mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
					}
					// Plus goes through JudgingCurrentDishes.isCanAdd, and the count changes only
					// when its callback fires.
					mViewHolder.lv_homepage_item_jia.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							JudgingCurrentDishes mJudgingCurrentDishes=new JudgingCurrentDishes();
							mJudgingCurrentDishes.isCanAdd(mFoodinfos.get(position-1), mContext, new CallBackIsCanAdd() {
								
								@Override
								public void backResult() {
									// Count example: "2" becomes 3. The visible row is updated
									// directly, the dish is added to the cart list, and every cart
									// entry equal to it gets the new count.
									int choicenum=Integer.parseInt(mFoodinfos.get(position-1).getChoicenum())+1;
									Log.e("choicenum--->","---"+choicenum);
									mFoodinfos.get(position-1).setChoicenum(""+choicenum);
									
									updateChoiceFoodNum(position-1,""+choicenum);
									mTApplication.mFoodinfos.add(mFoodinfos.get(position-1));
									Log.e("---TApplication.mFoodinfos-->","---"+mTApplication.mFoodinfos.toString());
							    	 for (Foodinfo info : mTApplication.mFoodinfos) {
							    	       if(info.equals(mFoodinfos.get(position-1)))
							    	       {
							    	    	   info.setChoicenum(""+choicenum);
							    	       }
							    	   }
									UIHelper.showToast(getActivity(), "添加成功，请到我的菜单支付！");
								}
							});
							
						}
					});
					// The minus button is only visible while the count is above zero, so a tap can
					// lower it to 0 at the lowest. At 0 the dish is removed from the cart before
					// cart entries equal to it are updated.
					mViewHolder.lv_homepage_item_jian.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int choicenum=Integer.parseInt(mFoodinfos.get(position-1).getChoicenum())-1;
							mFoodinfos.get(position-1).setChoicenum(""+choicenum);
							
							updateChoiceFoodNum(position-1,""+choicenum);
							if(choicenum==0)
							   mTApplication.mFoodinfos.remove(mFoodinfos.get(position-1));
							   for (Foodinfo info : mTApplication.mFoodinfos) {
							       if(info.equals(mFoodinfos.get(position-1)))
							       {
							    	   info.setChoicenum(""+choicenum);
							       }
							   }
						}
					});
				break;
			// Same binding and plus/minus handling as the dish part of row 1, for the dish at
			// position - 1.
			case TYPE_THREE:
				bitmapUtils.display(mViewHolder.lv_homepage_item_foodimage,URLs.SERVER_HOST + "/MaiMaiHaoDing/"+mFoodinfos.get(position-1).getIamgeurl());
				mViewHolder.lv_homepage_item_foodname.setText(""+mFoodinfos.get(position-1).getFoodname());
				mViewHolder.lv_homepage_item_price.setText("￥"+mFoodinfos.get(position-1).getNewprice());
				if(!mFoodinfos.get(position-1).getNewprice().equals(mFoodinfos.get(position-1).getOldprice()))
				{
					mViewHolder.lv_homepage_item_yuanprice.setText("￥"+mFoodinfos.get(position-1).getOldprice()+mFoodinfos.get(position-1).getSpecifications());
					mViewHolder.lv_homepage_item_yuanprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 画一条直线
					mViewHolder.lv_homepage_item_yuanprice.setVisibility(View.VISIBLE);
				}else
				{
					mViewHolder.lv_homepage_item_yuanprice.setVisibility(View.GONE);
				}		
				mViewHolder.lv_homepage_item_yuanfen.setText(""+mFoodinfos.get(position-1).getSpecifications());
				if(!TextUtils.isEmpty(mFoodinfos.get(position-1).getChoicenum()))
				{
					if(Integer.parseInt(mFoodinfos.get(position-1).getChoicenum())==0)
					{
						mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
						mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
					}else
					{
						mViewHolder.lv_homepage_item_number.setVisibility(View.VISIBLE);
						mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
						mViewHolder.lv_homepage_item_number.setText(""+mFoodinfos.get(position-1).getChoicenum());
					}
				}else
				{
					mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
					mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
				}
				mViewHolder.lv_homepage_item_jia.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						JudgingCurrentDishes mJudgingCurrentDishes=new JudgingCurrentDishes();
						mJudgingCurrentDishes.isCanAdd(mFoodinfos.get(position-1), mContext, new CallBackIsCanAdd() {
							
							@Override
							public void backResult() {
								int choicenum=Integer.parseInt(mFoodinfos.get(position-1).getChoicenum())+1;
								Log.e("choicenum--->","---"+choicenum);
								mFoodinfos.get(position-1).setChoicenum(""+choicenum);
								
								updateChoiceFoodNum(position-1,""+choicenum);
								mTApplication.mFoodinfos.add(mFoodinfos.get(position-1));
						    	 Log.e("---TApplication.mFoodinfos-->","---"+mTApplication.mFoodinfos.toString());
						    	 for (Foodinfo info : mTApplication.mFoodinfos) {
						    	       if(info.equals(mFoodinfos.get(position-1)))
						    	       {
						    	    	   info.setChoicenum(""+choicenum);
						    	       }
						    	   }
								UIHelper.showToast(getActivity(), "添加成功，请到我的菜单支付！");
							}
						});
						
					}
				});
				mViewHolder.lv_homepage_item_jian.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int choicenum=Integer.parseInt(mFoodinfos.get(position-1).getChoicenum())-1;
						mFoodinfos.get(position-1).setChoicenum(""+choicenum);
						
						updateChoiceFoodNum(position-1,""+choicenum);
						if(choicenum==0)
						   mTApplication.mFoodinfos.remove(mFoodinfos.get(position-1));
						 for (Foodinfo info : mTApplication.mFoodinfos) {
						       if(info.equals(mFoodinfos.get(position-1)))
						       {
						    	   info.setChoicenum(""+choicenum);
						       }
						   }
					}
				});
				break;
			}
			return convertView;
		}
		
		/**
		 * The TYPE_TWO row fills every field. TYPE_THREE leaves the radios, group, panel and
		 * background unset, and TYPE_ONE sets none.
		 */
		class ViewHolder {
			ImageView lv_homepage_item_foodimage, lv_homepage_item_jia, lv_homepage_item_jian;
			TextView lv_homepage_item_foodname, lv_homepage_item_price, lv_homepage_item_yuanprice,
					lv_homepage_item_yuanfen, lv_homepage_item_number;
			RadioGroup rg_homepage;
			RadioButton radio_homepage_simpledishes, radio_homepage_nutritionformula,
					radio_homepage_discountreservation;
			LinearLayout layout_homepage_packageselection;
			RelativeLayout lv_homepage_item_backgroud;
		}
	}
}
