// Backend replacement: the users and their wallets (seed/users.json), shared by every area.
package com.garbenor.zsyct.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class State {
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> consumptions = new ArrayList<JSONObject>();

	synchronized void reset(JSONObject seed) {
		Json.fill(seed.optJSONArray("users"), users);
		Json.fill(seed.optJSONArray("consumptions"), consumptions);
	}

	/** The user with this id (fields: userid, phone, password, paypassword, nickname, headimage, fooddeptid,
	 *  foodepartment, balance, refundbalance, vouchers, points), or null. */
	public synchronized JSONObject user(String userid) {
		for (JSONObject u : users)
			if (u.optString("userid").equals(userid == null ? "" : userid.trim()))
				return u;
		return null;
	}

	public synchronized JSONObject userByPhone(String phone) {
		for (JSONObject u : users)
			if (u.optString("phone").equals(phone == null ? "" : phone.trim()))
				return u;
		return null;
	}

	public synchronized List<JSONObject> users() {
		return new ArrayList<JSONObject>(users);
	}

	/** Adds a user with the next free userid (balances start at 0 unless given) and returns it. */
	public synchronized JSONObject addUser(JSONObject u) {
		int id = 0;
		for (JSONObject o : users)
			id = Math.max(id, o.optInt("userid"));
		Json.put(u, "userid", id + 1);
		for (String k : new String[] { "balance", "refundbalance", "vouchers", "points" })
			if (!u.has(k))
				Json.put(u, k, 0);
		users.add(u);
		return u;
	}

	public String payFromWallet(String userid, String paypassword, double amount, String what) {
		return payFromWallet(userid, paypassword, amount, 0, what);
	}

	/** Pays amount (and vouchers) from the wallet after checking the pay password: null when paid, else the
	 *  message to show. A paid sum is written as a consumption record. */
	public synchronized String payFromWallet(String userid, String paypassword, double amount, int vouchers,
			String what) {
		JSONObject u = user(userid);
		if (u == null)
			return "用户不存在";
		if (!u.optString("paypassword").equals(paypassword))
			return "支付密码错误";
		if (amount < 0 || vouchers < 0)
			return "支付金额有误";
		if (u.optDouble("balance", 0) + 1e-9 < amount)
			return "余额不足，请先充值";
		if (u.optInt("vouchers") < vouchers)
			return "点餐券不足";
		Json.put(u, "balance", round(u.optDouble("balance", 0) - amount));
		Json.put(u, "vouchers", u.optInt("vouchers") - vouchers);
		consumptions.add(0, Json.of("userid", u.optString("userid"), "adddate", now(), "consumption", money(amount),
				"voucher", "" + vouchers, "content", what));
		return null;
	}

	/** The user's consumption records, newest first: adddate, consumption, voucher, content. */
	public synchronized List<JSONObject> consumptions(String userid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : consumptions)
			if (c.optString("userid").equals(userid))
				l.add(c);
		return l;
	}

	public static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	public static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
