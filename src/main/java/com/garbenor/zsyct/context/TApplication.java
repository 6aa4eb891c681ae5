/*
 * Holds app-wide state that activities share: the chosen area and merchant ids, a cached catering
 * list and food set, login status and the last located coordinates. onCreate sets up crash
 * reporting and starts a location client; its listener stops the client once a round ends and
 * stores latitude and longitude as strings, isOver tells callers when that has happened, and
 * startLocation begins another round. Login, sale, tea, business and chosen-merchant details live
 * in separate private SharedPreferences files, and initLoginInfo and saveLoginInfo keep the
 * in-memory userid and login flag in step with the login file. Payment results are sent to the
 * server as DES-encrypted key-value requests, and exit finishes the registered activities before
 * killing the process.
 */
package com.garbenor.zsyct.context;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.sinata.util.DES;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garbenor.zsyct.Exception.MyUncaughtExceptionHandler;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.DepatermentInfo;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.bean.Userinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.Stringutils;
import com.testin.agent.TestinAgent;
import com.testin.agent.TestinAgentConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TApplication extends Application {

	 public String currentAreaName; 
	 public String currentAreaId; 
	 public String currentFoodDeptId;//美食商户Id
	 public String fooddeptid;//定位商户id
	 /**
	  * Created empty in onCreate; the setter refills this same instance, so a reference taken from
	  * the getter keeps seeing updates.
	  */
	 public List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;
	 /**
	  * Null until onCreate runs; as a HashSet it keeps one entry per equal Foodinfo.
	  */
	 public HashSet<Foodinfo> mFoodinfos;
		/**
		 * In-memory login state, changed only by initLoginInfo, saveLoginInfo and Logout; onCreate
		 * does not call initLoginInfo, so both stay false and 0 until a caller does.
		 */
		private boolean login=false;
		private int userid=0;
		/**
		 * Null until the first successful fix; afterwards each holds the last fix as a decimal
		 * string.
		 */
		private String mLatitude;
		private String mLongitude;
		public LocationClient mLocationClient;
		public MyLocationListener mMyLocationListener;
		/**
		 * True when no location round is running: set false when the client starts and true when
		 * the listener stops it.
		 */
		private boolean isOver=true;
		/**
		 * Counts responses whose network location type is empty; reset only when it passes the
		 * retry limit.
		 */
		private int locationnumber=0;
	@Override
	public void onCreate() {
		super.onCreate();
		// userid is still 0 at this point, so the user bound to crash reports is "0".
		TestinAgentConfig config = new TestinAgentConfig.Builder(this)
		        .withDebugModel(true) //打开Testin LOG调试
		        .withErrorActivity(true)//打开错误提示activity
		        .withCollectNDKCrash(false)//不捕获ndk错误
		.withOpenCrash(true)//当Crash发生时是否弹出错误提示框
		.withReportOnlyWifi(false)//是否只在wifi情况下收集应用信息
		.withReportOnBack(true)//上报crash过程中杀掉进程
		.withLogCat(true)//是否捕获logcat
		.withUserInfo(userid+"") //绑定用户，用来识别唯一用户
		.build();
		TestinAgent.init(config);
		TestinAgent.setTestinUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this));
		// Must exist before any call to setmCateringDepartmentAndChoiceCityinfos, which clears and
		// refills it rather than replacing it.
		mCateringDepartmentAndChoiceCityinfos=new ArrayList<CateringDepartmentAndChoiceCityinfo>();
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setLocationNotify(true);
		option.setCoorType("bd09ll");     //设置坐标类型
		// A 3000 ms scan span makes the client deliver a fix about every three seconds until the
		// listener stops it.
		option.setScanSpan(3000);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		mLocationClient = new LocationClient(getApplicationContext(), option);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
		// Set after start so that isOver reports a round in progress from here until the listener
		// ends it.
		isOver=false;
		mFoodinfos=new HashSet<Foodinfo>();
	}

	
	public String getCurrentAreaName() {
		return currentAreaName;
	}


	public void setCurrentAreaName(String currentAreaName) {
		this.currentAreaName = currentAreaName;
	}


	public String getCurrentAreaId() {
		return currentAreaId;
	}


	public void setCurrentAreaId(String currentAreaId) {
		this.currentAreaId = currentAreaId;
	}
	
	public String getCurrentFoodDeptId() {
		return currentFoodDeptId;
	}
	public void setCurrentFoodDeptId(String currentFoodDeptId) {
		this.currentFoodDeptId = currentFoodDeptId;
	}


	public boolean isLogin() {
		return login;
	}

	public List<CateringDepartmentAndChoiceCityinfo> getmCateringDepartmentAndChoiceCityinfos() {
		return mCateringDepartmentAndChoiceCityinfos;
	}


	public void setmCateringDepartmentAndChoiceCityinfos(
			List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos) {
		// Copies the given items into the existing list; a null argument makes addAll throw
		// NullPointerException.
		this.mCateringDepartmentAndChoiceCityinfos.clear();
		this.mCateringDepartmentAndChoiceCityinfos.addAll(mCateringDepartmentAndChoiceCityinfos);
	}


	public String getmLatitude() {
		return mLatitude;
	}



	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}



	public String getmLongitude() {
		return mLongitude;
	}



	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}


 
	 public class MyLocationListener implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.e("------定位监听", "sssssssksss"+(location == null ? null : location.getNetworkLocationType()));
	             // A non-null fix with an empty network location type is treated as a retry: the
	             // client keeps running and the next scan delivers another fix.
	             if(location != null && TextUtils.isEmpty(location.getNetworkLocationType()))
	             {
	            	 Log.e("------定位重新开始"+locationnumber, "sssssssksss");
	            	 // The counter rises 0 to 16 over sixteen such fixes; the seventeenth sees 16
	            	 // > 15, stops the client, marks the round over and resets the count.
	            	 if(locationnumber>15){//重试次数过多，停止定位
	     				isOver=true;
	     				mLocationClient.stop();
	     				locationnumber=0;
	            	 }else{	
	            		 locationnumber++; 
	            	 }
	             }else{
			// A null fix ends the round and leaves any earlier coordinates in place.
			if (location == null) {
				isOver=true;
				mLocationClient.stop();
				Log.e("------定位失败", "sssssssksss");
			}else{
				if (TextUtils.isEmpty(location.getLatitude()+"")
						|| TextUtils.isEmpty(location.getLongitude()+"") ) {
					//没有获取到坐标，停止定位
					Log.e("------定位失败", "sssssssksss");
					isOver=true;
					mLocationClient.stop();
				}else{
					// The client is stopped before the values are stored, so each round keeps one
					// fix; a latitude of 39.9 is stored as "39.9".
					isOver=true;
					mLocationClient.stop();
					mLatitude=location.getLatitude()+"";
					mLongitude=location.getLongitude()+"";
					Log.e("------定位成功getLatitude", "ssksss"+location.getLatitude());
					Log.e("------定位成功getLongitude", "ssksss"+location.getLongitude());
				}
			}
	         
	          }
			}
		}

	 
	
	/**
	 * isOver is cleared first, so a caller polling it sees the round as running until the listener
	 * stops the client again.
	 */
	public void startLocation(){
		isOver=false;
		mLocationClient.start();
	}
	public boolean isOver() {
		return isOver;
	}
	
	 public int getLoginUid()
	    {
	    	return userid;
	    }
	 /**
	  * False when there is no active network; true while it is connected or still connecting.
	  */
	 public boolean isNetworkConnected() {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        return ni != null && ni.isConnectedOrConnecting();
	    }

	 /**
	  * Clears the login, sale, tea and business files, then resets the in-memory state; the
	  * chosen-merchant file is left alone and is cleared only by removeLocationDept.
	  */
	 public void Logout()
	 {
		 removeLogininfo();
		 removeSaleinfo();
		 removeAfternoonteainfo();
		 removeBusinessinfo();
		 login =false;
		 userid = 0;
	 }
	 
		public void saveBusinessinfo(String businessname) {
			SharedPreferences pre = getSharedPreferences("mmhdcbusiness",
					MODE_PRIVATE);
			Editor editor = pre.edit();
			editor.putString("businessname", businessname);
			editor.commit();
		}
		public void removeBusinessinfo() {
			SharedPreferences pre = getSharedPreferences("mmhdcbusiness",
					MODE_PRIVATE);
			// clear() removes every key in this file, not just businessname.
			pre.edit().clear().commit();
		}
		public String getBusinessname() {
			String businessname = getSharedPreferences("mmhdcbusiness",
					MODE_PRIVATE).getString("businessname", null);
			return businessname;
		}
	 
	 
	
	/**
	 * 保存经理人资料
	 * @param salename
	 * @param salephone
	 */
	public void saveSaleinfo(String salename,String salephone) {
		// Both values go into one editor, and commit writes them synchronously.
		SharedPreferences pre = getSharedPreferences("mmhdcsale",
				MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putString("salename", salename);
		editor.putString("salephone", salephone);
		editor.commit();
	}
	/**
	 * 保存午茶资料
	 * @param teaname
	 * @param teaphone
	 */
	public void saveAfternoonteainfo(String teaname,String teaphone) {
		SharedPreferences pre = getSharedPreferences("mmhdctea",
				MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putString("teaname", teaname);
		editor.putString("teaphone", teaphone);
		editor.commit();
	}
	/**
	 * 获得午茶内容
	 */
	public String getTeaname() {
		String teaname = getSharedPreferences("mmhdctea",
				MODE_PRIVATE).getString("teaname", null);
		return teaname;
	}
	/**
	 * 获得午茶电话
	 */
	public String getTeaphone() {
		String teaphone = getSharedPreferences("mmhdctea",
				MODE_PRIVATE).getString("teaphone", null);
		return teaphone;
	}
	
	public void removeAfternoonteainfo() {
		SharedPreferences pre = getSharedPreferences("mmhdctea",
				MODE_PRIVATE);
		pre.edit().clear().commit();
	}

	
	
	/**
	 * 获得经理人服务名称
	 */
	public String getSalename() {
		String salename = getSharedPreferences("mmhdcsale",
				MODE_PRIVATE).getString("salename", null);
		return salename;
	}
	/**
	 * 获得经理人电话
	 */
	public String getSalephone() {
		String salephone = getSharedPreferences("mmhdcsale",
				MODE_PRIVATE).getString("salephone", null);
		return salephone;
	}
	/**
	 * 删除经理人资料
	 */
	public void removeSaleinfo() {
		SharedPreferences pre = getSharedPreferences("mmhdcsale",
				MODE_PRIVATE);
		pre.edit().clear().commit();
	}
	
	/**
	 * 删除用户登录资料
	 */
	public void removeLogininfo() {
		// Same file that getLoginInfo reads, so after clearing it getLoginInfo yields userid 0 and
		// the default nickname.
		SharedPreferences preference = getSharedPreferences("maimaihaodingcan",
				Activity.MODE_PRIVATE);
		preference.edit().clear().commit();
	}
	/**
	 * 删除定位商户信息
	 */
	public void removeLocationDept() {
		SharedPreferences preference = getSharedPreferences("choicedept",
				Activity.MODE_PRIVATE);
		preference.edit().clear().commit();
	}
	public void initLoginInfo()
	{
		// getLoginInfo never returns null, so the null check never fails here; an absent or zero
		// stored userid leaves the user logged out.
		Userinfo loginUser = getLoginInfo();
		if(loginUser!=null && loginUser.getUserid()>0)
		{
			userid = loginUser.getUserid();
			login = true;
		}
		else{
			login = false;
			userid = 0;
		}
	}
	/**
	 * 获取登陆信息
	 */
	public Userinfo getLoginInfo() {
		// A new object is built on each call; missing keys give userid 0, nickname "游客" and null
		// for the other strings.
		Userinfo lu = new Userinfo();
		SharedPreferences pre = getSharedPreferences("maimaihaodingcan",MODE_PRIVATE);
		String headimage=pre.getString("headimage", null);
		int userid=pre.getInt("userid", 0);
		String phone=pre.getString("phone", null);
		String nickname=pre.getString("nickname", "游客");
		String foodepartment=pre.getString("foodepartment", null);
		lu.setUserid(userid);
		lu.setPhone(phone);
		lu.setHeadimage(headimage);
		lu.setFoodepartment(foodepartment);
		lu.setUsernickname(nickname);
		return lu;
	}
	
	/**
	 * 保存登陆信息
	 * 
	 * @param user
	 */
	public void saveLoginInfo(Userinfo user) {
		// Sets memory state, writes the file and then calls initLoginInfo to reread it, so a user
		// id of 0 or below leaves login false despite the assignment below.
		this.userid=user.getUserid();
		login =true;
		SharedPreferences pre = getSharedPreferences("maimaihaodingcan", MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putString("headimage", user.getHeadimage()); 
		editor.putString("foodepartment", user.getFoodepartment());			
		editor.putInt("userid", userid);
		editor.putString("phone", user.getPhone());
		editor.putString("nickname", user.getUsernickname());
		editor.commit();
		System.err.println("--------得到登录后获得的头像URL-----"+user.getHeadimage());
		System.err.println("--------得到登录后获得的头像URL-----"+user.toString());
		initLoginInfo();
	}
	
	
	/**
	 * 保存定位商户信息
	 * 
	 * @param depatermentInfo
	 */
	public void saveDepatermentInfo(DepatermentInfo depatermentInfo) {
		// Writes the keys that getDepatermentInfo reads; saveLocationDeptid overwrites only
		// deptid.
		SharedPreferences pre = getSharedPreferences("choicedept", MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putString("deptname", depatermentInfo.getDepaterment());
		editor.putString("deptid", depatermentInfo.getDepatermentid());
		editor.commit();
	}
	/**
	 * 获得定位商户信息
	 */
	public DepatermentInfo getDepatermentInfo()
	{
		// Always returns an object; missing entries leave its name and id null.
		DepatermentInfo mDepatermentInfo=new DepatermentInfo();
		SharedPreferences pre = getSharedPreferences("choicedept",MODE_PRIVATE);
		String areaname = pre.getString("deptname", null);
		String areaid = pre.getString("deptid", null);
		mDepatermentInfo.setDepaterment(areaname);
		mDepatermentInfo.setDepatermentid(areaid);
		return mDepatermentInfo;
	}
	/**
	 * 保存头像地址
	 * @param path
	 */
	public void saveHeadImagepath(String path){
		// Stored under the key that getLoginInfo reads as headimage, so the next read picks up the
		// new path.
		SharedPreferences sp=getSharedPreferences("maimaihaodingcan", MODE_PRIVATE);
		sp.edit().putString("headimage", path).commit();
	}
	/**
	 * 保存美食商户id
	 * @param deptid
	 */
	public void saveDeptid(String deptid){
		// Shares the foodepartment key with saveLoginInfo, so whichever writes last wins.
		SharedPreferences sp=getSharedPreferences("maimaihaodingcan", MODE_PRIVATE);
		sp.edit().putString("foodepartment", deptid).commit();
	}
	/**
	 * 保存定位美食商户id
	 * @param deptid
	 */
	public void saveLocationDeptid(String deptid){
		SharedPreferences sp=getSharedPreferences("choicedept", MODE_PRIVATE);
		sp.edit().putString("deptid", deptid).commit();
	}
	/**
	 * 保存手机号
	 * @param phonenumber
	 */
	public void savePhoneNumber(String phonenumber){
		SharedPreferences sp=getSharedPreferences("maimaihaodingcan", MODE_PRIVATE);
		sp.edit().putString("phone", phonenumber).commit();
	}
	/**
	 * 获得当前版本名
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// getPackageInfo throws NameNotFoundException for an unknown package, and the throws
		// clause passes it to the caller.
		String version = packInfo.versionName;
		return version;
	}
	
	
	/**
	 * 检测应用是否在后台
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; the result is true when its top activity belongs to
		// another package, and false when the list is empty.
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void synchronousNotification(String url, String tradetype,
			String resultInfo) {
		Map<String, String> map = new HashMap<String, String>();
		// Splits resultInfo into parameter names and values, which are read below by name.
		final Map<String, String> m = Stringutils.getUrlParam(resultInfo);
		Log.e("Map", m.toString());
		Log.e("out_trade_no", "" + m.get("out_trade_no"));
		Log.e(" total_fee", "" + m.get("total_fee"));
		// If either the trade number or the fee is missing or empty, nothing is sent.
		if (TextUtils.isEmpty(m.get("out_trade_no"))
				|| TextUtils.isEmpty(m.get("total_fee"))) {

		} else {
			// substring(1, length-1) drops the first and last character, so "\"123\"" becomes 123;
			// a one-character value puts the end below the start and throws
			// StringIndexOutOfBoundsException.
			String out_trade_no = m.get("out_trade_no").substring(1,
					m.get("out_trade_no").length() - 1);
			String total_fee = m.get("total_fee").substring(1,
					m.get("total_fee").length() - 1);
			// The server URL and the payment fields are joined into one key-value string, which is
			// encrypted with DES before it is sent.
			final String value = KeyValueAppender.build("server", url)
					.append("tradetype", tradetype)
					.append("out_trade_no", out_trade_no)
					.append("total_fee", total_fee).done();
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
				@Override
				public void onResult(boolean isError, Object data) {
					Log.e("----同步通知服务端中...-data----", "" + data.toString());
					if (!isError) {
						// The cast relies on the callback passing a JSONObject whenever isError is
						// false.
						JSONObject result_data = (JSONObject) data;
						String code = result_data.optString("code") == null ? "1"
								: result_data.optString("code");
						if (code.equals("0")) {

						} else {

						}
					}
				}
			});
		}

	}

	public void synchronousNotificationWX(String url, String tradetype,
			final String out_trade_no, String total_fee) {

		// Unlike synchronousNotification, the values are sent as given, with an empty trade_no and
		// paytype fixed to "3".
		final String value = KeyValueAppender.build("server", url)
				.append("tradetype", tradetype)
				.append("out_trade_no", out_trade_no).append("trade_no", "")
				.append("total_fee", total_fee).append("paytype", "3").done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				Log.e("----同步通知服务端中...-WXdata----", "" + data.toString());
				if (!isError) {
					JSONObject result_data = (JSONObject) data;
					String code = result_data.optString("code") == null ? "1"
							: result_data.optString("code");
					if (code.equals("0")) {

					} else {

					}
				}
			}
		});
	}

	/**
	 * Static, so it is shared across the process and outlives any single activity; exit walks it.
	 */
	public static ArrayList<Activity> listActivity = new ArrayList<Activity>();

	public void exit() {
		Log.e("exit--->", "调用！！！");
		// Null entries are skipped, and each finish is wrapped on its own so that one failure does
		// not stop the remaining activities.
		for (Activity ac : listActivity) {
			if (ac != null) {
				try {
					ac.finish();
					Log.e("exit--->", "" + ac.toString() + "finish");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Ends the process after the finish requests; the list itself is never cleared.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
