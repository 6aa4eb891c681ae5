/*
 * Afternoon-tea page that fetches the tea entry for the current food department, shows its H5 page
 * in a WebView with the price below it, and offers a booking button. onStart compares the
 * department already loaded (fooddeptid) with the one TApplication holds as current, and it
 * requests the tea entry only when they differ or when nothing is loaded yet. The retry button on
 * the failure layout instead calls getDepartmentData, which rebuilds the city, area and department
 * tree, stores it in TApplication and then, through getFristDept, selects the first department and
 * calls getUrlAfternoonTea. A single SweetAlertDialog, guarded by isDestroy, shows progress for
 * each request.
 */
package com.garbenor.zsyct.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.activity.JsToAndroidAfternoontea;
import com.garbenor.zsyct.activity.UserLoginActivity;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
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
 * 下午茶界面---主页
 * 
 */
public class AfternoonTeaFragment extends Fragment {

	private View viewLayout;
	private WebView webView;
	private TApplication mTApplication;
	/**
	 * City tree filled by getDepartmentData, cleared before each rebuild, and read by
	 * getFristDept.
	 */
	private List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;
	private View layout_failure;
	private Button btn_homepager_faiure;
	private LinearLayout layout_afternoontea_native;
	private TextView tv_afternoontea_price;
	private TextView tv_afternoontea_booking;
	/**
	 * Set from each successful tea response; while it is empty, the booking button does nothing.
	 */
	private String afternoonteaid;
	/**
	 * Set in onDestroy so that showDialog no longer creates or shows the dialog once the fragment
	 * is gone.
	 */
	private boolean isDestroy = false;
	private SweetAlertDialog sweet_alterdialog;
	/**
	 * Department whose tea page was last requested; onStart compares it with TApplication's
	 * current department so the same content is not reloaded.
	 */
	private String fooddeptid;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTApplication = (TApplication) getActivity().getApplication();
		mCateringDepartmentAndChoiceCityinfos=new ArrayList<CateringDepartmentAndChoiceCityinfo>();
	
	}

	/**
	 * Configures the WebView and then loads h5Url. LOAD_CACHE_ELSE_NETWORK uses a cached copy
	 * whenever one exists, even if it is stale, so a changed page may not show up right away.
	 */
	private void initData(String h5Url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓冲
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置 JavaScript
																	// 是否可以打开窗口
		webSettings.setJavaScriptEnabled(true);// 设置是否允许执行JavaScript
		webSettings.setDisplayZoomControls(false);// 不显示webview缩放按钮
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setBuiltInZoomControls(false);// 设置是否显示控制缩放按钮-----显示SDK自带的。
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setDefaultTextEncodingName("gbk"); // 设置字体编码
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 设置 WebView
																// 布局算法为一个最简单的排列
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		 webView.loadUrl(h5Url);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached in viewLayout, so when the view is created again the same
		// layout comes back and the listeners are attached only once. Because it is inflated with
		// a null parent, the layout parameters of the XML root are not applied.
		if (viewLayout == null) {

			viewLayout = inflater.inflate(R.layout.fragment_afternoontea, null);
			webView = (WebView) viewLayout.findViewById(R.id.mywebview);
			// 失败和成功的layout
			layout_failure = viewLayout.findViewById(R.id.layout_failure);
			btn_homepager_faiure = (Button) viewLayout
					.findViewById(R.id.btn_homepager_faiure);
			layout_afternoontea_native = (LinearLayout) viewLayout
					.findViewById(R.id.layout_afternoontea_native);

			btn_homepager_faiure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getDepartmentData();
				}
			});

			tv_afternoontea_price = (TextView) viewLayout
					.findViewById(R.id.tv_afternoontea_price);
			tv_afternoontea_booking = (TextView) viewLayout
					.findViewById(R.id.tv_afternoontea_booking);

			tv_afternoontea_booking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing happens until a tea entry has loaded; a user who is not logged in is
					// sent to the login screen instead of the booking page.
					if (!TextUtils.isEmpty(afternoonteaid)) {
						if (mTApplication.isLogin()) {
							Intent i = new Intent(getActivity(),JsToAndroidAfternoontea.class);
							i.putExtra("afternoonteaid", afternoonteaid);
							startActivity(i);
						} else {
							UIHelper.jumptoActivity(getActivity(),UserLoginActivity.class);
						}
					}
				}
			});

		}

		return viewLayout;
	}

	
	
	/**
	 * Runs on every start, including a return from another screen. For example, if fooddeptid is
	 * "5" and the current department is "5", no request is made; if the current department is "7",
	 * the entry for "7" is requested. With no fooddeptid yet, a request is made only when a
	 * current area id exists; otherwise the failure layout and its retry button appear.
	 */
	@Override
	public void onStart() {
		// 比较fooddeptid，判断当前内容是否已加载
		if (!TextUtils.isEmpty(fooddeptid)) {
			// 当前数据与要加载数据不同，加载新数据
			if (!fooddeptid.equals(mTApplication.getCurrentFoodDeptId())) {
				getUrlAfternoonTea(mTApplication.getCurrentFoodDeptId());
			}
		} else {
			if (!TextUtils.isEmpty(mTApplication.getCurrentAreaId())) {
				getUrlAfternoonTea(mTApplication.getCurrentFoodDeptId());
			} else {
				UIHelper.showToast(getActivity(), "获取数据失败！");
				failureLoadData();
			}
		}

		super.onStart();
	}
	
	
	
	
	

	/**
	 * 加载失败
	 */
	private void failureLoadData() {
		layout_failure.setVisibility(View.VISIBLE);
		layout_afternoontea_native.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * 加载成功
	 */
	private void sucessLoadData() {
		layout_failure.setVisibility(View.GONE);
		layout_afternoontea_native.setVisibility(View.VISIBLE);
		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取食堂和区域列表
	 */
	private void getDepartmentData() {
		// Every path through the callback dismisses this dialog before it shows a result.
		showDialog("加载中...");
		String value=KeyValueAppender
				.build("server", "app/fooddeptinfo/queryFooddeptList")
				.done();
		String result_inter=DES.encryptDES(value);
		MyHttpUtils.getDESData(result_inter, new CallBack() {
			
			@Override
			public void onResult(boolean isError,Object data) {
				
				Log.e("---data--", ""+data.toString());
				dismissDialog();
				if (isError) {

					UIHelper.showToast(getActivity(), "" + data.toString());
					failureLoadData();
					
				} else {

					JSONObject result_data=(JSONObject)data;
					String code;
					// 获取响应码
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}

					// Only code "0" leads to parsing the tree; any other code, or a missing or
					// empty viewlist, shows a toast and the failure layout.
					if (code.equals("0")) {
						// 成功获得数据
						JSONArray viewListParent=result_data.optJSONArray("viewlist");
						
						if (viewListParent == null
								|| viewListParent.length() == 0) {
							UIHelper.showToast(getActivity(), "客官请耐心等待，小的们正在火速建设中！");
							failureLoadData();
						}else{
							//clear原始得数据
							sucessLoadData();
							// The list is cleared before it is refilled, so a retry does not
							// append duplicate cities.
							mCateringDepartmentAndChoiceCityinfos.clear();
							for (int i = 0; i < viewListParent.length(); i++) {
								JSONObject viewListParent_data=viewListParent.optJSONObject(i);
								//cityname cityid
								String cityname = viewListParent_data.optString("cityname");
								String cityid = viewListParent_data.optString("cityid");
								Log.e("cityname--->", ""+cityname);
								Log.e("cityid--->", ""+cityid);
								List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos = new ArrayList<CateringDepartmentAndChoiceInfo>();
								
								//arealist	areaname  areaid
								JSONArray arealist=viewListParent_data.optJSONArray("arealist");
								// A city with no arealist is dropped entirely, because only the
								// else branch adds the city to the list.
								if (arealist==null||arealist.length()==0) {
								}
								else{
									for (int j = 0; j < arealist.length(); j++) {
										JSONObject arealist_data = arealist.optJSONObject(j);
										List<CateringDepartmentInfo> mCateringDepartmentInfos = new ArrayList<CateringDepartmentInfo>();
										String areaname = arealist_data.optString("areaname");
										String areaid = arealist_data.optString("areaid");
										Log.e("areaname-->", ""+areaname);
										Log.e("areaid-->", ""+areaid);
										
										//fooddeptlist	deptid	deptname deptimage
										JSONArray fooddeptlist=arealist_data.optJSONArray("fooddeptlist");
										
										// An area with no departments is skipped, so every area
										// that is added holds at least one department. A city
										// whose areas all lack departments is still added, but
										// with an empty area list.
										if (fooddeptlist == null
												|| fooddeptlist.length() == 0) {
											
										}else{

											for (int k = 0; k < fooddeptlist.length(); k++) {
												JSONObject fooddeptlist_data=fooddeptlist.optJSONObject(k);
												String deptid = fooddeptlist_data.optString("deptid");
												String deptname = fooddeptlist_data.optString("deptname");
												String deptimage = fooddeptlist_data.optString("deptimage");
												CateringDepartmentInfo mCateringDepartmentInfo = new CateringDepartmentInfo(false, deptid, deptname, deptimage);
												mCateringDepartmentInfos.add(mCateringDepartmentInfo);
											}
											
											CateringDepartmentAndChoiceInfo mCateringDepartmentAndChoiceInfo = new CateringDepartmentAndChoiceInfo(areaname, areaid, mCateringDepartmentInfos);
											mCateringDepartmentAndChoiceInfos.add(mCateringDepartmentAndChoiceInfo);
										}
									}
									
									CateringDepartmentAndChoiceCityinfo mCateringDepartmentAndChoiceCityinfo = new CateringDepartmentAndChoiceCityinfo(cityname, cityid, mCateringDepartmentAndChoiceInfos);
									Log.e("cityname--->", ""+cityname);
									Log.e("cityid--->", ""+cityid);
									
									Log.e("mCateringDepartmentAndChoiceInfos--->",""+mCateringDepartmentAndChoiceInfos.toString());
									mCateringDepartmentAndChoiceCityinfos.add(mCateringDepartmentAndChoiceCityinfo);
									
								}
								
							}
							//App设置城市列表及详情---保存数据
							mTApplication.setmCateringDepartmentAndChoiceCityinfos(mCateringDepartmentAndChoiceCityinfos);
							Log.e("mTApplication.getmCateringDepartmentAndChoiceCityinfos().isEmpty()--->", ""+mTApplication.getmCateringDepartmentAndChoiceCityinfos().toString());
							
							//默认选中第一个区域的第一个餐饮部并请求数据
							getFristDept();
							
						}
					} else {
						UIHelper.showToast(getActivity(), "加载数据失败！");
						failureLoadData();
					}
				}
			
				
			}
		});
		
		
	}

	/**
	 * Makes the first area of the first city current, marks only that area's first department as
	 * checked, and requests that department's tea entry. For a first area with three departments,
	 * index 0 is checked, becomes the current department and triggers getUrlAfternoonTea, while
	 * indexes 1 and 2 are unchecked. An empty city list, or a first city with no areas, shows a
	 * toast and the failure layout.
	 */
	protected void getFristDept() {
		if (!mCateringDepartmentAndChoiceCityinfos.isEmpty()) {
			List<CateringDepartmentInfo> mCateringDepartmentInfo=new ArrayList<CateringDepartmentInfo>();
			List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfo = mCateringDepartmentAndChoiceCityinfos.get(0).getmCateringDepartmentAndChoiceInfos();
			if (mCateringDepartmentAndChoiceInfo.isEmpty()) {
				failureLoadData();
				UIHelper.showToast(getActivity(), "客官请耐心等待，小的们正在火速建设中！");
			}else {
				//第一次默认设置第一个区域为当前区域  第一个食堂为当前食堂
				mTApplication.setCurrentAreaName(mCateringDepartmentAndChoiceInfo.get(0).getAreaName());
				mTApplication.setCurrentAreaId(mCateringDepartmentAndChoiceInfo.get(0).getAreanameId());
				
				mCateringDepartmentInfo = mCateringDepartmentAndChoiceInfo.get(0).getmCateringDepartmentInfos();
				for (int i = 0; i < mCateringDepartmentInfo.size(); i++) {
					if (i==0) {
						mCateringDepartmentInfo.get(i).setIschexked(true);
						Log.e("fooddeptid", mCateringDepartmentInfo.get(i).getCaterdepartmentid());
						// The current department id is set before getUrlAfternoonTea runs, because
						// that method reads it back into fooddeptid.
						mTApplication.setCurrentFoodDeptId(mCateringDepartmentInfo.get(i).getCaterdepartmentid());
						getUrlAfternoonTea(mCateringDepartmentInfo.get(i).getCaterdepartmentid());
						
					}else {
						mCateringDepartmentInfo.get(i).setIschexked(false);
					}
				}
			}
		}else {
			UIHelper.showToast(getActivity(), "暂无餐饮部信息！");
			failureLoadData();
		}
		
	}

	/**
	 * 获取当前下午茶H5链接
	 */
	private void getUrlAfternoonTea(String tempFooddeptid) {
		showDialog("获取下午茶中...");
		// 更新当前餐饮部与当前餐饮部id；
		fooddeptid = mTApplication.getCurrentFoodDeptId();
		String value = KeyValueAppender
				.build("server",
						"app/afternoonteareservation/queryAfternoontea")
				.append("fooddeptid", tempFooddeptid).done();
		Log.e("获取下午茶中-fooddeptid---->", ""+tempFooddeptid);
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("----getUrlAfternoonTea-data--->", ""+data.toString());
				dismissDialog();
				if (isError) {

					UIHelper.showToast(getActivity(), "" + data.toString());
					failureLoadData();

				} else {

					JSONObject result_data = (JSONObject) data;
					String code;
					// 获取响应码
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}

					// On success, afternoonteaid, price and h5url are read with optString, which
					// returns "" for a missing key; a missing h5url therefore loads the bare
					// "/webapp/" path.
					if (code.equals("0")) {
						sucessLoadData();
						//获取afternoonteaid、price、h5url
						afternoonteaid = result_data.optString("afternoonteaid");
						String price = result_data.optString("price");
						String h5url = result_data.optString("h5url");
						
						initData(URLs.SERVER_HOST + "/webapp/"+h5url);
						tv_afternoontea_price.setText("价格:￥"+price);
						
					}else {
						
						UIHelper.showToast(getActivity(), "客官请耐心等待，小的们正在火速建设中！");
						failureLoadData();
					}					
				
				}
				
				
				
			}
		});

	}

	/**
	 * 显示加载dialog出加载框
	 * 
	 * @param msg
	 *            加载的文字
	 */
	public void showDialog(String msg) {
		// After onDestroy, no dialog is created or shown. The dialog is created once and reused
		// for later requests with only its title changed, and show is skipped when it is already
		// visible, so overlapping requests share one dialog.
		if (!isDestroy) {
			if (sweet_alterdialog == null) {
				sweet_alterdialog = new SweetAlertDialog(getActivity(),
						SweetAlertDialog.PROGRESS_TYPE);
				sweet_alterdialog.setCanceledOnTouchOutside(false);
			}
			//设置提示信息
			sweet_alterdialog.setTitleText(msg);
			if (!sweet_alterdialog.isShowing()) {
				//显示出对话框
				sweet_alterdialog.show();
			}

		}
	}
	/**
	 * 关闭对话框
	 * **/
	public void dismissDialog() {
		// Does nothing when no dialog was ever created or when it is already hidden. The first
		// request to finish hides the shared dialog, even if another request is still running.
		if (sweet_alterdialog != null && sweet_alterdialog.isShowing()) {
			sweet_alterdialog.dismiss();
		}
	}
	

	@Override
	public void onDestroy() {
		// The flag is set before the dialog is dismissed, so no later showDialog call can reopen
		// it.
		isDestroy = true;
		dismissDialog();
		super.onDestroy();
	}

}
