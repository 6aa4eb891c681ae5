/*
 * Loads one page of dishes tied to a discount reservation rule for a department and maps them to
 * Foodinfo objects marked with Contant.FOODCODE_BOOK. getDishListByOrrid sends fooddeptid, orrid,
 * dishtimetype and paging values in a DES-encrypted request and reports through CallBackInitDish.
 * advanceday is not sent. It is copied, together with orrid and dishtimetype, onto every Foodinfo
 * built from the reply.
 */
package com.garbenor.zsyct.biz;

import android.content.Context;

import cn.sinata.util.DES;

import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.inface.CallBackInitDish;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @首页获取优惠预定的菜品信息
 * @类说明
 * @classname HomePageGetOrridDishBiz
 */
public class HomePageGetOrridDishBiz {
	CallBackInitDish mCallBackInitDish;

	private Context mcontext;
	public HomePageGetOrridDishBiz(Context mcontext,CallBackInitDish mCallBackInitDish) {
		this.mcontext=mcontext;
		this.mCallBackInitDish=mCallBackInitDish;
	}

	/** 
	  * @检索优惠预定的菜品信息
	  * @返回类型 void
	 * @param advanceday 
	  */ 
	public void getDishListByOrrid(String fooddeptid, String orrid, String advanceday, String dishtimetype, int pageno, int pagesize) {
		List<Foodinfo> mFoodinfos=new ArrayList<Foodinfo>();
		// dishtimetype is sent as the caller passes it; paging ints are concatenated into strings,
		// so pageno 2 and pagesize 20 go out as "2" and "20".
		String value= KeyValueAppender.build("server", "app/dishinfo/queryPackDishinfoList")
				.append("fooddeptid", fooddeptid).append("orrid", orrid).append("dishtimetype", dishtimetype).append("pageno", pageno+"" )
				.append("pagesize", pagesize+"").done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					mCallBackInitDish.backResultFailure();
				}else{
					JSONObject result_data=(JSONObject)data;
					String code;
					// A missing code key yields an empty string, which fails the "0" comparison
					// and ends in backResultFailure.
					if (result_data.optString("code")==null) {
						code="1";
					}else{
						code=result_data.optString("code");
					}
					if (code.equals("0")) {
						JSONArray viewlist=result_data.optJSONArray("viewlist");
						// A null or empty viewlist is a failure, not an empty success, matching
						// the other dish loaders.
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
								// Unlike HomePageGetInitDishBiz, the first slot gets an empty
								// string instead of null and the code name is a fixed string
								// rather than a parameter. The last three slots carry orrid,
								// advanceday and dishtimetype from this call instead of null, null
								// and "2".
								mFoodinfos.add(new Foodinfo("", foodtypeid, "0", dishid, specifications, foodname, iamgeurl, newprice, oldprice, "0", "0", foodtypename,fooddeptid, Contant.FOODCODE_BOOK, "\u4f18\u60e0\u9884\u8ba2", orrid, advanceday, dishtimetype));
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
