/*
 * Central table of server endpoint strings for the client. A host is read once from a system
 * property, and a base address is formed from it. A long list of endpoint paths follows, grouped
 * by feature: user account, flash sale, special sale, normal orders, wallet, merchant side and
 * payment callbacks. Most constants are bare relative paths with no leading slash, which the
 * calling code appends to SERVER_ADDRESS. A smaller set are full URLs built directly from
 * SERVER_HOST, mostly asynchronous payment notify addresses. There is no state beyond these static
 * finals and no required call order.
 */
package com.garbenor.zsyct.api;

/**
 * Constants set to a plain literal are compile-time constants that Java copies into each class
 * reading them, so editing one means recompiling those callers. Constants that concatenate
 * SERVER_HOST are not constant expressions and are resolved when this class initializes.
 */
public class URLs {

    /**
     * Relative path: joined after SERVER_ADDRESS, which already ends in a slash, it gives host,
     * context path, then app/dishinfo/queryDishDetail with no doubled slash.
     */
    public static final String FOOD_DETAILS = "app/dishinfo/queryDishDetail";// 菜品详情
    /**
     * 服务器地址
     */
    public static final String SERVER_HOST = System.getProperty("zsyct.host", "http://203.0.113.10:8080");
    /**
     * SERVER_HOST is read from the zsyct.host system property once, at class initialization,
     * falling back to the built-in default; setting the property afterwards changes nothing. It
     * must hold scheme, host and optional port with no trailing slash, because the context path
     * added here starts with one: a host ending in a slash would give two slashes in a row. For a
     * host H, the result is H, then the context path, then a closing slash.
     */
    public static final String SERVER_ADDRESS = SERVER_HOST + "/MaiMaiHaoDing/";

    /**
     * Bare segment with no slashes; no other constant in this class is built from it.
     */
    public static final String SERVER_ADDRESS_INTERFACE = "appserver";

    /**
     * These four paths end with a slash, unlike most paths here, so whatever is appended to
     * SERVER_ADDRESS carries that trailing slash into the request URL.
     */
    public static final String USER_LOGIN = "app/userinfo/login/";// 用户登录
    public static final String USER_FORGET_PASSWORD = "app/userinfo/resetPwd/";// 忘记密码
    public static final String USER_REGISTER_CHECKCODE = "app/smscheckcode/checkCode/";// 验证验证码
    public static final String USER_REGISTER_REGISTER_AND_LOGIN = "app/userinfo/register/";// 注册登录

    /**
     * 发送短信验证码接口
     */
    public static final String SEND_CHECKCODE_SMS = "app/smscheckcode/sendCheckCodeSms";// 发送短信验证码

    /**
     * 限时秒杀地址
     */
    public static final String QURRY_SNAPUPTIMENOW = "app/snapuptime/querySnapuptimeNow";// 限时秒杀-限时时间
    public static final String QURRY_SNAPUPDISHLIST = "app/snapupdish/querySnapupdishList";// 所有参与-秒杀-商品-列表
    public static final String USER_SNAPUPDISHLIST = "app/snapupdish/querySnapupdishByUserList";// 用户的秒杀商品列表
    /**
     * Normal, flash-sale and special-sale orders form three parallel path families under
     * app/dishorder, app/ordersnapup and app/salereservation, sharing suffixes such as
     * queryPayOrderById, payOrder and payOrder_alipay. A route change in one family does not carry
     * over to the others.
     */
    public static final String QURRY_SAVA_ORDER_NORMAL = "app/dishorder/queryPayOrderById";// 用于查询付款的订单（普通）
    public static final String QURRY_SAVA_ORDER_SNAPUP = "app/ordersnapup/queryPayOrderById";// 用于查询付款的订单（秒杀）
    public static final String QURRY_SAVA_SALERESERVATION = "app/salereservation/queryPayOrderById";// 用于查询付款的订单（特价）
    public static final String PAYMENT_ORDER = "app/dishorder/payOrder";// 用于进行订单付款（普通）
    public static final String SNAPUP_PAYMENT_ORDER = "app/ordersnapup/payOrder";// 用于进行订单付款（秒杀）
    public static final String SAVA_ORDER_NORMAL = "app/dishorder/saveDishorder";// 用于保存订单（普通）
    public static final String SAVA_ORDER_SNAPUP = "app/ordersnapup/saveOrderSnapup";// 用于保存订单（秒杀）


    public static final String FINISH_MY_ORDER_SPECIAL_SALE = "app/salereservation/successOrder";// 完成订单（特价）
    /**
     * Full URL, not a relative path: it joins SERVER_HOST with its own copy of the context path
     * instead of using SERVER_ADDRESS, so a context path change in SERVER_ADDRESS must be repeated
     * in every constant built this way.
     */
    public static final String PAYMENT_ASYNCHRONOUS_SALE = SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_pay_sale";// 用于支付后回调（特价）
    public static final String SPECIAL_SELL = "app/salereservation/querySalegoods";// 特价购买页面
    public static final String MY_ORDER_SPECIAL_SALE_DETAIL = "app/salereservation/queryOrderDetail";// 特价的详情
    public static final String SALE_MY_ORDER = "app/salereservation/querySalereservationList";// 特价订单列表
    public static final String SALERESERVATION = "app/salereservation/saveSalereservation";// 用于保存订单（特价）
    public static final String PAYMENT_ORDER_SALE = "app/salereservation/payOrder";// 用于进行订单付款（特价）
    public static final String SALE_ALI_PAYMENT_ORDER = "app/salereservation/payOrder_alipay";// 特价套餐支付宝
    public static final String PAYMENT_ASYNCHRONOUS = SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_pay";// 用于支付后回调
    /**
     * Synchronous success paths are relative like the app paths but sit under the alipay segment
     * instead of app; they are appended to SERVER_ADDRESS the same way.
     */
    public static final String PAY_SUCCESS_SYNCHRONOUS = "alipay/paySuccess";// 用于支付后回调
    public static final String ALI_PAYMENT_ORDER = "app/dishorder/payOrder_alipay";// 订单的支付宝
    public static final String SALE_PAY_SUCCESS_SYNCHRONOUS = "alipay/paySuccess_sale";// 用于支付后回调（特价）
    public static final String MY_ORDER = "app/dishorder/queryDishorderList";// 我的订单（普通）
    public static final String MY_ORDER_TO_BE_TAKEN_MEAL = "app/dishorder/queryDishorderTotakeList";// 我的订单-代取餐（普通）
    public static final String MY_ORDER_DETAIL = "app/dishorder/queryOrderDetailList";// 我的订单-查看详情（普通）
    public static final String CANCLE_MY_ORDER = "app/dishorder/cancelOrder";// 取消当前订单（公共）

    /**
     * Flash-sale counterpart of PAYMENT_ASYNCHRONOUS, again SERVER_HOST plus a written-out context
     * path.
     */
    public static final String SNAPUP_ASYNCHRONOUS = SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_pay_snapup";// 用于支付后回调（秒杀）
    public static final String SNAPUP_SUCCESS_SYNCHRONOUS = "alipay/paySuccess_snapup";// 用于支付后回调（秒杀）
    public static final String SNAPUP_ALI_PAYMENT_ORDER = "app/ordersnapup/payOrder_alipay";// 秒杀订单的支付宝
    public static final String CLASSIFICATION_QUERY_FOOD = "app/dishinfo/queryDishListByType";// 美食分类
    public static final String CLASSIFICATION_QUERY_FOOD_BY_ORRID = "app/dishinfo/queryPackDishinfoList";// 套餐菜品列表
    public static final String MY_POINT_EXCHANGE = "app/userintegral/queryIntegralNumberTo";
    /**
     * APP首页后台数据接口
     */
    public static final String QURRY_BANNERLIST = "app/bannerinfo/queryBannerList"; // 用于查询广告页

    public static final String QURRY_DISHTYPELIST = "app/dishtype/queryDishtypeList";// 用于查询菜分类

    public static final String QURRY_INITDISHLIST = "app/dishinfo/queryDishinfoList"; // 查询所有菜品信息

    public static final String QURRY_ROCKFOOD = "app/dishinfo/shakePackagefood"; // 摇一摇

    // =================================跑腿===========================================
    public static final String TAKE_FOOD = "app/incubator/sendMsg";// 孵蛋的短信接口

    // =================================美食===========================================

    /**
     * 点餐接口
     */
    public static final String MY_POINT = "app/userintegraltovoucher/queryUserintegraltovoucherByUser";

    public static final String MY_POINT_EXCHANGE_SURE = "app/userintegraltovoucher/apply";//我的积分确定兑换点餐券
    public static final String MY_WALLET = "app/userinfo/queryWalletByUserid"; // 我的钱包
    public static final String QUERY_VOUCHER = "app/userinfo/queryVoucherByUser"; // 查询点餐券
    /**
     * Relative app path, while the top-up success and notify constants further down live under the
     * alipay segment.
     */
    public static final String CHARGE_SUCCESS = "app/topuplog/apply"; // 充值成功的回调

    public static final String RECHARGE_RECORD = "app/topuplog/queryLogByUser";//充值记录
    public static final String CONSUMPTION_RECORD = "app/userconsumption/queryLogByUser";//消费记录
    /**
     * Already a full URL, unlike the neighbouring record and refund paths, so it must not be
     * appended to SERVER_ADDRESS again.
     */
    public static final String SUBMIT_FEEDBACK = SERVER_HOST + "/MaiMaiHaoDing/app/opinionfeedback/submit";//意见反馈
    public static final String REFUND = "app/refundlog/apply";//退款
    public static final String REFUND_RECORD = "app/refundlog/queryLogByUser";//退款记录

    public static final String REFUND_RECORD_DETAILS = "app/refundlog/queryLogById";//退款记录详情
    public static final String MESSAGE_CENTER = "app/messageinfo/queryMessageinfoList";//消息中心
    public static final String MESSAGE_CENTER_DETAIL = "app/messageinfo/queryMessageById";//消息中心详情
    /**
     * ALTER_USER_HEADIMAGE is a full URL and ALTER_USERINFO a relative path, but both end in the
     * same app/userinfo/updateUserById endpoint; changing that route means editing both.
     */
    public static final String ALTER_USER_HEADIMAGE = SERVER_HOST + "/MaiMaiHaoDing/app/userinfo/updateUserById";// 修改用户头像
    public static final String ALTER_USERINFO = "app/userinfo/updateUserById";//修改用户的个人信息
    public static final String PERSONAL_CENTER = "app/userinfo/userCenter";//个人中心
    public static final String MY_PERSONALDATA = "app/userinfo/queryUserById";//我的资料
    public static final String USER_UPDATE_ACCOUNT = "app/userinfo/updatePhoneByUser";//修改用户账号
    public static final String USER_UPDATE_USER_LOGIN_PWD = "app/userinfo/updatePwdByUser";//修改用户登陆密码
    public static final String USER_UPDATE_PAYMENT_PWD = "app/userinfo/updatePaypwdByUser";//修改用户支付密码

    public static final String MY_PANYINGORDER_DETAIL = "app/ordersnapup/queryOrderDetail";//秒杀订单详情
    public static final String PANYING_MY_ORDER = "app/ordersnapup/queryOrderSnapupList";//秒杀我的订单
    public static final String CHARGE_SUCCESS_SYNCHRONOUS = "alipay/topupSuccess";// 充值成功的回调


    public static final String GET_EATTIME = "app/dinetime/queryDinetime"; // 用于用户领取订单的时间
    public static final String FOOD_DEPTLIST = "app/fooddeptinfo/queryFooddeptList"; // 餐饮部列表
    public static final String ALTER_FOOD_DEPLIST = "app/userinfo/updateUserFoodDept";

    /**
     * 食堂接口-商家联盟
     */
    public static final String LOCATION_USER_ADDRESS = "app/areainfo/queryAreaBylnglat"; // 获得客户端的所在城市
    public static final String MERCHANT_LOGIN = "app/merchantinfo/merchantLogin"; // 商家登录
    public static final String BUSINESS_ALLIANCEFRAGMENT = "app/merchantinfo/queryMerchantList";  // 商家列表
    public static final String BUSINESS_ALLIANCEFRAGMENT_DETAILS = "app/merchantinfo/queryMerchantDetail";  // 商家详情

    //************************商家端*******************************************************************************************************************************************

    public static final String BUSINESS_MERCHANTTYPELIST = "app/merchanttype/queryMerchantTypeList";// 商家类别
    /**
     * No trailing slash here, unlike USER_FORGET_PASSWORD on the user side.
     */
    public static final String MERCHANT_FORGET_PWD = "app/merchantinfo/resetPwd";//忘记密码
    public static final String MERCHANT_CENTER = "app/merchantinfo/queryMerchantById";//商户中心
    public static final String MERCHANT_UPDATE_PWD = "app/merchantinfo/updatePwd";//修改商户登陆密码
    public static final String MERCHANT_PAYMENT = "app/merchantpay/apply";//商户订单支付
    public static final String AFTERNOON_TEA = "app/afternoonteareservation/queryAfternoontea";  // 查询下午茶
    public static final String AFTERNOONTEA_RESERVATION = "app/afternoonteareservation/saveAfternoonteareservation";  // 保存下午茶预约
    public static final String QUERY_ORDER_RESERVATION_RULE = "app/orderreservationrule/queryOrderreservationrule";
    public static final String MERCHANT_APPLY_FOR_MONEY_INFO = "app/merchantwithdrawallog/queryMerchantaccount";//查询余额和银行卡
    public static final String MERCHANT_APPLY_FOR_MONEY_RECORD = "app/merchantwithdrawallog/querylogBylStatusList";   // 商家申请提现记录
    public static final String MERCHANT_APPLY_FOR_MONEY = "app/merchantwithdrawallog/apply";//申请提现
    public static final String MERCHANT_INCOME_DETAIL = "app/merchantconsumption/queryMerchantconsumptionList"; // 商家收入明细

    /**
     * Full URL from SERVER_HOST that repeats the context path, like the other notify addresses.
     */
    public static final String MERCHAT_PAYMENT_ASYNCHRONOUS = SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_pay_merchantpay";// 用于商家支付后回调

    public static final String MERCHANT_APPLY_FOR_MONEY_RECORD_DETAILS = "app/merchantwithdrawallog/querylogById";   // 商家申请提现记录详情


    public static final String MERCHANTPAY_ALI_PAYMENT_ORDER = "app/merchantpay/payOrder_alipay";//商家支付宝
    public static final String MERCAHT_PAY_SUCCESS_SYNCHRONOUS = "alipay/paySuccess_merchantpay";// 商家用于支付后回调

    public static final String QUERY_MERCHAT_ORDER = "app/merchantpay/queryMerchantpayList";// 查询商家待付款订单


    //*************************微信支付接口***********************************************************//

    public static final String WX_PAY_PULL_UP_WXPAY_CREATE_ORDER = "tencent/createOrder";// 生产随机码，呼起微信支付

    //================================异步回调========================================================
    public static final String WX_PAY_ASYNCHRONOUS_PANYING_ORDER = SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_pay_snapup";
    /**
     * These notify paths still sit under the alipay segment and add a wx_ prefix to an earlier
     * notify name, for example notify_url_pay_sale becomes wx_notify_url_pay_sale; each is a full
     * URL from SERVER_HOST.
     */
    public static final String WX_PAY_ASYNCHRONOUS_SPCI_CELL = SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_pay_sale";
    public static final String WX_PAY_ASYNCHRONOUS_NORMAL_ORDER = SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_pay";
    public static final String WX_PAY_ASYNCHRONOUS_CHARAGE = SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_topup";
    public static final String WX_PAY_ASYNCHRONOUS_MERCHANT = SERVER_HOST + "/MaiMaiHaoDing/alipay/wx_notify_url_pay_merchantpay";
    /**
     * No wx_ prefix: this is the top-up notify URL matching CHARGE_SUCCESS_SYNCHRONOUS, though it
     * sits in this group.
     */
    public static final String CHARGE_ASYNCHRONOUS = SERVER_HOST + "/MaiMaiHaoDing/alipay/notify_url_topup";
    //================================同步回调=========================================================
    public static final String WX_PAY_SUCCESS_SYNCHRONOUS_PANYING_ORDER = "alipay/paySuccess_snapup";//微信支付秒杀完成
    /**
     * Each synchronous value in this group repeats an earlier constant exactly: flash-sale,
     * special-sale, normal-order, top-up and merchant equal SNAPUP_SUCCESS_SYNCHRONOUS,
     * SALE_PAY_SUCCESS_SYNCHRONOUS, PAY_SUCCESS_SYNCHRONOUS, CHARGE_SUCCESS_SYNCHRONOUS and
     * MERCAHT_PAY_SUCCESS_SYNCHRONOUS, so both copies must be kept in step.
     */
    public static final String WX_PAY_SUCCESS_SYNCHRONOUS_SPCI_CELL = "alipay/paySuccess_sale";//微信支付特价完成
    public static final String WX_PAY_SUCCESS_SYNCHRONOUS_NORMAL_ORDER = "alipay/paySuccess";// 微信用于支付后回调,点餐支付完成
    public static final String WX_PAY_SUCCESS_SYNCHRONOUS_CHARAGE = "alipay/topupSuccess"; // 微信充值成功的回调
    public static final String WX_PAY_SUCCESS_SYNCHRONOUS_MERCAHT = "alipay/paySuccess_merchantpay";// 商家用于支付后回调

}
