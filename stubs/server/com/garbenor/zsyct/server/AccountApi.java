// Backend replacement: user accounts (login, SMS-checked registration and password changes, profile), messages,
// points and their exchange for vouchers, feedback.
package com.garbenor.zsyct.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garbenor.zsyct.api.URLs;

public final class AccountApi implements Area {
	private Backend b;
	/** Points one voucher costs. */
	private int pointsPerVoucher;
	/** Messages, newest first: msgid, userid, content, adddate. */
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** Points-to-voucher exchanges, newest first: userid, adddate, integral, voucher. */
	private final List<JSONObject> exchanges = new ArrayList<JSONObject>();
	/** Feedback received: userid, content, adddate. */
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** Uploaded head images by path. */
	private final Map<String, byte[]> headimages = new HashMap<String, byte[]>();
	/** Phones whose registration code was checked and that may now register. */
	private final Set<String> verified = new HashSet<String>();

	@Override
	public synchronized void reset(JSONObject seed) {
		pointsPerVoucher = seed.optInt("pointsPerVoucher", 100);
		feedback.clear();
		headimages.clear();
		verified.clear();
		Json.fill(seed.optJSONArray("messages"), messages);
		Json.fill(seed.optJSONArray("exchanges"), exchanges);
	}

	@Override
	public void register(Backend backend) {
		b = backend;
		b.route(URLs.USER_LOGIN, this::login);
		b.route(URLs.SEND_CHECKCODE_SMS, this::sendSms);
		b.route(URLs.USER_REGISTER_CHECKCODE, this::checkCode);
		b.route(URLs.USER_REGISTER_REGISTER_AND_LOGIN, this::register);
		b.route(URLs.USER_FORGET_PASSWORD, this::resetPassword);
		b.route(URLs.PERSONAL_CENTER, this::userCenter);
		b.route(URLs.MY_PERSONALDATA, this::profile);
		b.route(URLs.ALTER_USERINFO, this::updateUser);
		b.route(URLs.ALTER_FOOD_DEPLIST, this::updateFoodDept);
		b.route(URLs.USER_UPDATE_ACCOUNT, this::updatePhone);
		b.route(URLs.USER_UPDATE_PAYMENT_PWD, p -> updatePassword(p, "4", "paypassword"));
		b.route(URLs.USER_UPDATE_USER_LOGIN_PWD, p -> updatePassword(p, "1", "password"));
		b.route(URLs.MESSAGE_CENTER, this::messageList);
		b.route(URLs.MESSAGE_CENTER_DETAIL, this::messageDetail);
		b.route(URLs.MY_POINT, this::pointHistory);
		b.route(URLs.MY_POINT_EXCHANGE, this::pointSummary);
		b.route(URLs.MY_POINT_EXCHANGE_SURE, this::exchange);
		b.route(URLs.SUBMIT_FEEDBACK.substring(URLs.SERVER_ADDRESS.length()), this::submitFeedback);
	}

	/** Feedback received so far (tests read it). */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** The bytes of an uploaded head image, or null. */
	public synchronized byte[] headimage(String path) {
		return headimages.get(path);
	}

	private static String s(Map<String, String> p, String k) {
		return p.get(k) == null ? "" : p.get(k).trim();
	}

	private static boolean goodPassword(String pwd) {
		return pwd.length() >= 6 && pwd.length() <= 20;
	}

	/** Name of the canteen with this id, or null (from the home area's canteen tree). */
	private String deptName(String fooddeptid) {
		JSONObject d = b.area(HomeApi.class).dept(fooddeptid);
		return d == null ? null : d.optString("deptname");
	}

	private JSONObject login(Map<String, String> p) {
		JSONObject u = b.state.userByPhone(s(p, "phone"));
		if (u == null || !u.optString("password").equals(s(p, "userpwd")))
			return Json.fail("手机号或密码错误");
		return Json.of("code", "0", "userid", u.optInt("userid"), "headimage", u.optString("headimage"),
				"fooddeptid", u.optString("fooddeptid"), "nickname", u.optString("nickname"));
	}

	/** Codes for registering (0) or a new phone (3) go to unregistered phones only; codes for a user's own
	 *  password, pay password or forgotten password (1, 2, 4) to registered ones; others (merchants) to any. */
	private JSONObject sendSms(Map<String, String> p) {
		String phone = s(p, "phone"), type = s(p, "codetype");
		if (!phone.matches("1\\d{10}"))
			return Json.fail("请输入正确的手机号码");
		boolean registered = b.state.userByPhone(phone) != null;
		if (registered && ("0".equals(type) || "3".equals(type)))
			return Json.fail("该手机号已注册");
		if (!registered && ("1".equals(type) || "2".equals(type) || "4".equals(type)))
			return Json.fail("该手机号未注册");
		b.sendSms(phone, type);
		return Json.ok();
	}

	private synchronized JSONObject checkCode(Map<String, String> p) {
		if (!b.checkSms(s(p, "phone"), s(p, "codetype"), s(p, "code")))
			return Json.fail("验证码错误");
		if ("0".equals(s(p, "codetype")))
			verified.add(s(p, "phone"));
		return Json.ok();
	}

	private synchronized JSONObject register(Map<String, String> p) {
		String phone = s(p, "phone"), pwd = s(p, "userpwd"), nickname = s(p, "nickname"), paypwd = s(p, "paypwd");
		if (b.state.userByPhone(phone) != null)
			return Json.fail("该手机号已注册");
		if (!verified.contains(phone))
			return Json.fail("请先验证手机号");
		if (!goodPassword(pwd))
			return Json.fail("密码的长度为6到20位");
		if (!paypwd.matches("\\d{6}"))
			return Json.fail("支付密码只能为6位的数字");
		if (nickname.isEmpty())
			return Json.fail("昵称不能为空");
		String dept = deptName(s(p, "fooddeptid"));
		if (dept == null)
			return Json.fail("餐饮部不存在");
		verified.remove(phone);
		JSONObject u = b.state.addUser(Json.of("phone", phone, "password", pwd, "paypassword", paypwd,
				"nickname", nickname, "headimage", "", "fooddeptid", s(p, "fooddeptid"), "foodepartment", dept));
		return Json.of("code", "0", "userid", u.optInt("userid"), "headimage", "", "nickname", nickname,
				"fooddeptid", u.optString("fooddeptid"));
	}

	private JSONObject resetPassword(Map<String, String> p) {
		JSONObject u = b.state.userByPhone(s(p, "phone"));
		if (u == null)
			return Json.fail("该手机号未注册");
		if (!b.checkSms(s(p, "phone"), "2", s(p, "code")))
			return Json.fail("验证码错误");
		if (!goodPassword(s(p, "userpwd")))
			return Json.fail("密码的长度为6到20位");
		Json.put(u, "password", s(p, "userpwd"));
		return Json.ok();
	}

	private JSONObject userCenter(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		return Json.of("code", "0", "nickname", u.optString("nickname"), "phone", u.optString("phone"),
				"headimage", u.optString("headimage"), "balance", State.money(u.optDouble("balance", 0)),
				"integral", "" + u.optInt("points"), "voucher", "" + u.optInt("vouchers"),
				"fooddept", u.optString("foodepartment"));
	}

	private JSONObject profile(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		return Json.of("code", "0", "nickname", u.optString("nickname"), "phone", u.optString("phone"),
				"headimage", u.optString("headimage"), "fooddept", u.optString("foodepartment"),
				"fooddeptid", u.optString("fooddeptid"));
	}

	/** Changes the nickname, or the head image when the request carries one (Base64 in field image). */
	private synchronized JSONObject updateUser(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		if (p.containsKey("image")) {
			byte[] image;
			try {
				image = Base64.getDecoder().decode(s(p, "image"));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			if (image.length == 0)
				return Json.fail("图片不能为空");
			String path = "upload/head/" + u.optString("userid") + "_" + (headimages.size() + 1) + ".png";
			headimages.put(path, image);
			Json.put(u, "headimage", path);
			return Json.ok("headimage", path);
		}
		if (s(p, "nickname").isEmpty())
			return Json.fail("昵称不能为空");
		Json.put(u, "nickname", s(p, "nickname"));
		return Json.ok();
	}

	private JSONObject updateFoodDept(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		String dept = deptName(s(p, "fooddeptid"));
		if (dept == null)
			return Json.fail("餐饮部不存在");
		Json.put(u, "fooddeptid", s(p, "fooddeptid"));
		Json.put(u, "foodepartment", dept);
		return Json.ok();
	}

	private JSONObject updatePhone(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		String phone = s(p, "phone");
		if (u == null)
			return Json.fail("用户不存在");
		if (b.state.userByPhone(phone) != null)
			return Json.fail("该手机号已注册");
		if (!b.checkSms(phone, "3", s(p, "code")))
			return Json.fail("验证码错误");
		Json.put(u, "phone", phone);
		return Json.ok();
	}

	/** The pay password (codetype 4, six digits) or login password (codetype 1) of the user, with a code sent to
	 *  the user's own phone. */
	private JSONObject updatePassword(Map<String, String> p, String codetype, String field) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		if (!u.optString("phone").equals(s(p, "phone")))
			return Json.fail("手机号与当前账户不符");
		if (!b.checkSms(s(p, "phone"), codetype, s(p, "code")))
			return Json.fail("验证码错误");
		String pwd = "4".equals(codetype) ? s(p, "paypwd") : s(p, "userpwd");
		if ("4".equals(codetype) ? !pwd.matches("\\d{6}") : !goodPassword(pwd))
			return Json.fail("4".equals(codetype) ? "支付密码只能为6位的数字" : "密码的长度为6到20位");
		Json.put(u, field, pwd);
		return Json.ok();
	}

	private synchronized JSONObject messageList(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : messages)
			if (m.optString("userid").equals(s(p, "userid")))
				rows.add(Json.of("msgid", m.optString("msgid"), "content", m.optString("content"), "adddate",
						m.optString("adddate")));
		return Json.page(rows, p);
	}

	private synchronized JSONObject messageDetail(Map<String, String> p) {
		for (JSONObject m : messages)
			if (m.optString("msgid").equals(s(p, "msgid")))
				return Json.of("code", "0", "content", m.optString("content"), "adddate", m.optString("adddate"));
		return Json.fail("消息不存在");
	}

	private synchronized JSONObject pointHistory(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : exchanges)
			if (e.optString("userid").equals(u.optString("userid")))
				rows.add(Json.of("adddate", e.optString("adddate"), "integral", e.optString("integral"), "voucher",
						e.optString("voucher")));
		return Json.put(Json.page(rows, p), "integral", "" + u.optInt("points"));
	}

	private JSONObject pointSummary(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		return Json.of("code", "0", "integral", "" + u.optInt("points"), "voucher",
				"" + u.optInt("points") / pointsPerVoucher);
	}

	/** Exchanges points for the vouchers asked, pointsPerVoucher points each. */
	private synchronized JSONObject exchange(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		int voucher = Json.num(s(p, "voucher"), 0), cost = voucher * pointsPerVoucher;
		if (voucher <= 0)
			return Json.fail("兑换数量有误");
		if (u.optInt("points") < cost)
			return Json.fail("积分不足");
		Json.put(u, "points", u.optInt("points") - cost);
		Json.put(u, "vouchers", u.optInt("vouchers") + voucher);
		exchanges.add(0, Json.of("userid", u.optString("userid"), "adddate", State.now(), "integral", "" + cost,
				"voucher", "" + voucher));
		return Json.ok();
	}

	private synchronized JSONObject submitFeedback(Map<String, String> p) {
		if (b.state.user(p.get("userid")) == null)
			return Json.fail("用户不存在");
		if (s(p, "content").isEmpty())
			return Json.fail("反馈内容不能为空");
		feedback.add(Json.of("userid", s(p, "userid"), "content", s(p, "content"), "adddate", State.now()));
		return Json.ok();
	}
}
