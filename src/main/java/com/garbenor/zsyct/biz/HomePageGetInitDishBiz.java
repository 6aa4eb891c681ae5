/*
 * Loads one page of dishes for a department and wraps each row as a Foodinfo for a
 * CallBackInitDish listener. findInitFoodinfos sends fooddeptid, pageno and pagesize in a
 * DES-encrypted request. foodcodename is not sent; it is stamped onto every returned Foodinfo
 * together with the requested fooddeptid and Contant.FOODCODE_SIMPLE. An error, a non-"0" code or
 * an empty page goes to backResultFailure.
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
 * @首页获取所有菜品信息
 * @类说明
 * @classname HomePageGetInitDishBiz
 */
public class HomePageGetInitDishBiz {
	CallBackInitDish mCallBackInitDish;

	private Context mcontext;
	public HomePageGetInitDishBiz(Context mcontext,CallBackInitDish mCallBackInitDish) {
		this.mcontext=mcontext;
		this.mCallBackInitDish=mCallBackInitDish;
	}
	
	/** 
	  * @检索所有菜品信息
	  * @param fooddeptid
	  * @param foodcodename
	  * @param pageno
	  * @param pagesize
	  * @返回类型 void
	  */ 
	public void findInitFoodinfos(String fooddeptid,String foodcodename,int pageno,int pagesize) {
		List<Foodinfo> mFoodinfos=new ArrayList<Foodinfo>();
		// The paging ints become strings by concatenation; for example, pageno 1 and pagesize 10
		// are sent as "1" and "10".
		String value= KeyValueAppender.build("server", "app/dishinfo/queryDishinfoList").append("fooddeptid", fooddeptid).append("pageno",pageno+"" ).append("pagesize", pagesize+"").done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				if (isError) {
					mCallBackInitDish.backResultFailure();
				}else{
					JSONObject result_data=(JSONObject)data;
					String code;
					// A missing code key gives an empty string from optString, which fails the "0"
					// test and reports failure.
					if (result_data.optString("code")==null) {
						code="1";
					}else{
						code=result_data.optString("code");
					}
					if (code.equals("0")) {
						JSONArray viewlist=result_data.optJSONArray("viewlist");
						// An empty page is reported as failure, so a listener paging past the last
						// row sees backResultFailure rather than an empty success.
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
								specifications=object.optString("specifications");
								oldprice=object.optString("originalprice");
								foodtypename=object.optString("dishtype");
								foodtypeid=object.optString("dishtypeid");
								// Response keys map onto Foodinfo slots: dishname to name,
								// dishimage to image, dishprice to new price and originalprice to
								// old price, with missing keys becoming empty strings. The two
								// nulls after foodcodename are the slots HomePageGetOrridDishBiz
								// fills with orrid and advanceday.
								mFoodinfos.add(new Foodinfo(null, foodtypeid, "0", dishid, specifications, foodname, iamgeurl, newprice, oldprice, "0", "0", foodtypename, fooddeptid, Contant.FOODCODE_SIMPLE, foodcodename, null, null, "2"));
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
