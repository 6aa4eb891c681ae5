/*
 * Shared constants for the app. They include the WeChat payment identifiers that WXPayUtils
 * registers, and the server status and type codes, kept as strings or ints. Also here: broadcast
 * action names, preference file names, request and result codes for launching activities, and the
 * verification-code purposes. Values in one group never need to match another group, but the
 * string codes must be compared with equals, not ==.
 */
package com.garbenor.zsyct.context;

import java.io.File;

/**
 *变量集合类
 */
public class Contant {

	/**
	 * Read by the WXPayUtils constructor when it registers with WeChat.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String API_KEY = "YOUR_API_KEY";

	/**
	 * Withdrawal-record status: 0 means applying, 1 success, 2 rejected.
	 */
	public static final String STATUS_APPLY_FOR_MONEY_RECORD_REJECT = "2";// 拒绝
	public static final String STATUS_APPLY_FOR_MONEY_RECORD_SUCCESS = "1";// 成功
	public static final String STATUS_APPLY_FOR_MONEY_RECORD_APPLY = "0";// 申请中

	/**
	 * Refund status: 2 means failure and 3 rejected; the fields are not declared in value order.
	 */
	public static final String REFUND_RECORD_APPLYING = "0";// 申请中
	public static final String REFUND_RECORD_FAILURE = "2";// 失败
	public static final String REFUND_RECORD_REJECT = "3";// 拒绝
	public static final String REFUND_RECORD_SUCCESS = "1";// 成功

	// 我的订单状态
	public static final String STATUS_MY_ORDER_SUCCESS = "0";
	/**
	 * Order status: 0 means success, 1 awaiting payment, 2 cancelled.
	 */
	public static final String STATUS_MY_ORDER_TO_BE_PAYMENT = "1";
	public static final String STATUS_MY_ORDER_CANCLE = "2";

	// 我的订单categoryCode 代表什么类型
	public static final String FOODCODE_SIMPLE = "0";
	/**
	 * Values of an order's categoryCode, from "0" to "3".
	 */
	public static final String FOODCODE_PACKAGE = "1";
	public static final String FOODCODE_BOOK = "2";
	public static final String FOODCODE_PANYING = "3";

	// 我的订单订单是哪个类型
	public static final int CODE_MYORDER_NORMAL = 0;// 点餐
	/**
	 * Int order types: 1 and 2 are unused, so normal is 0 and booking starts at 3.
	 */
	public static final int CODE_MYORDER_BUSESS = 3;// 预定
	public static final int CODE_MYORDER_SALE = 4;// 去店特惠订单
	public static final int CODE_MYORDER_PANYING = 5;// 派銀

	// 广播
	public static final String BROADCAST_REGISTER_AND_LOGIN = "net.sinna.action.registerandlogin";
	/**
	 * Broadcast actions; a receiver must register the same string to hear the event.
	 */
	public static final String BROADCAST_LOGIN_SUCCESS = "net.sinna.action.loginsuccess";
	public static final String BROADCAST_WEIXIN_PAY_RESULT = "net.sinna.action.weixin.payresult";
	public static final String BROADCAST_FINISH_PERSONALCENTER = "net.sinna.action.personalcenter";

	/** 用户存放图片的位置 */
	public static final String HEADIMAGE_CAHE = File.separator + "sdcard"
			+ File.separator + "maimaihaodingcan" + File.separator
			+ "headiamge" + File.separator + "headimage.jpg";
	/**
	 * Names of separate stores for user, business, tea and sale settings.
	 */
	public static final String USER_CONFIGURATION = "maimaihaodingcan";
	public static final String BUSINESS_CONFIGURATION = "mmhdcbusiness";
	public static final String TEA_CONFIGURATION = "mmhdctea";
	public static final String SALE_CONFIGURATION = "mmhdcsale";
	
	/**
	 * Key for the department the user chose.
	 */
	public static final String USER_LOCATION_DEPARTMENT = "choicedept";//用户选择的部门

	/**
	 * 跳转本地登录的标志
	 */
	public static final int CODE_JUMP_TRUR = 1;
	/**
	 * Flags for whether to jump to the local login: 1 means yes, 0 means no.
	 */
	public static final int CODE_JUMP_FALSE = 0;
	/**
	 * Result codes 1 to 4 for returning from phone, point, payment and application screens.
	 */
	public static final int FORRESULT_ALTER_PHONE = 1;
	public static final int FORRESULT_ALTER_POINT = 2;
	public static final int FORRESULT_PANYING = 3;
	public static final int FORRESULT_APPLY_FOR = 4;
	/**
	 * Request codes for the nickname, department and refund screens.
	 */
	public static final int REQUEST_CODE_TO_ALTER_NICKNAME = 1;
	public static final int REQUEST_CODE_TO_ALTER_DEPT = 2;
	public static final int REQUEST_CODE_REFUND = 2;

	/*-------------区分验证码类型----------------*/
	public static final String CODE_TYPE_USER_LOGIN = "0";// 用户登录
	/**
	 * Purpose of a verification code, from "0" for user login to "6" for a merchant's forgotten
	 * password.
	 */
	public static final String CODE_TYPE_USER_ALTER_PASSWORD = "1";// 用户修改密码
	public static final String CODE_TYPE_USER_FORGET = "2";// 忘记密码
	public static final String CODE_TYPE_USER_UPDATE_PHONENUMBER = "3";// 修改手机号
	public static final String CODE_TYPE_USER_ALTER_PAYMENT_PASSWORD = "4";// 修改支付密码
	public static final String CODE_TYPE_MERCHANT_ALTER_PASSWORD = "5";// 商家入驻登录修改密码
	public static final String CODE_TYPE_MERCHANT_FORGET = "6";// 商家入驻忘记密码

}
