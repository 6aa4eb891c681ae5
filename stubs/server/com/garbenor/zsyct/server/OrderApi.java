// Backend replacement: pick-up times, the basket's orders (normal, booked, snap-up), paying them, my orders, taking food.
package com.garbenor.zsyct.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garbenor.zsyct.context.Contant;

/**
 * Serves the app's order routes from in-memory lists. register maps each route to a handler, and
 * reset must first fill the pick-up times, orders and food boxes from a seed. A new order starts
 * at status 1 with a creation time, and checkSum (through unpayable) refuses payment once
 * paytimeout has run out since then. A wallet payment marks the order paid at once, while the
 * Alipay/WeChat step parks the sum and vouchers under pending until paySuccess takes the vouchers
 * and marks the order paid. Cancelling refunds a status-3 order to the user's balance, and opening
 * a box sets its order to 7.
 */
public final class OrderApi implements Area {
	/** Statuses: 0 已完成, 1 待付款, 2 已取消, 3 备料中, 4 烹饪中, 5 送餐中, 6 待取餐, 7 完成取餐, 8 异常消单. */
	private static final List<String> TO_TAKE = Arrays.asList("3", "4", "5", "6");
	private Backend b;
	private final List<JSONObject> dinetimes = new ArrayList<JSONObject>();
	/** Orders, newest first: orderid, userid, type ("dish" or "snapup"), status, money (to pay), oldmoney,
	 *  discount ("10.0" = none), fooddeptid, fooddept, dinetimeid, dinetime, ordertime, created (ms), orrid, sdid,
	 *  paytype, voucher (used), paymoney, caseNo, dishes [{dishid, dishname, dishnum, price, dishimage}],
	 *  pending {paymoney, voucher} (an Alipay/WeChat step waiting for its success notice). */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Food waiting in the take-food boxes: ordertoboxid, incubatorid, orderid, boxname, endtouserid, plateid,
	 *  plateName, nickname (who put it there). */
	private final List<JSONObject> boxes = new ArrayList<JSONObject>();
	private long paytimeout;
	private int seq;

	@Override
	public synchronized void reset(JSONObject seed) {
		Json.fill(seed.optJSONArray("dinetimes"), dinetimes);
		Json.fill(seed.optJSONArray("orders"), orders);
		Json.fill(seed.optJSONArray("boxes"), boxes);
		paytimeout = seed.optLong("paytimeout", 15 * 60 * 1000);
		seq = 0;
		for (JSONObject o : orders) {
			seq = Math.max(seq, o.optInt("orderid"));
			if (!o.has("created"))
				Json.put(o, "created", System.currentTimeMillis());
		}
	}

	@Override
	public void register(Backend backend) {
		b = backend;
		b.route("app/dinetime/queryDinetime", this::dinetimes);
		b.route("app/dishorder/saveDishorder", this::saveDishorder);
		b.route("app/ordersnapup/saveOrderSnapup", this::saveSnapup);
		b.route("app/dishorder/queryPayOrderById", this::payOrderById);
		b.route("app/dishorder/payOrder", this::payOrder);
		b.route("app/dishorder/payOrder_alipay", this::payStep);
		b.route("tencent/createOrder", this::wxCreateOrder);
		b.route("alipay/paySuccess", this::paySuccess);
		b.route("app/dishorder/queryDishorderTotakeList", p -> list(p, "dish", TO_TAKE));
		b.route("app/dishorder/queryDishorderList", p -> list(p, "dish", "0".equals(p.get("status"))
				? Arrays.asList("0", "7") : Arrays.asList(String.valueOf(p.get("status")))));
		b.route("app/ordersnapup/queryOrderSnapupList", p -> list(p, "snapup", null));
		b.route("app/dishorder/queryOrderDetailList", p -> detail(p, "dish"));
		b.route("app/ordersnapup/queryOrderDetail", p -> detail(p, "snapup"));
		b.route("app/dishorder/cancelOrder", this::cancel);
		b.route("app/merchantpay/queryMerchantpayList",
				p -> Json.page(b.area(MerchantApi.class).payments(p.get("userid")), p));
		b.route("app/incubator/queryOrdertobox", this::boxList);
		b.route("app/incubator/sendMsg", this::sendMsg);
	}

	/** The order with this id (the live object; other areas pay snap-up orders through it), or null. */
	public synchronized JSONObject order(String orderid) {
		for (JSONObject o : orders)
			if (o.optString("orderid").equals(orderid))
				return o;
		return null;
	}

	/** The user's orders of a type ("dish" or "snapup"), newest first (live objects). */
	public synchronized List<JSONObject> orders(String userid, String type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders)
			if (o.optString("userid").equals(userid) && o.optString("type").equals(type))
				l.add(o);
		return l;
	}

	/** Marks an unpaid order paid (status 3 备料中) with the pay type, the sum paid and the vouchers used. */
	public synchronized void paid(JSONObject o, String paytype, double paymoney, int voucher) {
		Json.put(o, "status", "3");
		Json.put(o, "paytype", paytype);
		Json.put(o, "paymoney", State.money(paymoney));
		Json.put(o, "voucher", "" + voucher);
		o.remove("pending");
	}

	/** Why an order can't be paid now, or null. */
	public synchronized String unpayable(JSONObject o, String userid) {
		if (o == null || (userid != null && !o.optString("userid").equals(userid)))
			return "订单不存在";
		if (!"1".equals(o.optString("status")))
			return "该订单不是待付款订单";
		if (remaining(o) <= 0)
			return "订单已超过支付时间";
		return null;
	}

	public long remaining(JSONObject o) {
		return o.optLong("created") + paytimeout - System.currentTimeMillis();
	}

	private JSONObject dinetimes(Map<String, String> p) {
		String type = p.get("dishtimetype");
		JSONArray a = new JSONArray();
		for (JSONObject t : dinetimes)
			if (type == null || type.isEmpty() || t.optString("dishtimetype").equals(type))
				a.put(Json.of("dtid", t.optString("dtid"), "time", t.optString("time")));
		return Json.ok("viewlist", a);
	}

	private JSONObject dinetime(String dtid) {
		for (JSONObject t : dinetimes)
			if (t.optString("dtid").equals(dtid))
				return t;
		return null;
	}

	private JSONObject newOrder(String userid, String type, String dinetimeid) {
		JSONObject t = dinetime(dinetimeid);
		seq++;
		JSONObject u = b.state.user(userid);
		return Json.of("orderid", "" + seq, "userid", userid, "type", type, "status", "1", "discount", "10.0",
				"fooddeptid", u.optString("fooddeptid"), "fooddept", u.optString("foodepartment"), "dinetimeid",
				dinetimeid, "dinetime", t.optString("time"), "ordertime", State.now(), "created",
				System.currentTimeMillis(), "paytype", "", "voucher", "0", "caseNo", "", "dishes", new JSONArray());
	}

	/** dishList "dishid_num_price,…"; priced from the home seed's dishes (a booking at its rule's discount). */
	private JSONObject saveDishorder(Map<String, String> p) {
		String userid = p.get("userid");
		if (b.state.user(userid) == null)
			return Json.fail("请先登录");
		if (dinetime(p.get("dinetimeid")) == null)
			return Json.fail("请选择就餐时间");
		String list = p.get("dishList");
		if (list == null || list.trim().isEmpty())
			return Json.fail("暂无菜品");
		String orrid = p.get("reservationruleid");
		HomeApi home = b.area(HomeApi.class);
		String discount = "10.0";
		if (orrid != null) {
			JSONObject rule = home.rule(orrid);
			if (rule == null)
				return Json.fail("预订优惠已失效");
			discount = rule.optString("discount");
		}
		JSONObject o = newOrder(userid, "dish", p.get("dinetimeid"));
		BigDecimal old = BigDecimal.ZERO;
		for (String item : list.split(",")) {
			String[] f = item.split("_");
			JSONObject d = home.dish(f[0]);
			int num = f.length > 1 ? Json.num(f[1], 0) : 0;
			if (d == null || num <= 0)
				return Json.fail("菜品已下架，请重新点餐");
			String price = d.optString("dishprice");
			if (orrid != null)
				price = State.money(new BigDecimal(price).multiply(new BigDecimal(discount)).doubleValue() / 10);
			old = old.add(new BigDecimal(d.optString("dishprice")).multiply(new BigDecimal(num)));
			o.optJSONArray("dishes").put(Json.of("dishid", f[0], "dishname", d.optString("dishname"), "dishnum",
					"" + num, "price", price, "dishimage", d.optString("dishimage")));
		}
		BigDecimal money = BigDecimal.ZERO;
		JSONArray dishes = o.optJSONArray("dishes");
		for (int i = 0; i < dishes.length(); i++)
			money = money.add(new BigDecimal(dishes.optJSONObject(i).optString("price"))
					.multiply(new BigDecimal(dishes.optJSONObject(i).optString("dishnum"))));
		if (p.get("fooddeptid") != null && !p.get("fooddeptid").isEmpty())
			Json.put(o, "fooddeptid", p.get("fooddeptid"));
		JSONObject dept = home.dept(o.optString("fooddeptid"));
		if (dept != null)
			Json.put(o, "fooddept", dept.optString("deptname"));
		Json.put(o, "money", State.money(money.doubleValue()));
		Json.put(o, "oldmoney", State.money(old.doubleValue()));
		Json.put(o, "discount", discount);
		Json.put(o, "orrid", orrid == null ? "" : orrid);
		orders.add(0, o);
		return Json.put(Json.ok("orderid", o.optString("orderid")), "message", "下单成功");
	}

	private JSONObject saveSnapup(Map<String, String> p) {
		String userid = p.get("userid");
		if (b.state.user(userid) == null)
			return Json.fail("请先登录");
		if (dinetime(p.get("dinetimeid")) == null)
			return Json.fail("请选择就餐时间");
		JSONObject d = b.area(HomeApi.class).snapupDish(p.get("snapupdishid"));
		if (d == null || !"0".equals(d.optString("dishstatus")))
			return Json.fail("该菜品当前不能抢购");
		int grabbed = 0;
		for (JSONObject o : orders)
			if (o.optString("sdid").equals(d.optString("sdid")) && !"2".equals(o.optString("status"))) {
				if (o.optString("userid").equals(userid))
					return Json.fail("您已抢购过该菜品");
				grabbed++;
			}
		if (grabbed >= d.optInt("number"))
			return Json.fail("该菜品已抢完");
		JSONObject o = newOrder(userid, "snapup", p.get("dinetimeid"));
		Json.put(o, "sdid", p.get("snapupdishid"));
		Json.put(o, "money", State.money(d.optDouble("price")));
		Json.put(o, "oldmoney", State.money(d.optDouble("originalprice")));
		o.optJSONArray("dishes").put(Json.of("dishid", d.optString("dishid"), "dishname", d.optString("dishname"),
				"dishnum", "1", "price", State.money(d.optDouble("price")), "dishimage", d.optString("dishimage")));
		orders.add(0, o);
		return Json.put(Json.ok("orderid", o.optString("orderid")), "message", "抢购成功");
	}

	private JSONObject payOrderById(Map<String, String> p) {
		JSONObject o = order(p.get("id"));
		String why = o == null || !"dish".equals(o.optString("type")) ? "订单不存在" : unpayable(o, null);
		if (why != null)
			return Json.fail(why);
		JSONObject u = b.state.user(o.optString("userid"));
		JSONArray rows = new JSONArray();
		JSONArray dishes = o.optJSONArray("dishes");
		for (int i = 0; i < dishes.length(); i++) {
			JSONObject d = dishes.optJSONObject(i);
			rows.put(Json.of("dishname", d.optString("dishname"), "dishnum", d.optString("dishnum"), "dishprice",
					d.optString("price")));
		}
		return Json.of("code", "0", "viewlist", rows, "paytimeout", "" + remaining(o), "orderid",
				o.optString("orderid"), "money", o.optString("money"), "oldmoney", o.optString("oldmoney"), "discount",
				o.optString("discount"), "balance", State.money(u.optDouble("balance")), "voucher",
				"" + u.optInt("vouchers"));
	}

	/** Checks paymoney = money − 5 元 per voucher and the user's vouchers; null when right, else the reply. */
	private JSONObject checkSum(JSONObject o, Map<String, String> p) {
		String why = unpayable(o, p.get("userid"));
		if (why != null)
			return Json.fail(why);
		int voucher = Json.num(p.get("voucher"), 0);
		if (voucher < 0 || b.state.user(p.get("userid")).optInt("vouchers") < voucher)
			return Json.put(Json.fail("订单代金券不足"), "payCode", "8");
		double due = Math.max(0, o.optDouble("money") - voucher * 5);
		if (Math.abs(parse(p.get("paymoney")) - due) > 0.005)
			return Json.fail("支付金额有误");
		return null;
	}

	private JSONObject payOrder(Map<String, String> p) {
		JSONObject o = order(p.get("orderid")), refused = checkSum(o, p);
		if (refused != null)
			return refused;
		int voucher = Json.num(p.get("voucher"), 0);
		double paymoney = Double.parseDouble(p.get("paymoney"));
		String why = b.state.payFromWallet(p.get("userid"), p.get("paypwd"), paymoney, voucher,
				"订单" + o.optString("orderid"));
		if (why == null) {
			paid(o, "0", paymoney, voucher);
			return Json.put(Json.ok(), "message", "支付成功");
		}
		String payCode = why.contains("密码") ? "6" : why.contains("余额") ? "5" : why.contains("券") ? "8" : "";
		return Json.put(Json.fail(why), "payCode", payCode);
	}

	/** The Alipay/WeChat step: keeps the sum and vouchers until the success notice comes. */
	private JSONObject payStep(Map<String, String> p) {
		JSONObject o = order(p.get("orderid")), refused = checkSum(o, p);
		if (refused != null)
			return refused;
		Json.put(o, "pending", Json.of("paymoney", State.money(Double.parseDouble(p.get("paymoney"))), "voucher",
				"" + Json.num(p.get("voucher"), 0)));
		return Json.ok();
	}

	/** WeChat's prepay order for out_trade_no and total_fee (fen), as the app hands it to the WeChat SDK. */
	private JSONObject wxCreateOrder(Map<String, String> p) {
		String no = p.get("out_trade_no");
		if (no == null || no.isEmpty() || Json.num(p.get("total_fee"), 0) <= 0)
			return Json.fail("下单失败");
		long now = System.currentTimeMillis();
		// The prepay id and sign are made up here without asking WeChat: the sign is only a Java
		// String hash of the prepay id and the time. WeChat Pay instead issues the prepay id from
		// its unified order API and signs the app's payment parameters with MD5 or HMAC-SHA256
		// using the merchant key.
		String prepay = String.format(Locale.US, "wx%d%s", now, no);
		return Json.ok("return_data", Json.of("appid", Contant.APP_ID, "partnerId", Contant.MCH_ID, "prepayId",
				prepay, "nonceStr", Long.toHexString(Double.doubleToLongBits(Math.random())), "timeStamp",
				"" + now / 1000, "package", "Sign=WXPay", "sign", Integer.toHexString((prepay + now).hashCode())));
	}

	/** The success notice of a paid Alipay (tradetype 0) or WeChat (paytype 3) payment of an order. */
	private JSONObject paySuccess(Map<String, String> p) {
		JSONObject o = order(p.get("out_trade_no"));
		JSONObject pending = o == null ? null : o.optJSONObject("pending");
		if (pending == null || !"1".equals(o.optString("status")))
			return Json.fail("订单不存在");
		if (Math.abs(parse(p.get("total_fee")) - pending.optDouble("paymoney")) > 0.005)
			return Json.fail("支付金额有误");
		int voucher = pending.optInt("voucher");
		JSONObject u = b.state.user(o.optString("userid"));
		Json.put(u, "vouchers", Math.max(0, u.optInt("vouchers") - voucher));
		paid(o, "3".equals(p.get("paytype")) ? "3" : "1", pending.optDouble("paymoney"), voucher);
		return Json.ok();
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private JSONObject list(Map<String, String> p, String type, List<String> statuses) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : orders(p.get("userid"), type))
			if (statuses == null || statuses.contains(o.optString("status"))) {
				StringBuilder names = new StringBuilder();
				JSONArray dishes = o.optJSONArray("dishes");
				for (int i = 0; i < dishes.length(); i++)
					names.append(i > 0 ? "," : "").append(dishes.optJSONObject(i).optString("dishname"));
				rows.add(Json.of("orderid", o.optString("orderid"), "status", o.optString("status"), "caseNo",
						o.optString("caseNo"), "dishname", names.toString(), "money", o.optString("money"), "discount",
						discountText(o), "ordertime", o.optString("ordertime"), "dinetime", o.optString("dinetime")));
			}
		return Json.page(rows, p);
	}

	private static String discountText(JSONObject o) {
		String d = o.optString("discount");
		return d.isEmpty() || "10.0".equals(d) ? "" : d + "折";
	}

	private JSONObject detail(Map<String, String> p, String type) {
		JSONObject o = order(p.get("orderid"));
		if (o == null || !type.equals(o.optString("type")))
			return Json.fail("订单不存在");
		JSONArray rows = new JSONArray();
		JSONArray dishes = o.optJSONArray("dishes");
		int count = 0;
		for (int i = 0; i < dishes.length(); i++) {
			JSONObject d = dishes.optJSONObject(i);
			count += d.optInt("dishnum");
			rows.put(Json.of("price", d.optString("price"), "dishname", d.optString("dishname"), "dishnum",
					d.optString("dishnum"), "dishimage", d.optString("dishimage")));
		}
		return Json.of("code", "0", "status", o.optString("status"), "caseNo", o.optString("caseNo"), "dishnumber",
				"" + count, "money", o.optString("money"), "orderid", o.optString("orderid"), "discount",
				discountText(o), "ordertime", o.optString("ordertime"), "dinetime", o.optString("dinetime"), "paytype",
				o.optString("paytype"), "fooddept", o.optString("fooddept"), "voucher", o.optString("voucher", "0"),
				"viewlist", rows);
	}

	/** An unpaid order is cancelled; a paid one still being prepared (3) is refunded to the balance (the vouchers
	 *  used are lost). */
	private JSONObject cancel(Map<String, String> p) {
		JSONObject o = order(p.get("orderid"));
		if (o == null)
			return Json.fail("订单不存在");
		String status = o.optString("status");
		if ("3".equals(status)) {
			JSONObject u = b.state.user(o.optString("userid"));
			Json.put(u, "balance", State.round(u.optDouble("balance") + o.optDouble("paymoney", 0)));
		} else if (!"1".equals(status))
			return Json.fail("该订单不能取消");
		Json.put(o, "status", "2");
		o.remove("pending");
		return Json.put(Json.ok(), "message", "取消成功");
	}

	/** The user's food in the boxes (of one incubator when the scanned address names it). */
	private JSONObject boxList(Map<String, String> p) {
		JSONArray a = new JSONArray();
		for (JSONObject x : boxes)
			if (x.optString("endtouserid").equals(p.get("userid")) && (p.get("incubatorid") == null
					|| x.optString("incubatorid").equals(p.get("incubatorid"))))
				a.put(Json.copy(x));
		return Json.ok("viewlist", a);
	}

	/** Opens the box: the food leaves the box list, its order is taken (7 完成取餐) and the message is sent. */
	private JSONObject sendMsg(Map<String, String> p) {
		for (JSONObject x : boxes)
			if (x.optString("ordertoboxid").equals(p.get("ordertoboxid"))
					&& x.optString("endtouserid").equals(p.get("userid"))
					&& x.optString("boxname").equals(p.get("boxname"))) {
				boxes.remove(x);
				JSONObject o = order(x.optString("orderid"));
				if (o != null)
					Json.put(o, "status", "7");
				JSONObject u = b.state.user(p.get("userid"));
				System.out.println("[backend] SMS to " + u.optString("phone") + ": 请到" + x.optString("boxname")
						+ "号餐箱取餐");
				return Json.put(Json.ok(), "message", "已为您打开" + x.optString("boxname") + "号餐箱，请取餐！");
			}
		return Json.fail("没有找到您的取餐信息");
	}
}
