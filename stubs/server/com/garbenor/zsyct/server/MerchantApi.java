// Backend replacement: the merchant alliance (types, merchants, paying a merchant) and the merchants' own area.
package com.garbenor.zsyct.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MerchantApi implements Area {
	private Backend b;
	private JSONArray types = new JSONArray();
	/** merchantid, account, password, phone, areaid, merchanttypeid, merchantname, merchantimage, avgmoney,
	 *  merchantapply, introduce, recommentdish, address, images [{image, alt}], merchantmargin, servicefee (%),
	 *  bankname, username, banknumber. */
	private final List<JSONObject> merchants = new ArrayList<JSONObject>();
	/** The merchants' income records, newest first: mcid, merchantid, consumption, adddate, mctype, mcobj, mcuser. */
	private final List<JSONObject> incomes = new ArrayList<JSONObject>();
	/** Withdrawal applications, newest first: mwid, merchantid, money, status, adddate, phone, bankname, bankuser,
	 *  banknumber. */
	private final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
	/** Users' payments to merchants, newest first: mpid, orderid, merchantid, merchant, userid, user, paymoney,
	 *  money, voucher, paytype, paystatus ("1" paid, "0" waiting for Alipay/WeChat), adddate. */
	private final List<JSONObject> payments = new ArrayList<JSONObject>();
	private int seq;

	@Override
	public synchronized void reset(JSONObject seed) {
		types = seed.optJSONArray("types") == null ? new JSONArray() : seed.optJSONArray("types");
		Json.fill(seed.optJSONArray("merchants"), merchants);
		Json.fill(seed.optJSONArray("incomes"), incomes);
		Json.fill(seed.optJSONArray("withdrawals"), withdrawals);
		Json.fill(seed.optJSONArray("payments"), payments);
		seq = 100;
	}

	@Override
	public void register(Backend backend) {
		b = backend;
		b.route("app/merchanttype/queryMerchantTypeList", this::types);
		b.route("app/merchantinfo/queryMerchantList", this::list);
		b.route("app/merchantinfo/queryMerchantDetail", this::detail);
		b.route("app/userinfo/queryVoucherByUser", this::vouchers);
		b.route("app/merchantpay/apply", this::payFromWallet);
		b.route("app/merchantpay/payOrder_alipay", this::payOrder);
		b.route("alipay/paySuccess_merchantpay", this::paySuccess);
		b.route("app/merchantinfo/merchantLogin", this::login);
		b.route("app/merchantinfo/queryMerchantById", this::center);
		b.route("app/merchantinfo/resetPwd", p -> password(p, byPhone(p.get("phone")), "6"));
		b.route("app/merchantinfo/updatePwd", p -> password(p, merchant(p.get("merchantid")), "5"));
		b.route("app/merchantconsumption/queryMerchantconsumptionList", this::income);
		b.route("app/merchantwithdrawallog/queryMerchantaccount", this::account);
		b.route("app/merchantwithdrawallog/apply", this::withdraw);
		b.route("app/merchantwithdrawallog/querylogBylStatusList", this::withdrawalLog);
		b.route("app/merchantwithdrawallog/querylogById", this::withdrawalDetail);
	}

	/** The user's paid merchant payments, newest first (mpid, merchant, user, paymoney, money, voucher, paytype,
	 *  paystatus, adddate): what the user's orders list under 商家消费. */
	public synchronized List<JSONObject> payments(String userid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : payments)
			if (m.optString("userid").equals(userid) && m.optString("paystatus").equals("1"))
				l.add(Json.copy(m));
		return l;
	}

	private synchronized JSONObject merchant(String id) {
		for (JSONObject m : merchants)
			if (m.optString("merchantid").equals(id))
				return m;
		return null;
	}

	private synchronized JSONObject byPhone(String phone) {
		for (JSONObject m : merchants)
			if (m.optString("phone").equals(phone))
				return m;
		return null;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	/** The area's merchant types: level 1 (t1id, t1name, orderby 1-4 for the four buttons) with their level 2
	 *  (viewtwolist: t2id, t2name). */
	private synchronized JSONObject types(Map<String, String> p) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < types.length(); i++)
			if (types.optJSONObject(i).optString("areaid").equals(p.get("areaid")))
				a.put(types.optJSONObject(i));
		return Json.ok("viewlist", a);
	}

	/** By type (merchanttypeid), else by keyword (search, within areaid when given), else the merchants of areaid. */
	private synchronized JSONObject list(Map<String, String> p) {
		String type = p.get("merchanttypeid"), search = p.get("search"), area = p.get("areaid");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : merchants) {
			boolean in;
			if (!blank(type))
				in = m.optString("merchanttypeid").equals(type);
			else if (!blank(search))
				in = (blank(area) || m.optString("areaid").equals(area))
						&& m.optString("merchantname").contains(search.trim());
			else
				in = m.optString("areaid").equals(area);
			if (in)
				l.add(Json.of("merchantid", m.optString("merchantid"), "merchantimage", m.optString("merchantimage"),
						"merchantname", m.optString("merchantname"), "avgmoney", m.optString("avgmoney"),
						"merchantapply", m.optString("merchantapply")));
		}
		return Json.page(l, p);
	}

	private synchronized JSONObject detail(Map<String, String> p) {
		JSONObject m = merchant(p.get("id"));
		if (m == null)
			return Json.fail("商家不存在");
		JSONObject d = Json.ok();
		for (String k : new String[] { "phone", "merchantid", "merchantname", "introduce", "merchantapply", "avgmoney",
				"recommentdish", "address" })
			Json.put(d, k, m.optString(k));
		return Json.put(d, "viewlist", m.optJSONArray("images") == null ? new JSONArray() : m.optJSONArray("images"));
	}

	private JSONObject vouchers(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		return Json.ok("voucher", "" + u.optInt("vouchers"));
	}

	private static JSONObject payFail(String payCode, String message) {
		return Json.put(Json.fail(message), "payCode", payCode);
	}

	/** The bill (money) and vouchers of a payment, checked: {money, vouchers}, or null when they don't add up. */
	private static double[] bill(Map<String, String> p) {
		try {
			double money = State.round(Double.parseDouble(p.get("money")));
			int vouchers = blank(p.get("voucher")) ? 0 : Integer.parseInt(p.get("voucher").trim());
			if (money <= 0 || vouchers < 0 || vouchers * 5 > money + 1e-9)
				return null;
			return new double[] { money, vouchers };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private JSONObject newPayment(JSONObject m, JSONObject u, double money, int vouchers, String paytype,
			String paystatus) {
		seq++;
		JSONObject pay = Json.of("mpid", "" + seq, "orderid", String.format("MP%d%03d", System.currentTimeMillis(),
				seq % 1000), "merchantid", m.optString("merchantid"), "merchant", m.optString("merchantname"),
				"userid", u.optString("userid"), "user", u.optString("phone"), "paymoney",
				State.money(money - vouchers * 5), "money", State.money(money), "voucher", "" + vouchers, "paytype",
				paytype, "paystatus", paystatus, "adddate", State.now());
		payments.add(0, pay);
		return pay;
	}

	/** A paid bill is the merchant's income: the whole bill, of which the vouchers are the platform's part. */
	private void credit(JSONObject pay) {
		Json.put(pay, "paystatus", "1");
		Json.put(pay, "adddate", State.now());
		incomes.add(0, Json.of("mcid", pay.optString("mpid"), "merchantid", pay.optString("merchantid"),
				"consumption", pay.optString("money"), "adddate", pay.optString("adddate"), "mctype", "0", "mcobj", "1",
				"mcuser", pay.optString("user")));
	}

	/** Pays the bill from the wallet (pay password checked); payCode 6 wrong password, 5 balance, 8 vouchers. */
	private synchronized JSONObject payFromWallet(Map<String, String> p) {
		JSONObject m = merchant(p.get("merchantid")), u = b.state.user(p.get("userid"));
		double[] bill = bill(p);
		if (m == null || u == null || bill == null)
			return payFail("", m == null ? "商家不存在" : u == null ? "用户不存在" : "支付金额有误");
		int vouchers = (int) bill[1];
		String err = b.state.payFromWallet(u.optString("userid"), p.get("paypwd"), bill[0] - vouchers * 5, vouchers,
				"商家买单:" + m.optString("merchantname"));
		if (err != null)
			return payFail(err.contains("密码") ? "6" : err.contains("余额") ? "5" : err.contains("券") ? "8" : "1", err);
		credit(newPayment(m, u, bill[0], vouchers, "0", "0"));
		return Json.ok();
	}

	/** An Alipay (1) or WeChat (3) payment waiting to be paid: its orderid. */
	private synchronized JSONObject payOrder(Map<String, String> p) {
		JSONObject m = merchant(p.get("merchantid")), u = b.state.user(p.get("userid"));
		double[] bill = bill(p);
		if (m == null || u == null || bill == null)
			return Json.fail(m == null ? "商家不存在" : u == null ? "用户不存在" : "支付金额有误");
		if (!"1".equals(p.get("paytype")) && !"3".equals(p.get("paytype")))
			return Json.fail("不支持的支付方式");
		if (u.optInt("vouchers") < bill[1])
			return payFail("8", "订单代金券不足");
		return Json.ok("orderid", newPayment(m, u, bill[0], (int) bill[1], p.get("paytype"), "0").optString("orderid"));
	}

	/** The app's notice of a paid Alipay/WeChat payment (out_trade_no, total_fee in yuan): takes the vouchers and
	 *  credits the merchant once. */
	private synchronized JSONObject paySuccess(Map<String, String> p) {
		JSONObject pay = null;
		for (JSONObject o : payments)
			if (o.optString("orderid").equals(p.get("out_trade_no")))
				pay = o;
		if (pay == null)
			return Json.fail("订单不存在");
		if (pay.optString("paystatus").equals("1"))
			return Json.ok();
		try {
			if (Math.abs(Double.parseDouble(p.get("total_fee")) - pay.optDouble("paymoney")) > 0.005)
				return Json.fail("支付金额与订单不符");
		} catch (RuntimeException e) {
			return Json.fail("支付金额与订单不符");
		}
		JSONObject u = b.state.user(pay.optString("userid"));
		synchronized (b.state) {
			if (u.optInt("vouchers") < pay.optInt("voucher"))
				return Json.fail("订单代金券不足");
			Json.put(u, "vouchers", u.optInt("vouchers") - pay.optInt("voucher"));
		}
		credit(pay);
		return Json.ok();
	}

	private synchronized JSONObject login(Map<String, String> p) {
		for (JSONObject m : merchants)
			if (m.optString("account").equals(p.get("merchant"))) {
				if (!m.optString("password").equals(p.get("merchantpwd")))
					return Json.fail("商家密码错误！");
				return Json.put(Json.ok("merchantid", m.optString("merchantid")), "message", "登录成功");
			}
		return Json.fail("商家编号不存在！");
	}

	/** Income in, the platform's fee on it, the balance (less paid-out withdrawals) and what may still be
	 *  withdrawn (less applications under way). */
	private double[] money(JSONObject m) {
		double income = 0, paid = 0, pending = 0;
		for (JSONObject c : incomes)
			if (c.optString("merchantid").equals(m.optString("merchantid")))
				income += c.optString("mctype").equals("0") ? c.optDouble("consumption", 0) : -c.optDouble("consumption", 0);
		for (JSONObject w : withdrawals)
			if (w.optString("merchantid").equals(m.optString("merchantid"))) {
				if (w.optString("status").equals("1"))
					paid += w.optDouble("money", 0);
				else if (w.optString("status").equals("0"))
					pending += w.optDouble("money", 0);
			}
		double fee = State.round(income * m.optDouble("servicefee", 0) / 100);
		double balance = State.round(income - fee - paid);
		return new double[] { fee, balance, Math.max(0, State.round(balance - pending)) };
	}

	private synchronized JSONObject center(Map<String, String> p) {
		JSONObject m = merchant(p.get("id"));
		if (m == null)
			return Json.fail("商家不存在");
		double[] s = money(m);
		return Json.of("code", "0", "merchantid", m.optString("merchantid"), "merchantname",
				m.optString("merchantname"), "merchantmargin", m.optString("merchantmargin"), "servicefeemoney",
				State.money(s[0]), "servicefee", m.optString("servicefee"), "balance", State.money(s[1]),
				"withdrawalmoney", State.money(s[2]));
	}

	/** Sets a new password after the SMS code of this type sent to the merchant's phone. */
	private synchronized JSONObject password(Map<String, String> p, JSONObject m, String codetype) {
		if (m == null || !m.optString("phone").equals(p.get("phone")))
			return Json.fail("该手机号不是商家的联系电话");
		if (!b.checkSms(p.get("phone"), codetype, p.get("code")))
			return Json.fail("验证码错误");
		if (blank(p.get("newpwd")))
			return Json.fail("密码不能为空");
		Json.put(m, "password", p.get("newpwd"));
		return Json.ok();
	}

	private synchronized JSONObject income(Map<String, String> p) {
		String phone = p.get("phone");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : incomes)
			if (c.optString("merchantid").equals(p.get("merchantid"))
					&& (blank(phone) || c.optString("mcuser").contains(phone.trim())))
				l.add(c);
		return Json.page(l, p);
	}

	private synchronized JSONObject account(Map<String, String> p) {
		JSONObject m = merchant(p.get("merchantid"));
		if (m == null)
			return Json.fail("商家不存在");
		return Json.of("code", "0", "money", State.money(money(m)[2]), "bankname", m.optString("bankname"),
				"username", m.optString("username"), "banknumber", m.optString("banknumber"));
	}

	private synchronized JSONObject withdraw(Map<String, String> p) {
		JSONObject m = merchant(p.get("merchantid"));
		if (m == null)
			return Json.fail("商家不存在");
		if (blank(m.optString("banknumber")))
			return Json.fail("请先绑定提现银行卡");
		double money;
		try {
			money = State.round(Double.parseDouble(p.get("money")));
		} catch (RuntimeException e) {
			return Json.fail("提现金额有误");
		}
		if (money <= 0 || money > money(m)[2] + 1e-9)
			return Json.fail("提现金额超出可提现金额");
		seq++;
		withdrawals.add(0, Json.of("mwid", "" + seq, "merchantid", m.optString("merchantid"), "money",
				State.money(money), "status", "0", "adddate", State.now(), "phone", m.optString("phone"), "bankname",
				m.optString("bankname"), "bankuser", m.optString("username"), "banknumber", m.optString("banknumber")));
		return Json.ok();
	}

	/** The platform's payout of an application under way (status "0" to "1"); false when there is none. */
	public synchronized boolean payOut(String mwid) {
		for (JSONObject w : withdrawals)
			if (w.optString("mwid").equals(mwid) && w.optString("status").equals("0")) {
				Json.put(w, "status", "1");
				return true;
			}
		return false;
	}

	private synchronized JSONObject withdrawalLog(Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject w : withdrawals)
			if (w.optString("merchantid").equals(p.get("merchantid")) && w.optString("status").equals(p.get("status")))
				l.add(w);
		return Json.page(l, p);
	}

	private synchronized JSONObject withdrawalDetail(Map<String, String> p) {
		for (JSONObject w : withdrawals)
			if (w.optString("mwid").equals(p.get("mwid")))
				return Json.put(Json.copy(w), "code", "0");
		return Json.fail("提现记录不存在");
	}
}
