/*
 * Static helpers for the UI: screen jumps built from plain Intents, a shared toast, phone-number
 * masking and checking, and a login gate. Screens that need a login go through
 * jumptoNeedloginActivity, which reads the login state from TApplication and sends the user to
 * UserLoginActivity when they are not logged in. The two showToast overloads share one static
 * Toast, so back-to-back messages replace each other instead of queueing.
 */
package com.garbenor.zsyct.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garbenor.zsyct.activity.UserLoginActivity;
import com.garbenor.zsyct.context.TApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {
	/**
	 * Created by whichever context first calls showToast, then kept for every later call.
	 */
	private static Toast toast;

	/**
	 * Starts the target with no extras and no login check.
	 */
	public static void jumptoActivity(Activity activity, Class<?> mClass) {
		Intent intent = new Intent(activity, mClass);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到评价页面
	 * 
	 */
	public static void jumptoMyRatingActivity(Activity activity,
			Class<?> mClass, String commentuserid) {
		Intent intent = new Intent(activity, mClass);
		intent.putExtra("commentuserid", commentuserid);
		activity.startActivity(intent);
	}

	/**
	 * 和某商家聊天
	 * 
	 */
	public static void jumptoMessagedetailActivity(Activity activity,
			Class<?> mClass, String toUser) {
		Intent intent = new Intent(activity, mClass);
		intent.putExtra("toUser", toUser);
		activity.startActivity(intent);
	}

	/**
	 * 和某商家聊天
	 * 
	 */
	public static void jumptoMessagedetailActivity(Context mContext,
			Class<?> mClass, String toUser) {
		Intent intent = new Intent(mContext, mClass);
		intent.putExtra("toUser", toUser);
		mContext.startActivity(intent);
	}

	/**
	 * 不需要登录
	 * 
	 * @param mContext
	 * @param mClass
	 */
	public static void jumptoActivity(Context mContext, Class<?> mClass) {
		Intent intent = new Intent(mContext, mClass);
		mContext.startActivity(intent);
	}

	/**
	 * 跳朱到某页面并结束当前页面
	 * 
	 */
	public static void jumpandfinishActivity(Activity activity, Class<?> mClass) {
		Intent intent = new Intent(activity, mClass);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 显示一个提示
	 * 
	 * @param activity
	 * @param shortmessage
	 */
	public static void showToast(Activity activity, String shortmessage) {
		// Only the first call builds the Toast; later calls just swap the text, so the context and
		// LENGTH_SHORT come from that first call.
		if (toast == null) {
			toast = Toast.makeText(activity, shortmessage, Toast.LENGTH_SHORT);
		} else {
			toast.setText(shortmessage);
		}
		toast.show();
	}

	/**
	 * 显示一个提示
	 * 
	 * @param mContext
	 * @param shortmessage
	 */
	public static void showToast(Context mContext, String shortmessage) {
		if (toast == null) {
			toast = Toast.makeText(mContext, shortmessage, Toast.LENGTH_SHORT);
		} else {
			toast.setText(shortmessage);
		}
		toast.show();
	}

	/**
	 * 手机号加*
	 * 
	 * @param mobile
	 * @return
	 */
	public static String tomimaphone(String mobile) {

		// Keeps the first three characters and everything from index 7 on, so "13812345678"
		// becomes "138****5678"; a string shorter than 7 characters makes substring throw.
		String maskNumber = new StringBuilder(mobile.substring(0, 3))
				.append("****")
				.append(mobile.substring(7, mobile.length())).toString();
		return maskNumber;
	}

	/**
	 * 需要登录
	 * 
	 * @param mContext
	 * @param mClass
	 */
	public static void jumptoNeedloginActivity(Context mContext, Class<?> mClass) {
		// The cast needs the app's Application class to be TApplication, or it throws
		// ClassCastException.
		TApplication mTApplication = (TApplication) mContext
				.getApplicationContext();
		if (mTApplication.isLogin()) {
			Intent intent = new Intent(mContext, mClass);
			mContext.startActivity(intent);
		} else {
			// mClass is not passed to the login screen, so after logging in the user is not
			// forwarded to it.
			startLoginActivity(mContext);
		}
	}

	/**
	 * 跳转登录界面
	 */
	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 正则表达式 验证手机号码
	 * 
	 * @param mobiles
	 * @return true 合法 ;false 不合法
	 */
	public static boolean isMobileNumber(String mobiles) {
		// A three-character prefix plus exactly eight digits, 11 in all: "13912345678" matches,
		// while "15412345678" fails because 15 may not be followed by 4.
		String regExp = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[0-4,5-9])|(17[0]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		// With the ^ and $ anchors, find() matches only the whole string; null input throws from
		// matcher().
		return m.find();
	}

}
