// Backend replacement: the wallet (balance, vouchers, recharge rules), top-up orders, recharge/consumption records, refunds.
package com.garbenor.zsyct.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WalletApi implements Area {
	private Backend b;
	private final List<JSONObject> rules = new ArrayList<JSONObject>();
	/** Top-up orders, newest first: orderid, userid, topupmoney, returnvoucher, adddate, paid. */
	private final List<JSONObject> topups = new ArrayList<JSONObject>();
	/** Refund applications, newest first: rlid, userid, refundmoney, bankname, bankusername, banknumber, adddate,
	 *  logstatus (0 under review, 1 refunded, 2 failed, 3 rejected). */
	private final List<JSONObject> refunds = new ArrayList<JSONObject>();
	private int seq;

	@Override
	public synchronized void reset(JSONObject seed) {
		Json.fill(seed.optJSONArray("rules"), rules);
		Json.fill(seed.optJSONArray("topups"), topups);
		Json.fill(seed.optJSONArray("refunds"), refunds);
		seq = 0;
		for (JSONObject r : refunds)
			seq = Math.max(seq, r.optInt("rlid"));
	}

	@Override
	public void register(Backend backend) {
		b = backend;
		b.route("app/userinfo/queryWalletByUserid", this::wallet);
		b.route("app/topuplog/apply", this::applyTopup);
		b.route("alipay/topupSuccess", this::topupSuccess);
		b.route("app/topuplog/queryLogByUser", this::topupLog);
		b.route("app/userconsumption/queryLogByUser", p -> Json.page(b.state.consumptions(p.get("userid")), p));
		b.route("app/refundlog/apply", this::applyRefund);
		b.route("app/refundlog/queryLogByUser", this::refundLog);
		b.route("app/refundlog/queryLogById", this::refundDetail);
	}

	/** What can be refunded now: the refundable part, but never more than the balance. */
	private static double refundable(JSONObject u) {
		return Math.max(0, Math.min(u.optDouble("refundbalance", 0), u.optDouble("balance", 0)));
	}

	private synchronized JSONObject wallet(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		JSONArray list = new JSONArray();
		for (JSONObject r : rules)
			list.put(r);
		return Json.of("code", "0", "banlance", State.money(u.optDouble("balance", 0)), "refund",
				State.money(refundable(u)), "voucher", "" + u.optInt("vouchers"), "viewlist", list);
	}

	/** The vouchers a top-up earns: those of the largest rule it reaches. */
	private int voucherFor(double money) {
		int v = 0;
		double best = -1;
		for (JSONObject r : rules)
			if (r.optDouble("topupmoney") <= money && r.optDouble("topupmoney") > best) {
				best = r.optDouble("topupmoney");
				v = r.optInt("returnvoucher");
			}
		return v;
	}

	private synchronized JSONObject applyTopup(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		double money;
		try {
			money = Double.parseDouble(p.get("topupmoney"));
		} catch (RuntimeException e) {
			return Json.fail("充值金额有误");
		}
		if (money < 100)
			return Json.fail("本次充值金额不得低于100元");
		String orderid = String.format("CZ%d%03d", System.currentTimeMillis(), topups.size() % 1000);
		topups.add(0, Json.of("orderid", orderid, "userid", u.optString("userid"), "topupmoney",
				State.money(money), "returnvoucher", "" + voucherFor(money), "topuptype", p.get("topuptype"),
				"adddate", State.now(), "paid", false));
		return Json.ok("orderid", orderid);
	}

	/** The app's notice of a paid top-up (out_trade_no, total_fee in yuan): credits the wallet once. */
	private synchronized JSONObject topupSuccess(Map<String, String> p) {
		JSONObject t = null;
		for (JSONObject o : topups)
			if (o.optString("orderid").equals(p.get("out_trade_no")))
				t = o;
		if (t == null)
			return Json.fail("订单不存在");
		if (t.optBoolean("paid"))
			return Json.ok();
		String fee = p.get("total_fee");
		try {
			if (Math.abs(Double.parseDouble(fee) - t.optDouble("topupmoney")) > 0.005)
				return Json.fail("支付金额与订单不符");
		} catch (RuntimeException e) {
			return Json.fail("支付金额与订单不符");
		}
		JSONObject u = b.state.user(t.optString("userid"));
		double money = t.optDouble("topupmoney");
		synchronized (b.state) {
			Json.put(u, "balance", State.round(u.optDouble("balance", 0) + money));
			Json.put(u, "refundbalance", State.round(u.optDouble("refundbalance", 0) + money));
			Json.put(u, "vouchers", u.optInt("vouchers") + t.optInt("returnvoucher"));
		}
		Json.put(t, "paid", true);
		Json.put(t, "adddate", State.now());
		return Json.ok();
	}

	private synchronized JSONObject topupLog(Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : topups)
			if (t.optBoolean("paid") && t.optString("userid").equals(p.get("userid")))
				l.add(t);
		return Json.page(l, p);
	}

	private synchronized JSONObject applyRefund(Map<String, String> p) {
		JSONObject u = b.state.user(p.get("userid"));
		if (u == null)
			return Json.fail("用户不存在");
		double money;
		try {
			money = State.round(Double.parseDouble(p.get("refundmoney")));
		} catch (RuntimeException e) {
			return Json.fail("退款金额有误");
		}
		if (money <= 0 || money > refundable(u) + 1e-9)
			return Json.fail("输入金额大于可退款额");
		for (String k : new String[] { "bankname", "bankusername", "banknumber" })
			if (p.get(k) == null || p.get(k).trim().isEmpty())
				return Json.fail("请填写银行卡信息");
		synchronized (b.state) {
			Json.put(u, "balance", State.round(u.optDouble("balance", 0) - money));
			Json.put(u, "refundbalance", State.round(u.optDouble("refundbalance", 0) - money));
		}
		refunds.add(0, Json.of("rlid", "" + ++seq, "userid", u.optString("userid"), "refundmoney",
				State.money(money), "bankname", p.get("bankname"), "bankusername", p.get("bankusername"),
				"banknumber", p.get("banknumber"), "adddate", State.now(), "logstatus", "0"));
		return Json.ok();
	}

	/** The canteen's review of an application under review: "1" refunded, "2" failed or "3" rejected (these two
	 *  give the amount back to the wallet). False when there is no such application under review. */
	public synchronized boolean review(String rlid, String status) {
		for (JSONObject r : refunds)
			if (r.optString("rlid").equals(rlid) && r.optString("logstatus").equals("0")) {
				if (status.equals("2") || status.equals("3")) {
					JSONObject u = b.state.user(r.optString("userid"));
					double money = r.optDouble("refundmoney");
					synchronized (b.state) {
						Json.put(u, "balance", State.round(u.optDouble("balance", 0) + money));
						Json.put(u, "refundbalance", State.round(u.optDouble("refundbalance", 0) + money));
					}
				}
				Json.put(r, "logstatus", status);
				return true;
			}
		return false;
	}

	private synchronized JSONObject refundLog(Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : refunds)
			if (r.optString("userid").equals(p.get("userid")) && r.optString("logstatus").equals(p.get("status")))
				l.add(r);
		return Json.page(l, p);
	}

	private synchronized JSONObject refundDetail(Map<String, String> p) {
		for (JSONObject r : refunds)
			if (r.optString("rlid").equals(p.get("rlid"))) {
				JSONObject d = Json.copy(r);
				JSONObject u = b.state.user(r.optString("userid"));
				Json.put(d, "phone", u == null ? "" : u.optString("phone"));
				return Json.put(d, "code", "0");
			}
		return Json.fail("退款记录不存在");
	}
}
