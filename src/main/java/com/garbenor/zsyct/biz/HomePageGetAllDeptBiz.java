/*
 * Fetches every catering department from the server and turns the nested JSON reply into a city,
 * area and department tree for a CallBackGetDeptData listener. getAllDeptData DES-encrypts a
 * key-value request string and sends it through MyHttpUtils.getDESData. All parsing happens later,
 * inside the asynchronous CallBack. Each reply ends in one call to the listener, either
 * backResultSuccess or backResultFailure. The Context is used only to show toasts on the failure
 * paths.
 */
package com.garbenor.zsyct.biz;

import android.content.Context;

import cn.sinata.util.DES;

import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.inface.CallBackGetDeptData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页获取所有餐饮部
 *
 */
public class HomePageGetAllDeptBiz {
	/**
	 * Listener that receives the finished city list or a failure signal; it is set once in the
	 * constructor and never replaced.
	 */
	CallBackGetDeptData mCallBackGetDeptData;
	Context mContext;

	public HomePageGetAllDeptBiz(Context context,CallBackGetDeptData mCallBackGetDeptData) {
		this.mCallBackGetDeptData=mCallBackGetDeptData;
		mContext=context;
	}

	/**
	 * @检索所有餐饮部信息（按城市、区域分组）
	 * @无返回类型
	 */
	public void getAllDeptData() {
		// The result list is created once per call and filled only inside the callback, so it is
		// complete by the time backResultSuccess hands it over.
		List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos=new ArrayList<CateringDepartmentAndChoiceCityinfo>();
		// The payload holds only the server route, with no parameters; the whole string is
		// DES-encrypted before it is sent.
		String value= KeyValueAppender.build("server", "app/fooddeptinfo/queryFooddeptList").done();
				MyHttpUtils.getDESData(  DES.encryptDES(value), new CallBack() {
					
					@Override
					public void onResult(boolean isError, Object data) {
						// On error, data is shown as toast text through toString, so data must be
						// non-null here even when the request failed.
						if (isError) {
							UIHelper.showToast(mContext, "" +data.toString());
							mCallBackGetDeptData.backResultFailure();
							return;
						}else{
							JSONObject result_data=(JSONObject)data;
							String code;
							// A missing code key makes optString return an empty string, which
							// fails the "0" test below and takes the failure branch with its fixed
							// toast.
							if (result_data.optString("code")==null) {
								code="1";
							}else{
								code=result_data.optString("code");
							}
							if (code.equals("0")) {
								JSONArray viewListParent=result_data.optJSONArray("viewlist");
								// A null or empty viewlist counts as a failure, not an empty
								// success, and shows its own fixed toast.
								if(viewListParent==null || viewListParent.length()==0){	
									UIHelper.showToast(mContext, "\u9910\u996e\u90e8\u6570\u636e\u4e3a\u7a7a\uff01");
									mCallBackGetDeptData.backResultFailure();
									return;
								}
								for (int i = 0; i < viewListParent.length(); i++) {
									JSONObject viewListParent_data=viewListParent.optJSONObject(i);
									String cityname;
									String cityid;
									cityname=viewListParent_data.optString("cityname");
									cityid=viewListParent_data.optString("cityid");
									List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos=new ArrayList<CateringDepartmentAndChoiceInfo>();
									 JSONArray arealist=viewListParent_data.optJSONArray("arealist");
										// A city with no areas is skipped entirely. For example, a
										// reply with two cities, one of them with an empty
										// arealist, yields a one-element list.
										if(arealist==null || arealist.length()==0){	
											continue;
										}else{
											for(int j=0;j<arealist.length();j++){
												JSONObject arealist_data=arealist.optJSONObject(j);
												List<CateringDepartmentInfo> mCateringDepartmentInfos=new ArrayList<CateringDepartmentInfo>();
												String areaname;
												String areaid;
												areaname=arealist_data.optString("areaname");
												areaid=arealist_data.optString("areaid");
												JSONArray fooddeptlist=arealist_data.optJSONArray("fooddeptlist");
												// An area with no departments is still kept,
												// carrying an empty department list, unlike a city
												// without areas, which is dropped.
												if(fooddeptlist==null || fooddeptlist.length()==0){
													
													CateringDepartmentAndChoiceInfo mCateringDepartmentAndChoiceInfo=new CateringDepartmentAndChoiceInfo(areaname, areaid, mCateringDepartmentInfos);
													mCateringDepartmentAndChoiceInfos.add(mCateringDepartmentAndChoiceInfo);
													
												}else{
													for (int k = 0; k < fooddeptlist.length(); k++) {
														JSONObject fooddeptlist_data=fooddeptlist.optJSONObject(k);
														String deptid;
														String deptname;
														String deptimage;
														deptid=fooddeptlist_data.optString("deptid");
														deptname=fooddeptlist_data.optString("deptname");
														deptimage=fooddeptlist_data.optString("deptimage");
														// Every department starts with its boolean flag
														// false; missing keys become empty strings through
														// optString.
														CateringDepartmentInfo mCateringDepartmentInfo=new CateringDepartmentInfo(false, deptid, deptname, deptimage);
														mCateringDepartmentInfos.add(mCateringDepartmentInfo);
													}
													CateringDepartmentAndChoiceInfo mCateringDepartmentAndChoiceInfo=new CateringDepartmentAndChoiceInfo(areaname, areaid, mCateringDepartmentInfos);
													mCateringDepartmentAndChoiceInfos.add(mCateringDepartmentAndChoiceInfo);
												}
											}
											CateringDepartmentAndChoiceCityinfo mCateringDepartmentAndChoiceCityinfo=new CateringDepartmentAndChoiceCityinfo(cityname, cityid, mCateringDepartmentAndChoiceInfos);
											mCateringDepartmentAndChoiceCityinfos.add(mCateringDepartmentAndChoiceCityinfo);
										}
								}
								// Success is reported even if every city was skipped, in which
								// case the listener receives an empty list.
								mCallBackGetDeptData.backResultSuccess(mCateringDepartmentAndChoiceCityinfos);
							}else{
								// Any code other than "0" gets a fixed toast and a failure signal;
								// the reply body is not inspected further.
								UIHelper.showToast(mContext, "\u83b7\u53d6\u9910\u996e\u90e8\u6570\u636e\u5931\u8d25\uff01");
								mCallBackGetDeptData.backResultFailure();
							}
						}
					}
				});
	}
}
