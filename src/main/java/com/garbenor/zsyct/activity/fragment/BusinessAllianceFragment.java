/*
 * Shows a paged, filterable list of merchants for the area that TApplication holds as current, and
 * lets the user open a merchant's details or go to the merchant login screen. On each start the
 * fragment compares the area it last loaded with TApplication's current area. If they differ, it
 * requests that area's merchant categories; the reply relabels four radio buttons, fills four
 * sub-category lists and starts the first merchant page. Every request is a key-value string built
 * with KeyValueAppender, encrypted with DES and sent through MyHttpUtils, and a JSON reply with
 * "code" "0" counts as success. The retry button instead reloads the city/area/department tree,
 * makes its first area current and then continues into the category request. Paging state (pageno,
 * isLoadOver, currentMerchantTypeId, currentSearch) is shared by the pull-to-refresh handler, the
 * category popups, the search button and the merchant reply handler.
 */
package com.garbenor.zsyct.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.BusinessLoginActivity;
import com.garbenor.zsyct.activity.MerchantDetailsActivity;
import com.garbenor.zsyct.adapter.BusinessAllianceListadapter;
import com.garbenor.zsyct.adapter.ChoiceMerchantTypeAdapter;
import com.garbenor.zsyct.bean.Businessinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
import com.garbenor.zsyct.bean.MerChantTypeInfo;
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

/**
 * *商家联盟页面fragment
 * 
 */
public class BusinessAllianceFragment extends Fragment {
	// 商家类型
	private RadioButton radio_businessalliance_surroundingfood;
	private RadioButton radio_businessalliance_departmentstore;
	private RadioButton radio_businessalliance_recreationentertainment;
	private RadioButton radio_businessalliance_other;
	/**
	 * Sub-category id of the last successful merchant query. loadMerchantData stores it only on a
	 * "0" reply so that pull-up paging repeats the same filter, and initGetMerchantTypeData resets
	 * it to null.
	 */
	private String currentMerchantTypeId;
	/**
	 * Keyword of the last successful merchant query, kept and reset the same way as
	 * currentMerchantTypeId. Choosing a category sets it back to null, so later pages follow the
	 * category and not an older search.
	 */
	private String currentSearch;
	// 商家类型二级分类
	private List<MerChantTypeInfo> mMerChantTypeInfos1;
	private List<MerChantTypeInfo> mMerChantTypeInfos2;
	private List<MerChantTypeInfo> mMerChantTypeInfos3;
	private List<MerChantTypeInfo> mMerChantTypeInfos4;

	/**
	 * Views of the most recently built category popup. All four popups inflate the same layout and
	 * overwrite these two fields while wiring themselves up, so the fields only describe one popup
	 * during that setup.
	 */
	private ListViewForScrollView lv_pupwindow_businessalliance_recreation_entertainment;
	private RelativeLayout layout_pupwindow_businessalliance_recreation_entertainment_else;
	/**
	 * Built lazily, one per popup, over mMerChantTypeInfos1 to 4. initGetMerchantTypeData clears
	 * and refills those same list objects rather than replacing them, so an adapter created
	 * earlier still points at the current lists.
	 */
	private ChoiceMerchantTypeAdapter mChoiceMerchantTypeAdapter1;
	private ChoiceMerchantTypeAdapter mChoiceMerchantTypeAdapter2;
	private ChoiceMerchantTypeAdapter mChoiceMerchantTypeAdapter3;
	private ChoiceMerchantTypeAdapter mChoiceMerchantTypeAdapter4;

	/**
	 * Each popup is created on the first click of its radio button and reused afterwards; it is
	 * null until then.
	 */
	private PopupWindow pupwindow_businessalliance_surroundingfood;
	private PopupWindow pupwindow_businessalliance_departmentstore;
	private PopupWindow pupwindow_businessalliance_recreationentertainment;
	private PopupWindow pupwindow_businessalliance_other;
	private LinearLayout layout_afternoontea_native;
	private TextView tv_businessalliance_rightheadtitle;
	private ListView lv_businessalliance;
	private ImageView iv_businessalliance_search;
	private EditText et_businessalliance_search;
	/**
	 * City tree parsed by getDepartmentData. It is cleared before each parse, and the same list
	 * object is handed to TApplication.
	 */
	private List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;
	private TApplication mTApplication;
	private View viewLayout;
	/**
	 * Set in onDestroy so that network callbacks arriving afterwards no longer create or show the
	 * progress dialog.
	 */
	private boolean isDestroy = false;
	/**
	 * Area whose categories were last loaded with a non-empty reply. onStart compares it with
	 * TApplication's current area to decide whether a reload is needed; it stays null until that
	 * first successful reply.
	 */
	private String areaid;
	private SweetAlertDialog sweet_alterdialog;
	private SwipyRefreshLayout businessalliance_swipyrefreshlayout;
	/**
	 * Backing list of the merchant ListView adapter. A page-1 reply clears it, every successful
	 * reply appends to it, and item clicks index into it by position.
	 */
	private List<Businessinfo> mTempBusinessinfos;
	private BusinessAllianceListadapter mBusinessAllianceListadapter;
	private View layout_failure;
	private Button btn_homepager_faiure;
	/**
	 * True once a merchant reply held fewer rows than the page size; after that, a pull-up only
	 * shows a toast and sends no request.
	 */
	private boolean isLoadOver = false;
	/**
	 * Next page number to request on pull-up. A successful page-1 reply sets it to 2, and each
	 * later full page increments it.
	 */
	private int pageno = 1;
	/**
	 * Rows per page, sent with every merchant request and also used as the threshold that marks
	 * the last page.
	 */
	private int pagesize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.err.println("---BusinessAllianceFragmentonCreate---->");
		// The application object holds the current area, the city tree and the chosen department,
		// which this fragment both reads and writes.
		mTApplication = (TApplication) this.getActivity().getApplication();
		mCateringDepartmentAndChoiceCityinfos = new ArrayList<CateringDepartmentAndChoiceCityinfo>();

		// The four sub-category lists correspond to orderby values "1" to "4" in the category
		// reply. They are allocated once and are only cleared and refilled later.
		mMerChantTypeInfos1 = new ArrayList<MerChantTypeInfo>();
		mMerChantTypeInfos2 = new ArrayList<MerChantTypeInfo>();
		mMerChantTypeInfos3 = new ArrayList<MerChantTypeInfo>();
		mMerChantTypeInfos4 = new ArrayList<MerChantTypeInfo>();
		mTempBusinessinfos = new ArrayList<Businessinfo>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout is kept in a field, so repeated onCreateView calls return the same
		// view, with its listeners and list contents, instead of inflating a new one.
		if (viewLayout == null) {
			System.err.println("----viewLayout---->");
			viewLayout = inflater.inflate(R.layout.fragment_businessalliance,
					null);
			et_businessalliance_search = (EditText) viewLayout
					.findViewById(R.id.et_businessalliance_search);
			iv_businessalliance_search = (ImageView) viewLayout
					.findViewById(R.id.iv_businessalliance_search);
			lv_businessalliance = (ListView) viewLayout
					.findViewById(R.id.lv_businessalliance);
			tv_businessalliance_rightheadtitle = (TextView) viewLayout
					.findViewById(R.id.tv_businessalliance_rightheadtitle);
			layout_afternoontea_native = (LinearLayout) viewLayout
					.findViewById(R.id.layout_afternoontea_native);
			layout_failure = viewLayout.findViewById(R.id.layout_failure);
			btn_homepager_faiure = (Button) viewLayout
					.findViewById(R.id.btn_homepager_faiure);
			radio_businessalliance_surroundingfood = (RadioButton) viewLayout
					.findViewById(R.id.radio_businessalliance_surroundingfood);
			radio_businessalliance_departmentstore = (RadioButton) viewLayout
					.findViewById(R.id.radio_businessalliance_departmentstore);
			radio_businessalliance_recreationentertainment = (RadioButton) viewLayout
					.findViewById(R.id.radio_businessalliance_recreationentertainment);
			radio_businessalliance_other = (RadioButton) viewLayout
					.findViewById(R.id.radio_businessalliance_other);
			businessalliance_swipyrefreshlayout = (SwipyRefreshLayout) viewLayout
					.findViewById(R.id.businessalliance_swipyrefreshlayout);

			// The failure page's retry reloads the whole city/area/department tree rather than
			// just the merchants, because the failure page is also shown when no current area is
			// known at all.
			btn_homepager_faiure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getDepartmentData();
				}
			});

			// 下拉刷新
			businessalliance_swipyrefreshlayout
					.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh(SwipyRefreshLayoutDirection direction) {
							// 上拉获取更多 下拉刷新
							if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
								System.err.println("------上拉更多--------");
								// The spinner is stopped here because no request is sent, so no
								// callback would stop it.
								if (isLoadOver) {
									businessalliance_swipyrefreshlayout.setRefreshing(false);
									UIHelper.showToast(
											getActivity(), "亲！没有更多的数据了！");

								} else {
									// Example: after a full first page of 10 rows, pageno is 2, so
									// this asks for rows 11 to 20 under the same filter.
									loadMerchantData(areaid, currentSearch,
											currentMerchantTypeId, pageno,
											pagesize);
								}

							} else if (direction == SwipyRefreshLayoutDirection.TOP) {
								System.err.println("------下拉刷新--------");
								loadMerchantData(areaid, currentSearch,
										currentMerchantTypeId, 1, pagesize);
								
							}

						}
					});

			// The header's right-hand text opens the merchant login screen; nothing from this
			// fragment is passed along.
			tv_businessalliance_rightheadtitle
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到商家登录页
							UIHelper.jumptoActivity(getActivity(),
									BusinessLoginActivity.class);
						}
					});

			lv_businessalliance
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// 跳转到商家详情界面
							Intent intent = new Intent(getActivity(),
									MerchantDetailsActivity.class);
							// The position indexes mTempBusinessinfos directly. This matches
							// because the adapter is built over this same list and this code adds
							// no header views to the ListView.
							intent.putExtra("id",
									mTempBusinessinfos.get(arg2).getMerchantid());
							getActivity().startActivity(intent);
						}
					});

		}
		// This block is guarded separately from viewLayout, but both are set during the first
		// call, so it also runs once. It attaches the adapter and the click handlers for the four
		// category buttons and the search icon.
		if (mBusinessAllianceListadapter == null) {
			mBusinessAllianceListadapter = new BusinessAllianceListadapter(
					mTempBusinessinfos, getActivity());
			lv_businessalliance.setAdapter(mBusinessAllianceListadapter);

			// 周边美食
			radio_businessalliance_surroundingfood
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The popup is built on the first click only. Its layout is shared by
							// all four categories: the area outside its list dismisses it, and the
							// list shows sub-category list 1.
							if (pupwindow_businessalliance_surroundingfood == null) {
								mChoiceMerchantTypeAdapter1 = new ChoiceMerchantTypeAdapter(
										mMerChantTypeInfos1, getActivity());

								View popview1 = LayoutInflater.from(
										getActivity())
										.inflate(
												R.layout.pupwindow_businessalliance_recreation_entertainment,
												null);
								layout_pupwindow_businessalliance_recreation_entertainment_else = (RelativeLayout) popview1
										.findViewById(R.id.layout_pupwindow_businessalliance_recreation_entertainment_else);
								lv_pupwindow_businessalliance_recreation_entertainment = (ListViewForScrollView) popview1
										.findViewById(R.id.lv_pupwindow_businessalliance_recreation_entertainment);
								// List positions match positions in mMerChantTypeInfos1, which the
								// item click below relies on to pick the type id.
								lv_pupwindow_businessalliance_recreation_entertainment
										.setAdapter(mChoiceMerchantTypeAdapter1);

								// Full size in both directions, so the part of the layout outside
								// the list covers the rest of the screen and can catch the taps
								// that close the popup.
								pupwindow_businessalliance_surroundingfood = new PopupWindow(
										popview1,
										android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
										android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

								// A background drawable is set because PopupWindow honours outside
								// touches only when it has a background.
								pupwindow_businessalliance_surroundingfood
										.setBackgroundDrawable(new ColorDrawable());
								pupwindow_businessalliance_surroundingfood
										.setOutsideTouchable(true);// 点击外部消失

								// Tapping outside the list closes the popup without changing the
								// current query.
								layout_pupwindow_businessalliance_recreation_entertainment_else
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												pupwindow_businessalliance_surroundingfood
														.dismiss();
											}
										});
								// 对ListView的元素设置监听事件
								lv_pupwindow_businessalliance_recreation_entertainment
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												// Choosing a sub-category drops the area and keyword
												// and asks for page 1 of that type. The type branch
												// of loadMerchantData sends only the type id, so the
												// null area is not used.
												loadMerchantData(
														null,
														null,
														mMerChantTypeInfos1
																.get(position)
																.getMerchanttypeid(),
														1, pagesize);
												pupwindow_businessalliance_surroundingfood
														.dismiss();
											}
										});
							}
							// 设置动画
							pupwindow_businessalliance_surroundingfood
									.setAnimationStyle(android.R.style.Animation);
							// 以下拉方式显示popupwindow
							pupwindow_businessalliance_surroundingfood
									.showAsDropDown(
											radio_businessalliance_surroundingfood,
											0, 0);

						}
					});
			// 百货超市
			radio_businessalliance_departmentstore
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Same lazy setup as the first category, but over sub-category list 2
							// and its own popup field.
							if (pupwindow_businessalliance_departmentstore == null) {
								mChoiceMerchantTypeAdapter2 = new ChoiceMerchantTypeAdapter(
										mMerChantTypeInfos2, getActivity());

								View popview1 = LayoutInflater.from(
										getActivity())
										.inflate(
												R.layout.pupwindow_businessalliance_recreation_entertainment,
												null);
								layout_pupwindow_businessalliance_recreation_entertainment_else = (RelativeLayout) popview1
										.findViewById(R.id.layout_pupwindow_businessalliance_recreation_entertainment_else);
								lv_pupwindow_businessalliance_recreation_entertainment = (ListViewForScrollView) popview1
										.findViewById(R.id.lv_pupwindow_businessalliance_recreation_entertainment);
								lv_pupwindow_businessalliance_recreation_entertainment
										.setAdapter(mChoiceMerchantTypeAdapter2);

								pupwindow_businessalliance_departmentstore = new PopupWindow(
										popview1,
										android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
										android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

								pupwindow_businessalliance_departmentstore
										.setBackgroundDrawable(new ColorDrawable());
								pupwindow_businessalliance_departmentstore
										.setOutsideTouchable(true);// 点击外部消失

								layout_pupwindow_businessalliance_recreation_entertainment_else
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												pupwindow_businessalliance_departmentstore
														.dismiss();
											}
										});
								// 对ListView的元素设置监听事件
								lv_pupwindow_businessalliance_recreation_entertainment
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												loadMerchantData(
														null,
														null,
														mMerChantTypeInfos2
																.get(position)
																.getMerchanttypeid(),
														1, pagesize);
												pupwindow_businessalliance_departmentstore
														.dismiss();
											}
										});
							}
							// 设置动画
							pupwindow_businessalliance_departmentstore
									.setAnimationStyle(android.R.style.Animation);
							// 以下拉方式显示popupwindow
							pupwindow_businessalliance_departmentstore
									.showAsDropDown(
											radio_businessalliance_departmentstore,
											0, 0);

						}
					});
			// 娱乐休闲
			radio_businessalliance_recreationentertainment
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same lazy setup, over sub-category list 3.
							if (pupwindow_businessalliance_recreationentertainment == null) {
								mChoiceMerchantTypeAdapter3 = new ChoiceMerchantTypeAdapter(
										mMerChantTypeInfos3, getActivity());

								View popview1 = LayoutInflater.from(
										getActivity())
										.inflate(
												R.layout.pupwindow_businessalliance_recreation_entertainment,
												null);
								layout_pupwindow_businessalliance_recreation_entertainment_else = (RelativeLayout) popview1
										.findViewById(R.id.layout_pupwindow_businessalliance_recreation_entertainment_else);
								lv_pupwindow_businessalliance_recreation_entertainment = (ListViewForScrollView) popview1
										.findViewById(R.id.lv_pupwindow_businessalliance_recreation_entertainment);
								lv_pupwindow_businessalliance_recreation_entertainment
										.setAdapter(mChoiceMerchantTypeAdapter3);

								pupwindow_businessalliance_recreationentertainment = new PopupWindow(
										popview1,
										android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
										android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

								pupwindow_businessalliance_recreationentertainment
										.setBackgroundDrawable(new ColorDrawable());
								pupwindow_businessalliance_recreationentertainment
										.setOutsideTouchable(true);// 点击外部消失

								layout_pupwindow_businessalliance_recreation_entertainment_else
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												pupwindow_businessalliance_recreationentertainment
														.dismiss();
											}
										});
								// 对ListView的元素设置监听事件
								lv_pupwindow_businessalliance_recreation_entertainment
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												loadMerchantData(
														null,
														null,
														mMerChantTypeInfos3
																.get(position)
																.getMerchanttypeid(),
														1, pagesize);
												pupwindow_businessalliance_recreationentertainment
														.dismiss();
											}
										});
							}
							// 设置动画
							pupwindow_businessalliance_recreationentertainment
									.setAnimationStyle(android.R.style.Animation);
							// 以下拉方式显示popupwindow
							pupwindow_businessalliance_recreationentertainment
									.showAsDropDown(
											radio_businessalliance_recreationentertainment,
											0, 0);

						}
					});
			// 其它
			radio_businessalliance_other.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same lazy setup, over sub-category list 4.
					if(pupwindow_businessalliance_other==null){
						mChoiceMerchantTypeAdapter4 = new ChoiceMerchantTypeAdapter(
								mMerChantTypeInfos4, getActivity());

						View popview1 = LayoutInflater.from(getActivity())
								.inflate(
										R.layout.pupwindow_businessalliance_recreation_entertainment,
										null);
						layout_pupwindow_businessalliance_recreation_entertainment_else = (RelativeLayout) popview1
								.findViewById(R.id.layout_pupwindow_businessalliance_recreation_entertainment_else);
						lv_pupwindow_businessalliance_recreation_entertainment = (ListViewForScrollView) popview1
								.findViewById(R.id.lv_pupwindow_businessalliance_recreation_entertainment);
						lv_pupwindow_businessalliance_recreation_entertainment
								.setAdapter(mChoiceMerchantTypeAdapter4);

						pupwindow_businessalliance_other = new PopupWindow(
								popview1,
								android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
								android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

						pupwindow_businessalliance_other
								.setBackgroundDrawable(new ColorDrawable());
						pupwindow_businessalliance_other.setOutsideTouchable(true);// 点击外部消失

						layout_pupwindow_businessalliance_recreation_entertainment_else
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										
										pupwindow_businessalliance_other
												.dismiss();
									}
								});
						// 对ListView的元素设置监听事件
						lv_pupwindow_businessalliance_recreation_entertainment
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										
										// If the popup opens before the category reply has
										// arrived, its list is empty and no item can be chosen.
										loadMerchantData(null, null,
												mMerChantTypeInfos4.get(position)
														.getMerchanttypeid(), 1, pagesize);
										pupwindow_businessalliance_other
												.dismiss();
									}
								});
					}
					// 设置动画
					pupwindow_businessalliance_other.setAnimationStyle(android.R.style.Animation);
					// 以下拉方式显示popupwindow
					pupwindow_businessalliance_other.showAsDropDown(
							radio_businessalliance_other, 0, 0);

				}
			});

			// 搜索
			iv_businessalliance_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 先隐藏软键盘

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the text is read, so that it does not cover
					// the results; flag 0 hides it however it was opened.
					boolean isOpen = imm.isActive();
					if (isOpen) {
						imm.hideSoftInputFromWindow(
								et_businessalliance_search.getWindowToken(), 0); // 强制隐藏键盘
					}
					String searchStr = et_businessalliance_search.getText()
							.toString().trim();

					// An empty or all-space keyword gets a toast and no request. Otherwise page 1
					// of a keyword search in the loaded area is requested with no category, so
					// loadMerchantData takes its keyword branch.
					if (TextUtils.isEmpty(searchStr)) {

						UIHelper.showToast(getActivity(), "请选输入关键字再进行搜索！");

					} else {
						loadMerchantData(areaid, searchStr, null,
								1, pagesize);

					}
				}
			});
		}

		return viewLayout;

	}

	@Override
	public void onStart() {
		// Runs on every start. Coming back with a different current area in TApplication reloads
		// categories and merchants for it, while an unchanged area keeps the current list and
		// page.
		if (!TextUtils.isEmpty(areaid)) {
			if (!areaid.equals(mTApplication.getCurrentAreaId())) {
				// areaid不为空,但与当前选择的areaid不一致，则initGetMerchantTypeData

				initGetMerchantTypeData(mTApplication.getCurrentAreaId());
			}
		} else {
			// areaid为空，则initGetMerchantTypeData

			if (!TextUtils.isEmpty(mTApplication.getCurrentAreaId())) {
				// areaid为空，则CurrentAreaId不为空则获取初始化其商家类型数据

				initGetMerchantTypeData(mTApplication.getCurrentAreaId());

			} else {
				// areaid为空，CurrentAreaId也为空，则显示缺省页
				UIHelper.showToast(getActivity(), "数据加载失败！");
				// No area has been loaded and none is current, so the failure page is shown; its
				// retry button is what fetches the department tree and chooses an area.
				failureLoadData();
			}

		}
		System.err.println("BusinessAllianceFragment----------->onStart()");
		super.onStart();
	}

	/**
	 * Fetches the city, area and food-department tree, stores it in TApplication and then selects
	 * the first area through getFristArea. The progress dialog shown here is dismissed at the
	 * start of the callback, whatever the outcome.
	 */
	private void getDepartmentData() {
		showDialog("加载中...");
		// 1. 装配数据
		String value = KeyValueAppender.build("server", "app/fooddeptinfo/queryFooddeptList")
				.done();
		// 2. 获取加密的des密文
		String data = DES.encryptDES(value);

		MyHttpUtils.getDESData(data, new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("---data--", "" + data.toString());
				dismissDialog();
				if (!isError) {
					// On success the callback data is used as a JSONObject; on error, its string
					// form is shown as the toast further down.
					JSONObject result_data = (JSONObject) data;
					// optString returns an empty string, not null, when "code" is absent, so a
					// reply without a code is not "0" and goes to the failure branch.
					String code = "1";
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {

						JSONArray viewListParent = result_data
								.optJSONArray("viewlist");
						// Even with code "0", a missing or empty viewlist is treated as failure
						// and shows the failure page.
						if (viewListParent == null
								|| viewListParent.length() == 0) {
							UIHelper.showToast(getActivity(), "暂无餐饮部数据");
							failureLoadData();
						} else {
							JSONObject viewListParent_data = null;
							sucessLoadData();
							// The list is cleared before filling, so a second retry does not
							// append another copy of the tree.
							mCateringDepartmentAndChoiceCityinfos.clear();
							for (int i = 0; i < viewListParent.length(); i++) {

								viewListParent_data = viewListParent
										.optJSONObject(i);
								String cityname = viewListParent_data
										.optString("cityname");
								String cityid = viewListParent_data
										.optString("cityid");

								Log.e("cityname--->", cityname + "");
								Log.e("cityid--->", cityid + "");

								// 将区域数据加入到list中
								List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos = new ArrayList<CateringDepartmentAndChoiceInfo>();
								JSONArray arealist = viewListParent_data
										.optJSONArray("arealist");
								JSONObject arealist_data = null;
								// A city with no areas is skipped entirely, because it is only
								// added to the list inside the else branch below and so never
								// reaches TApplication.
								if (arealist == null || arealist.length() == 0) {

								} else {
									for (int j = 0; j < arealist.length(); j++) {
										arealist_data = arealist
												.optJSONObject(j);

										// 将餐饮部数据加入到list中
										List<CateringDepartmentInfo> mCateringDepartmentInfos = new ArrayList<CateringDepartmentInfo>();

										String areaname = arealist_data
												.optString("areaname");
										String areaid = arealist_data
												.optString("areaid");

										Log.e("areaname-->", areaname + "");
										Log.e("areaid-->", areaid + "");
										JSONArray fooddeptlist = arealist_data
												.optJSONArray("fooddeptlist");
										JSONObject fooddeptlist_data = null;
										// In the same way, an area with no food departments is not
										// added to its city's list.
										if (fooddeptlist == null
												|| fooddeptlist.length() == 0) {

										} else {
											String deptid;
											String deptname;
											String deptimage;

											for (int k = 0; k < fooddeptlist
													.length(); k++) {
												fooddeptlist_data = fooddeptlist
														.optJSONObject(k);

												deptid = fooddeptlist_data
														.optString("deptid");
												deptname = fooddeptlist_data
														.optString("deptname");
												deptimage = fooddeptlist_data
														.optString("deptimage");

												// Every department starts unchecked; getFristArea
												// later checks the first department of the first
												// area.
												CateringDepartmentInfo mCateringDepartmentInfo = new CateringDepartmentInfo(
														false, deptid,
														deptname, deptimage);

												mCateringDepartmentInfos
														.add(mCateringDepartmentInfo);
											}

											CateringDepartmentAndChoiceInfo mCateringDepartmentAndChoiceInfo = new CateringDepartmentAndChoiceInfo(
													areaname, areaid,
													mCateringDepartmentInfos);

											mCateringDepartmentAndChoiceInfos
													.add(mCateringDepartmentAndChoiceInfo);

										}

									}

									CateringDepartmentAndChoiceCityinfo mCateringDepartmentAndChoiceCityinfo = new CateringDepartmentAndChoiceCityinfo(
											cityname, cityid,
											mCateringDepartmentAndChoiceInfos);
									Log.e("cityname--->", cityname + "");
									Log.e("cityid--->", cityid + "");
									Log.e("mCateringDepartmentAndChoiceInfos--->",
											"" + mCateringDepartmentAndChoiceInfos
													.toString());
									mCateringDepartmentAndChoiceCityinfos
											.add(mCateringDepartmentAndChoiceCityinfo);
								}
							}

							// TApplication receives the same list object this fragment keeps, so
							// the clear at the start of a later parse also empties what
							// TApplication holds.
							mTApplication
									.setmCateringDepartmentAndChoiceCityinfos(mCateringDepartmentAndChoiceCityinfos);
							Log.e("mTApplication.getmCateringDepartmentAndChoiceCityinfos().isEmpty()--->",
									""
											+ mTApplication
													.getmCateringDepartmentAndChoiceCityinfos()
													.toString());
							// Reached only when viewlist had entries, although every city may have
							// been skipped above. getFristArea turns that empty result into the
							// failure page.
							getFristArea();
						}

					} else {
						// A non-"0" code shows a fixed toast and the failure page; a transport
						// error below shows the error object's text instead.
						UIHelper.showToast(getActivity(), "获取餐饮部数据失败！");
						failureLoadData();
					}

				} else {
					UIHelper.showToast(getActivity(), "" + data.toString());
					failureLoadData();
				}

			}

		});
	}

	/**
	 * Makes the first area of the first city the current area, and its first department the
	 * current department, then starts the category load for that area. With no cities, or with a
	 * first city whose areas all lacked departments, it shows the failure page and changes
	 * nothing.
	 */
	protected void getFristArea() {

		if (!mCateringDepartmentAndChoiceCityinfos.isEmpty()) {

			// 取第一个城市的区域数据
			List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfo = new ArrayList<CateringDepartmentAndChoiceInfo>();
			mCateringDepartmentAndChoiceInfo = mCateringDepartmentAndChoiceCityinfos
					.get(0).getmCateringDepartmentAndChoiceInfos();

			if (mCateringDepartmentAndChoiceInfo.isEmpty()) {
				UIHelper.showToast(getActivity(), "获取区域数据失败！");
				failureLoadData();
			} else {
				// Name and id are written to TApplication before initGetMerchantTypeData runs,
				// because that method's success branch copies TApplication's current area id into
				// areaid.
				mTApplication.setCurrentAreaName(mCateringDepartmentAndChoiceInfo
						.get(0).getAreaName());
				mTApplication
						.setCurrentAreaId(mCateringDepartmentAndChoiceInfo
								.get(0).getAreanameId());
				// 根据CurrentAreaId加载其商家类型数据
				initGetMerchantTypeData(mCateringDepartmentAndChoiceInfo.get(0)
						.getAreanameId());

				// 取第一个区域的餐饮部数据，默认选中第一个
				List<CateringDepartmentInfo> mCateringDepartmentInfo = new ArrayList<CateringDepartmentInfo>();
				mCateringDepartmentInfo = mCateringDepartmentAndChoiceInfo
						.get(0).getmCateringDepartmentInfos();

				// Index 0 is checked and every other department unchecked, so exactly one is
				// selected, and index 0's id becomes the current department. An area here always
				// has at least one department, because areas without any were not added.
				for (int i = 0; i < mCateringDepartmentInfo.size(); i++) {
					if (i == 0) {
						mCateringDepartmentInfo.get(i).setIschexked(true);
						Log.e("fooddeptid", mCateringDepartmentInfo.get(i)
								.getCaterdepartmentid());
						 mTApplication.setCurrentFoodDeptId(mCateringDepartmentInfo.get(i).getCaterdepartmentid());
			
					} else {
						mCateringDepartmentInfo.get(i).setIschexked(false);
					}

				}

			}
		} else {
			UIHelper.showToast(getActivity(), "获取区域数据失败！");
			failureLoadData();
		}

	}

	/**
	 * **提交数据，获取商家信息
	 * 
	 * @param tempAreaid
	 * @param currentChoiceSearch
	 * @param tempMerchanttypeid
	 * @param temppageno
	 * @param temppagesize
	 */
	private void loadMerchantData(String tempAreaid,
			final String currentChoiceSearch, final String tempMerchanttypeid,
			final int temppageno, final int temppagesize) {

		// Shows the shared progress dialog; if another request already shows it, only the title
		// changes.
		showDialog("获取商家信息中...");
		// 1. 装配数据
		String value;
		// The request shape is chosen by priority. A non-empty type id wins and sends only the
		// type; otherwise a non-empty keyword sends the area plus the keyword; otherwise only the
		// area is sent. Page number and size go with all three.
		if (!TextUtils.isEmpty(tempMerchanttypeid)) {
			// 按商家类型查询
			value = KeyValueAppender.build("server", "app/merchantinfo/queryMerchantList")
					.append("merchanttypeid", tempMerchanttypeid)
					.append("pageno", "" + temppageno)
					.append("pagesize", "" + temppagesize)
					.done();
		} else if (!TextUtils.isEmpty(currentChoiceSearch)) {
			// 搜索
			value = KeyValueAppender.build("server", "app/merchantinfo/queryMerchantList")
					.append("areaid", tempAreaid)
					.append("search", currentChoiceSearch)
					.append("pageno", "" + temppageno)
					.append("pagesize", "" + temppagesize)
					.done();
		} else {

			value = KeyValueAppender.build("server", "app/merchantinfo/queryMerchantList")
					.append("areaid", tempAreaid)
					.append("pageno", "" + temppageno)
					.append("pagesize", "" + temppagesize).done();
		}
		// 2. 获取加密的des密文
		String data = DES.encryptDES(value);

		MyHttpUtils.getDESData(data, new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {

				Log.e("GetMerchantData------>", "" + data.toString());
				// The pull spinner and the dialog are stopped on every reply, errors included, so
				// a failed pull does not leave the list stuck refreshing.
				businessalliance_swipyrefreshlayout.setRefreshing(false);
				dismissDialog();
				if (!isError) {
					JSONObject result_data = (JSONObject) data;
					String code = "1";
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {
						// The filter is remembered only after a successful reply, so a failed
						// category or search request leaves paging on the previous query.
						currentMerchantTypeId = tempMerchanttypeid;
						currentSearch = currentChoiceSearch;

						JSONArray viewListParent = result_data
								.optJSONArray("viewlist");
						// Fewer rows than pagesize marks the last page. Example with pagesize 10:
						// a page of 10 rows advances pageno and keeps paging open, a page of 7
						// rows sets isLoadOver and leaves pageno as it was, and a null list counts
						// as zero rows.
						if (viewListParent == null
								|| viewListParent.length() < temppagesize) {
							UIHelper.showToast(getActivity(), "数据已全部加载！");
							isLoadOver = true;
						} else {

							pageno++;
							isLoadOver = false;
						}
						// 1.首页刷新
						if (1 == temppageno) {
							// Page 1 replaces the list instead of appending to it. pageno is
							// forced to 2 after the increment above, so a full page 1 always
							// leaves pageno at 2, whatever it held before.
							mTempBusinessinfos.clear();
							if (mBusinessAllianceListadapter != null) {
								mBusinessAllianceListadapter
										.notifyDataSetChanged();
							}
							pageno = 2;
						}

						// An empty page-1 reply leaves the list cleared and only shows a toast; an
						// empty later page keeps the rows already shown.
						if (viewListParent == null
								|| viewListParent.length() == 0) {
							UIHelper.showToast(getActivity(), "暂无商家信息！");

						} else {
							JSONObject viewListParent_data = null;
							for (int i = 0; i < viewListParent.length(); i++) {

								viewListParent_data = viewListParent
										.optJSONObject(i);

								String avgmoney = viewListParent_data
										.optString("avgmoney");
								String merchantapply = viewListParent_data
										.optString("merchantapply");
								String merchantimage = viewListParent_data
										.optString("merchantimage");
								String merchantname = viewListParent_data
										.optString("merchantname");
								String merchantid = viewListParent_data
										.optString("merchantid");

								// Fields missing from a row become empty strings through optString
								// rather than failing the whole page.
								mTempBusinessinfos.add(new Businessinfo(
										merchantid, merchantimage, avgmoney,
										merchantname, merchantapply));
							}
							// 如果适配器不为空,刷新适配器数据
							if (mBusinessAllianceListadapter != null) {
								mBusinessAllianceListadapter
										.notifyDataSetChanged();
							}

						}

					} else {
						// On a non-"0" code, or on a transport error below, the list and the
						// paging state are left untouched.
						UIHelper.showToast(getActivity(), "获取数据失败！");
					}

				} else {
					UIHelper.showToast(getActivity(), "" + data.toString());
				}

			}

		});
	}

	/**
	 * Resets every piece of query state for a new area, then asks the server for that area's
	 * merchant categories. On a non-empty reply it shows the content, records the area in areaid,
	 * starts page 1 of the area's merchants and assigns the categories to the four buttons by
	 * their orderby value.
	 */
	private void initGetMerchantTypeData(String tempAreaid) {
		mMerChantTypeInfos1.clear();
		mMerChantTypeInfos2.clear();
		mMerChantTypeInfos3.clear();
		mMerChantTypeInfos4.clear();
		// These are cleared before the request is sent, so paging restarts at page 1 with no
		// category or keyword whether or not the request succeeds.
		currentMerchantTypeId=null;
		currentSearch=null;
		pageno=1;
		isLoadOver=false;
		
		showDialog("加载中...");
		// 1. 装配数据
		String value = KeyValueAppender
				.build("server", "app/merchanttype/queryMerchantTypeList")
				.append("areaid", "" + tempAreaid).done();
		// 2. 获取加密的des密文
		String data = DES.encryptDES(value);

		MyHttpUtils.getDESData(data, new CallBack() {

			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("initGetMerchantTypeData------>", areaid + data.toString());
				dismissDialog();
				if (!isError) {
					JSONObject result_data = (JSONObject) data;
					String code = "1";
					if (result_data.optString("code") == null) {
						code = "1";
					} else {
						code = result_data.optString("code");
					}
					if (code.equals("0")) {

						JSONArray viewListParent = result_data
								.optJSONArray("viewlist");
						// An area without categories shows the failure page and leaves areaid
						// unchanged, so the next onStart tries this area again.
						if (viewListParent == null
								|| viewListParent.length() == 0) {
							failureLoadData();
							UIHelper.showToast(getActivity(), "该区域下暂无商家信息！");
						} else {
							JSONObject viewListParent_data = null;
							JSONObject viewListChild_data = null;
							sucessLoadData();
							// The area is taken from TApplication rather than from tempAreaid; in
							// both callers these are the same area. Setting it here is what lets
							// onStart skip the reload next time.
							areaid = mTApplication.getCurrentAreaId();

							// 根据areaid加载商家数据
							loadMerchantData(tempAreaid, null, null,
									1, pagesize);

							// The merchant request above is only sent here; its reply comes in a
							// later callback, so it does not depend on the lists filled below.
							String t1id;
							String t1name;
							// 一级分类的排序，1-4对应四个分类按钮
							String orderby;
							JSONArray viewListChild;
							// Each first-level category is routed by orderby: "1" to the
							// surrounding-food button and list 1, "2" to the department-store
							// button and list 2, "3" to the recreation button and list 3, "4" to
							// the other button and list 4. Other values are ignored, and a
							// repeated value appends to the same list and overwrites the button
							// text.
							for (int i = 0; i < viewListParent.length(); i++) {

								viewListParent_data = viewListParent
										.optJSONObject(i);

								t1id = viewListParent_data.optString("t1id");
								t1name = viewListParent_data.optString("t1name");
								orderby = viewListParent_data
										.optString("orderby");
								viewListChild = viewListParent_data
										.optJSONArray("viewtwolist");

								// A category with no second-level entries still renames its
								// button, but its list stays empty.
								if ("4".equals(orderby)) {
									radio_businessalliance_other.setText(t1name);
									if (viewListChild == null
											|| viewListChild.length() == 0) {

									} else {
										String t2name;
										String t2id;
										for (int j = 0; j < viewListChild
												.length(); j++) {
											viewListChild_data = viewListChild
													.optJSONObject(j);
											t2name = viewListChild_data
													.optString("t2name");
											t2id = viewListChild_data
													.optString("t2id");

											MerChantTypeInfo mMerChantTypeInfo = new MerChantTypeInfo(
													t2name, t2id);
											mMerChantTypeInfos4
													.add(mMerChantTypeInfo);
										}

									}
								} else if ("3".equals(orderby)) {
									radio_businessalliance_recreationentertainment
											.setText(t1name);
									if (viewListChild == null
											|| viewListChild.length() == 0) {

									} else {
										String t2name;
										String t2id;
										for (int j = 0; j < viewListChild
												.length(); j++) {
											viewListChild_data = viewListChild
													.optJSONObject(j);
											t2name = viewListChild_data
													.optString("t2name");
											t2id = viewListChild_data
													.optString("t2id");

											MerChantTypeInfo mMerChantTypeInfo = new MerChantTypeInfo(
													t2name, t2id);
											mMerChantTypeInfos3
													.add(mMerChantTypeInfo);
										}

									}

								} else if ("2".equals(orderby)) {
									radio_businessalliance_departmentstore
											.setText(t1name);
									if (viewListChild == null
											|| viewListChild.length() == 0) {

									} else {
										String t2name;
										String t2id;
										for (int j = 0; j < viewListChild
												.length(); j++) {
											viewListChild_data = viewListChild
													.optJSONObject(j);
											t2name = viewListChild_data
													.optString("t2name");
											t2id = viewListChild_data
													.optString("t2id");

											MerChantTypeInfo mMerChantTypeInfo = new MerChantTypeInfo(
													t2name, t2id);
											mMerChantTypeInfos2
													.add(mMerChantTypeInfo);
										}

									}
								} else if ("1".equals(orderby)) {
									radio_businessalliance_surroundingfood
											.setText(t1name);
									if (viewListChild == null
											|| viewListChild.length() == 0) {

									} else {
										String t2name;
										String t2id;
										for (int j = 0; j < viewListChild
												.length(); j++) {
											viewListChild_data = viewListChild
													.optJSONObject(j);
											t2name = viewListChild_data
													.optString("t2name");
											t2id = viewListChild_data
													.optString("t2id");

											MerChantTypeInfo mMerChantTypeInfo = new MerChantTypeInfo(
													t2name, t2id);
											mMerChantTypeInfos1
													.add(mMerChantTypeInfo);
										}

									}
								}

							}

						}

					} else {
						// A non-"0" code or a transport error shows the failure page and leaves
						// areaid unchanged.
						UIHelper.showToast(getActivity(), "操作失败！");
						failureLoadData();
					}

				} else {
					UIHelper.showToast(getActivity(), "" + data.toString());
					failureLoadData();
				}

			}

		});
	}

	@Override
	public void onResume() {
		System.err.println("BusinessAllianceFragment----------->onResume()");
		super.onResume();
	}

	/**
	 * Keeps one progress dialog for the fragment, created on first use. Overlapping requests share
	 * it, so the first reply to arrive dismisses it for all of them. For example,
	 * initGetMerchantTypeData's reply dismisses it, and the merchant request that reply starts
	 * shows it again.
	 */
	public void showDialog(String msg) {

		if (!isDestroy) {
			if (sweet_alterdialog == null) {
				sweet_alterdialog = new SweetAlertDialog(getActivity(),
						SweetAlertDialog.PROGRESS_TYPE);
				sweet_alterdialog.setCanceledOnTouchOutside(false);
			}
			sweet_alterdialog.setTitleText(msg);
			// show() is skipped when the dialog is already visible, so a second request only
			// changes its title.
			if (!sweet_alterdialog.isShowing()) {
				sweet_alterdialog.show();
			}
		}

	}

	/**
	 * Does nothing when no dialog was ever created or when it is already hidden.
	 */
	public void dismissDialog() {
		if (sweet_alterdialog != null && sweet_alterdialog.isShowing()) {
			sweet_alterdialog.dismiss();
		}

	}

	@Override
	public void onDestroy() {
		// The flag is set before dismissing, so callbacks that finish later cannot reopen the
		// dialog through showDialog.
		isDestroy = true;
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * ***缺省页的显示
	 */
	private void failureLoadData() {
		// layout_failure and layout_afternoontea_native are switched as a pair, so after either
		// call exactly one of the failure page and the content is visible.
		layout_failure.setVisibility(View.VISIBLE);
		layout_afternoontea_native.setVisibility(View.GONE);

	}

	/**
	 * ***缺省页的隐藏
	 */
	private void sucessLoadData() {
		// Called when a tree or category reply has data, before the merchant list itself has been
		// fetched.
		layout_failure.setVisibility(View.GONE);
		layout_afternoontea_native.setVisibility(View.VISIBLE);

	}


}
