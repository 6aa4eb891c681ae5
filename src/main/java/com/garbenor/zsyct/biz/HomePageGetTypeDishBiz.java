/*
 * Loads one page of dishes of a single type for a department and reports them as Foodinfo objects
 * through CallBackInitDish. getDishListByType sends fooddeptid, the type id under the key typeid,
 * pageno and pagesize as a DES-encrypted key-value string through MyHttpUtils.getDESData. The
 * caller's foodcode and foodcodename are stamped on every result. An error, a non-"0" code or an
 * empty page all end in backResultFailure.
 */
package com.garbenor.zsyct.biz;

import android.content.Context;

import cn.sinata.util.DES;

import com.lidroid.xutils.http.RequestParams;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.inface.CallBackInitDish;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @获取某类菜品
 * @类说明
 * @classname HomePageGetTypeDishBiz
 */
public class HomePageGetTypeDishBiz {
	CallBackInitDish mCallBackInitDish;

	private Context mcontext;
	public HomePageGetTypeDishBiz(Context mcontext,CallBackInitDish mCallBackInitDish) {
		this.mcontext=mcontext;
		this.mCallBackInitDish=mCallBackInitDish;
	}

	/** 
	  * @检索某类菜品信息
	  * @param fooddeptid
	  * @param foodtypeid
	  * @param pageno
	  * @param pagesize
	  * @返回类型 void
	 * @param foodcodename 
	 * @param foodcode 
	  */ 
	public void getDishListByType(String fooddeptid, String foodtypeid,String foodcode,String foodcodename, int pageno, int pagesize) {
		List<Foodinfo> mFoodinfos=new ArrayList<Foodinfo>();
		RequestParams mRequestParams=new RequestParams();
		mRequestParams.addBodyParameter("fooddeptid", fooddeptid);
		mRequestParams.addBodyParameter("typeid", foodtypeid);
		mRequestParams.addBodyParameter("pageno", pageno+"" );
		mRequestParams.addBodyParameter("pagesize", pagesize+"");
		// The server receives the type under the key typeid, although the parameter is named
		// foodtypeid; paging ints are concatenated into strings.
		String value= KeyValueAppender.build("server", "app/dishinfo/queryDishListByType").append("fooddeptid", fooddeptid).append("typeid", foodtypeid).append("pageno", pageno+"" ).append("pagesize", pagesize+"").done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					mCallBackInitDish.backResultFailure();
				}else{
					JSONObject result_data=(JSONObject)data;
					String code;
					// A missing code key gives an empty string from optString, so the reply takes
					// the failure branch.
					if (result_data.optString("code")==null) {
						code="1";
					}else{
						code=result_data.optString("code");
					}
					if (code.equals("0")) {
						JSONArray viewlist=result_data.optJSONArray("viewlist");
						// An empty page is reported as failure, so the end of paging looks the
						// same to the listener as a failed request.
						if (viewlist==null || viewlist.length()==0) {
							mCallBackInitDish.backResultFailure();
							return;
						}else{
							for (int i = 0; i < viewlist.length(); i++) {
								JSONObject object=viewlist.optJSONObject(i);
								String dishid;
								String foodname;
								String iamgeurl;
								String newprice;
								String oldprice;
								String foodtypename;
								// This local shadows the foodtypeid parameter inside the callback,
								// so each Foodinfo carries the dishtypeid reported for that row,
								// not the requested id.
								String foodtypeid;
								String specifications;
								dishid=object.optString("dishid");
								foodname=object.optString("dishname");
								iamgeurl=object.optString("dishimage");
								newprice=object.optString("dishprice");
								oldprice=object.optString("originalprice");
								specifications=object.optString("specifications");
								foodtypename=object.optString("dishtype");
								foodtypeid=object.optString("dishtypeid");



								// foodcode and foodcodename come from the caller instead of the
								// constants used by the other dish loaders; the last three slots
								// stay null, null and "2", as in HomePageGetInitDishBiz.
								mFoodinfos.add(new Foodinfo("", foodtypeid, "0", dishid, specifications, foodname, iamgeurl, newprice, oldprice, "0", "0", foodtypename,fooddeptid, foodcode, foodcodename, null, null,"2"));

							}
							mCallBackInitDish.backResultSuccess(mFoodinfos);
						}
					}else{
						mCallBackInitDish.backResultFailure();
					}
				}
			}
		});
	}
}
