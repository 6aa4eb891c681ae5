/*
 * Fetches discount reservation rules and expands each rule into two dated meal slots for the home
 * page. getDiscountReservationInfo sends a DES-encrypted request through MyHttpUtils.getDESData.
 * In the callback, each rule in viewlist produces two ReservationInfo entries and two
 * FoodTypeNameInfo labels, kept in step so that, for rule i, index 2i holds slot 0 and index 2i+1
 * holds slot 1. Both lists go to backResultSuccess together. An error, a non-"0" code or an empty
 * viewlist goes to backResultFailure, with no toast.
 */
package com.garbenor.zsyct.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sinata.util.DES;

import com.garbenor.zsyct.bean.FoodTypeNameInfo;
import com.garbenor.zsyct.bean.ReservationInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.inface.CallBackGetDiscountReservation;
import com.garbenor.zsyct.inface.CallBackInitDish;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @首页获取优惠预定信息
 * @类说明
 * @classname HomePageGetDiscountReservation
 */
public class HomePageGetDiscountReservation {
	private CallBackGetDiscountReservation mCallBackGetDiscountReservation;
	CallBackInitDish mCallBackInitDish;

	private Context mcontext;

	public HomePageGetDiscountReservation(Context mcontext,CallBackGetDiscountReservation mCallBackGetDiscountReservation) {
		this.mcontext=mcontext;
		this.mCallBackGetDiscountReservation=mCallBackGetDiscountReservation;
	}
	
	/** 
	  * @检索优惠预定信息
	  * @返回类型 void
	  */ 
	public void getDiscountReservationInfo() {
		List<FoodTypeNameInfo> mFoodTypeNameInfos=new ArrayList<FoodTypeNameInfo>();
		List<ReservationInfo> mReservationInfos=new ArrayList<ReservationInfo>();
		String value= KeyValueAppender.build("server", "app/orderreservationrule/queryOrderreservationrule").done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			
			@Override
			public void onResult(boolean isError, Object data) {
				// The raw reply is logged before isError is checked, so error payloads are logged
				// too.
				Log.e("\u83b7\u53d6\u4f18\u60e0\u9884\u8ba2\u4fe1\u606f--->", ""+data.toString());
				if (isError) {
					mCallBackGetDiscountReservation.backResultFailure();
				}else{
					JSONObject result_data=(JSONObject)data;
					String code;
					if (result_data.optString("code")==null) {
						code="1";
					}else{
						code=result_data.optString("code");
					}
					if (code.equals("0")) {
						JSONArray viewlist=result_data.optJSONArray("viewlist");
						if (viewlist==null || viewlist.length()==0) {
							mCallBackGetDiscountReservation.backResultFailure();
							return;
						}else{
							for (int i = 0; i < viewlist.length(); i++) {
								
								JSONObject object=viewlist.optJSONObject(i);
								String orrid=object.optString("orrid");
								String advanceday=object.optString("advanceday");
								int addday;
								// An empty or missing advanceday counts as zero days. Any other
								// value must parse as an int, or Integer.parseInt throws
								// NumberFormatException out of onResult and no listener method is
								// called.
								if (TextUtils.isEmpty(advanceday)) {
									advanceday="0";
								}else{
									advanceday=object.optString("advanceday");
								}
								addday=Integer.parseInt(advanceday);
								String discount=object.optString("discount");
								// k == 0: lunch, k == 1: dinner
								for (int k = 0; k < 2; k++) {
									// The slot index goes in as the string "0" or "1", and
									// advanceday is the value after the empty-to-"0" substitution,
									// so a blank rule stores "0".
									ReservationInfo mReservationInfo =new ReservationInfo(orrid, advanceday, discount, k+"");
									Log.e("mReservationInfo------------------>", ""+mReservationInfo.toString());
									mReservationInfos.add(mReservationInfo);
									
										SimpleDateFormat formatter=new SimpleDateFormat("MM\u6708dd\u65e5");
										SimpleDateFormat formatter2=new SimpleDateFormat("yyyy-MM-dd");
										Date curDate;
										String str;
										String str2;
										 // The date is recomputed from the current clock for each
										 // slot. Example: advanceday "2" gives the date two days
										 // from now, written once with the month-day label pattern
										 // and once as yyyy-MM-dd.
										 curDate =new Date(System.currentTimeMillis());//获取当前时间
										 Calendar calendar = Calendar.getInstance();
										 calendar.setTime(curDate);
									        //加上提前预订的天数
									        calendar.add(Calendar.DATE, addday);
									        Date mDate = calendar.getTime();
									        str = formatter.format(mDate);
									        str2=formatter2.format(mDate);
									        Log.e("----\u5f53\u524d\u65f6\u95f4\u52a0\u4e86\u4e00\u5929----", str);
									        // Both slots of a rule share the same date strings and
									        // differ only in the fixed suffix added to the label;
									        // str2 is the plain yyyy-MM-dd form.
									        if (k==0) {
									        	mFoodTypeNameInfos.add(new FoodTypeNameInfo(str+"\u2000"+"\u5348\u9910", str2));
											}else{
												mFoodTypeNameInfos.add(new FoodTypeNameInfo(str+"\u2000"+"\u665a\u9910", str2));
											}
									
								}
							}
							// With n rules, each list holds 2n entries in matching order when it
							// reaches the listener.
							mCallBackGetDiscountReservation.backResultSuccess(mFoodTypeNameInfos, mReservationInfos);
						}
					}else{
						mCallBackGetDiscountReservation.backResultFailure();
					}
				}
			}
		});
	}
}
