// Backend replacement: the user's snap-up list and paying snap-up orders, special sales (特卖) with their
// reservations and orders, afternoon tea (下午茶) and its reservations, and the pages their h5url names.
package com.garbenor.zsyct.server;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SaleApi implements Area {
	private Backend b;
	/** Sale goods: salegoodsid, areaid, goodsname, price, oldprice, specifications, introduce. */
	private final List<JSONObject> goods = new ArrayList<JSONObject>();
	/** Afternoon tea: afternoonteaid, fooddeptid, teaname, price, teatime, introduce. */
	private final List<JSONObject> teas = new ArrayList<JSONObject>();
	/** Sale orders, newest first: ssid, userid, salegoodsid, goodsname, name, phone, remark, number, money,
	 *  orderstatus (1 待付款, 2 已取消, 3 已付款, 7 完成取货), adddate, paytype, voucher, paymoney, pending. */
	private final List<JSONObject> reservations = new ArrayList<JSONObject>();
	/** Tea reservations, newest first: atrid, userid, afternoonteaid, name, phone, remark, adddate. */
	private final List<JSONObject> teaReservations = new ArrayList<JSONObject>();
	private int seq;

	@Override
	public synchronized void reset(JSONObject seed) {
		Json.fill(seed.optJSONArray("salegoods"), goods);
		Json.fill(seed.optJSONArray("afternoontea"), teas);
		Json.fill(seed.optJSONArray("reservations"), reservations);
		Json.fill(seed.optJSONArray("teareservations"), teaReservations);
		seq = 0;
		for (JSONObject r : reservations)
			seq = Math.max(seq, r.optInt("ssid"));
		for (JSONObject r : teaReservations)
			seq = Math.max(seq, r.optInt("atrid"));
	}

	@Override
	public void register(Backend backend) {
		b = backend;
		b.route("app/snapupdish/querySnapupdishByUserList", this::snapupList);
		b.route("app/ordersnapup/queryPayOrderById", this::snapupToPay);
		b.route("app/ordersnapup/payOrder", p -> pay(p, snapupOrder(p.get("orderid"))));
		b.route("app/ordersnapup/payOrder_alipay", p -> payStep(p, snapupOrder(p.get("orderid"))));
		b.route("alipay/paySuccess_snapup", p -> paySuccess(p, snapupOrder(p.get("out_trade_no"))));
		b.route("app/salereservation/querySalegoods", this::salegoods);
		b.route("app/salereservation/saveSalereservation", this::saveReservation);
		b.route("app/salereservation/queryPayOrderById", this::saleToPay);
		b.route("app/salereservation/payOrder", p -> pay(p, reservation(p.get("orderid"))));
		b.route("app/salereservation/payOrder_alipay", p -> payStep(p, reservation(p.get("orderid"))));
		b.route("alipay/paySuccess_sale", p -> paySuccess(p, reservation(p.get("out_trade_no"))));
		b.route("app/salereservation/querySalereservationList", this::saleList);
		b.route("app/salereservation/queryOrderDetail", this::saleDetail);
		b.route("app/salereservation/successOrder", this::saleTaken);
		b.route("app/afternoonteareservation/queryAfternoontea", this::afternoontea);
		b.route("app/afternoonteareservation/saveAfternoonteareservation", this::saveTeaReservation);
		b.page("/shop/salegoods", this::salePage);
		b.page("/webapp/afternoontea", this::teaPage);
	}

	/** The user's sale orders, newest first (live objects). */
	public synchronized List<JSONObject> reservations(String userid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : reservations)
			if (r.optString("userid").equals(userid))
				l.add(r);
		return l;
	}

	/** The user's afternoon-tea reservations, newest first. */
	public synchronized List<JSONObject> teaReservations(String userid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : teaReservations)
			if (r.optString("userid").equals(userid))
				l.add(r);
		return l;
	}

	// ---- snap-up (slots and dishes are the home area's; snap-up orders are the orders area's)

	/** The slot's snap-up dishes with their state for this user: 0 can grab, 1 already grabbed, 2 sold out or
	 *  over, 3 not started. */
	private JSONObject snapupList(Map<String, String> p) {
		HomeApi home = b.area(HomeApi.class);
		if (home.snapupSlot(p.get("stid")) == null)
			return Json.fail("该抢购时段不存在");
		JSONArray rows = new JSONArray();
		for (JSONObject d : home.snapupDishes(p.get("stid"))) {
			String sdid = d.optString("sdid"), status = d.optString("dishstatus");
			if ("0".equals(status) && grabbed(sdid, null) >= d.optInt("number"))
				status = "2";
			if (grabbed(sdid, p.get("userid")) > 0)
				status = "1";
			rows.put(Json.of("sdid", sdid, "dishid", d.optString("dishid"), "dishname", d.optString("dishname"),
					"price", d.optString("price"), "originalprice", d.optString("originalprice"), "specifications",
					d.optString("specifications"), "dishimage", d.optString("dishimage"), "dishstatus", status));
		}
		return Json.ok("viewlist", rows);
	}

	/** Snap-up orders (not cancelled) of this snap-up dish, of one user or (userid null) of all. */
	private int grabbed(String sdid, String userid) {
		OrderApi orders = b.area(OrderApi.class);
		int n = 0;
		for (JSONObject u : b.state.users())
			if (userid == null || u.optString("userid").equals(userid))
				for (JSONObject o : orders.orders(u.optString("userid"), "snapup"))
					if (o.optString("sdid").equals(sdid) && !"2".equals(o.optString("status")))
						n++;
		return n;
	}

	private JSONObject snapupOrder(String orderid) {
		JSONObject o = b.area(OrderApi.class).order(orderid);
		return o != null && "snapup".equals(o.optString("type")) ? o : null;
	}

	private JSONObject snapupToPay(Map<String, String> p) {
		OrderApi orders = b.area(OrderApi.class);
		JSONObject o = snapupOrder(p.get("id"));
		String why = o == null ? "订单不存在" : orders.unpayable(o, null);
		if (why != null)
			return Json.fail(why);
		JSONObject u = b.state.user(o.optString("userid"));
		return Json.of("code", "0", "orderid", o.optString("orderid"), "dishname",
				o.optJSONArray("dishes").optJSONObject(0).optString("dishname"), "money", o.optString("money"),
				"balance", State.money(u.optDouble("balance")), "voucher", "" + u.optInt("vouchers"), "paytimeout",
				"" + orders.remaining(o));
	}

	// ---- paying a snap-up order (orders area) or a sale order (status field differs)

	private static boolean isSale(JSONObject o) {
		return o.has("ssid");
	}

	/** Why the order can't be paid by this user with these vouchers and sum, or null. */
	private JSONObject refused(JSONObject o, Map<String, String> p) {
		String userid = p.get("userid");
		JSONObject u = b.state.user(userid);
		String why = o == null || u == null ? "订单不存在" : isSale(o)
				? (!o.optString("userid").equals(userid) ? "订单不存在"
						: !"1".equals(o.optString("orderstatus")) ? "该订单不是待付款订单" : null)
				: b.area(OrderApi.class).unpayable(o, userid);
		if (why != null)
			return Json.fail(why);
		int voucher = Json.num(p.get("voucher"), 0);
		if (voucher < 0 || u.optInt("vouchers") < voucher)
			return Json.put(Json.fail("订单代金券不足"), "payCode", "8");
		double due = Math.max(0, o.optDouble("money") - voucher * 5);
		if (Math.abs(number(p.get("paymoney")) - due) > 0.005)
			return Json.fail("支付金额有误");
		return null;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private void paid(JSONObject o, String paytype, double paymoney, int voucher) {
		if (!isSale(o)) {
			b.area(OrderApi.class).paid(o, paytype, paymoney, voucher);
			return;
		}
		Json.put(o, "orderstatus", "3");
		Json.put(o, "paytype", paytype);
		Json.put(o, "paymoney", State.money(paymoney));
		Json.put(o, "voucher", "" + voucher);
		o.remove("pending");
	}

	/** Wallet payment after the pay password check; payCode 6 wrong password, 5 balance short, 8 vouchers short. */
	private synchronized JSONObject pay(Map<String, String> p, JSONObject o) {
		JSONObject refused = refused(o, p);
		if (refused != null)
			return refused;
		int voucher = Json.num(p.get("voucher"), 0);
		double paymoney = number(p.get("paymoney"));
		String why = b.state.payFromWallet(p.get("userid"), p.get("paypwd"), paymoney, voucher,
				(isSale(o) ? "特卖订单" + o.optString("ssid") : "抢购订单" + o.optString("orderid")));
		if (why != null)
			return Json.put(Json.fail(why), "payCode",
					why.contains("密码") ? "6" : why.contains("余额") ? "5" : why.contains("券") ? "8" : "");
		paid(o, "0", paymoney, voucher);
		return Json.put(Json.ok(), "message", "支付成功");
	}

	/** The Alipay/WeChat step: keeps the sum and vouchers until the payment's success notice comes. */
	private synchronized JSONObject payStep(Map<String, String> p, JSONObject o) {
		JSONObject refused = refused(o, p);
		if (refused != null)
			return refused;
		Json.put(o, "pending", Json.of("paymoney", State.money(number(p.get("paymoney"))), "voucher",
				"" + Json.num(p.get("voucher"), 0)));
		return Json.ok();
	}

	/** The success notice of a paid Alipay or WeChat (paytype 3) payment; the sum comes as total_fee. */
	private synchronized JSONObject paySuccess(Map<String, String> p, JSONObject o) {
		JSONObject pending = o == null ? null : o.optJSONObject("pending");
		if (pending == null || !"1".equals(o.optString(isSale(o) ? "orderstatus" : "status")))
			return Json.fail("订单不存在");
		String fee = p.get("total_fee");
		if (Math.abs(number(fee == null ? "" : fee) - pending.optDouble("paymoney")) > 0.005)
			return Json.fail("支付金额有误");
		JSONObject u = b.state.user(o.optString("userid"));
		int voucher = pending.optInt("voucher");
		Json.put(u, "vouchers", Math.max(0, u.optInt("vouchers") - voucher));
		paid(o, "3".equals(p.get("paytype")) ? "3" : "1", pending.optDouble("paymoney"), voucher);
		return Json.ok();
	}

	// ---- special sale

	private synchronized JSONObject salegoods(Map<String, String> p) {
		for (JSONObject g : goods)
			if (g.optString("areaid").equals(p.get("areaid")))
				return Json.of("code", "0", "salegoodsid", g.optString("salegoodsid"), "price", g.optString("price"),
						"oldprice", g.optString("oldprice"), "specifications", g.optString("specifications"), "h5url",
						"salegoods.html?salegoodsid=" + g.optString("salegoodsid"));
		return Json.fail("该片区暂无特卖");
	}

	private JSONObject goods(String salegoodsid) {
		for (JSONObject g : goods)
			if (g.optString("salegoodsid").equals(salegoodsid))
				return g;
		return null;
	}

	/** Why name and phone can't take a reservation, or null. */
	private static String contact(Map<String, String> p) {
		if (p.get("name") == null || p.get("name").trim().isEmpty())
			return "请输入姓名";
		if (p.get("phone") == null || !p.get("phone").trim().matches("1\\d{10}"))
			return "请输入正确的11位手机号";
		return null;
	}

	/** A sale order of number pieces at the goods' price, to be paid (orderid is its ssid). */
	private synchronized JSONObject saveReservation(Map<String, String> p) {
		if (b.state.user(p.get("userid")) == null)
			return Json.fail("请先登录");
		JSONObject g = goods(p.get("salegoodsid"));
		if (g == null)
			return Json.fail("该特卖已结束");
		String why = contact(p);
		if (why != null)
			return Json.fail(why);
		int number = Json.num(p.get("number"), 0);
		if (number <= 0)
			return Json.fail("请先添加数量");
		double money = State.round(g.optDouble("price") * number);
		if (Math.abs(number(p.get("money")) - money) > 0.005)
			return Json.fail("订单金额有误");
		seq++;
		reservations.add(0, Json.of("ssid", "" + seq, "userid", p.get("userid"), "salegoodsid",
				g.optString("salegoodsid"), "goodsname", g.optString("goodsname"), "name", p.get("name").trim(),
				"phone", p.get("phone").trim(), "remark", p.get("remark") == null ? "" : p.get("remark").trim(),
				"number", "" + number, "money", State.money(money), "orderstatus", "1", "adddate", State.now(),
				"paytype", "", "voucher", "0"));
		return Json.ok("orderid", "" + seq);
	}

	private JSONObject reservation(String ssid) {
		for (JSONObject r : reservations)
			if (r.optString("ssid").equals(ssid))
				return r;
		return null;
	}

	private synchronized JSONObject saleToPay(Map<String, String> p) {
		JSONObject r = reservation(p.get("id"));
		if (r == null || !"1".equals(r.optString("orderstatus")))
			return Json.fail("订单不存在或已支付");
		JSONObject u = b.state.user(r.optString("userid"));
		return Json.of("code", "0", "orderid", r.optString("ssid"), "number", r.optString("number"), "goodsname",
				r.optString("goodsname"), "money", r.optString("money"), "balance", State.money(u.optDouble("balance")),
				"voucher", "" + u.optInt("vouchers"));
	}

	private synchronized JSONObject saleList(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : reservations(p.get("userid")))
			rows.add(Json.of("ssid", r.optString("ssid"), "orderstatus", r.optString("orderstatus"), "remark",
					r.optString("remark"), "goodsname", r.optString("goodsname"), "money", r.optString("money"),
					"number", r.optString("number"), "adddate", r.optString("adddate"), "phone", r.optString("phone"),
					"name", r.optString("name")));
		return Json.page(rows, p);
	}

	private synchronized JSONObject saleDetail(Map<String, String> p) {
		JSONObject r = reservation(p.get("orderid"));
		if (r == null)
			return Json.fail("订单不存在");
		JSONObject o = Json.copy(r);
		o.remove("pending");
		return Json.put(o, "code", "0");
	}

	/** The goods of a paid sale order are taken (7 完成取货). */
	private synchronized JSONObject saleTaken(Map<String, String> p) {
		JSONObject r = reservation(p.get("orderid"));
		if (r == null || !Arrays.asList("3", "4", "5", "6").contains(r.optString("orderstatus")))
			return Json.fail("该订单不能确认取货");
		Json.put(r, "orderstatus", "7");
		return Json.ok();
	}

	// ---- afternoon tea

	private JSONObject tea(String key, String value) {
		for (JSONObject t : teas)
			if (t.optString(key).equals(value))
				return t;
		return null;
	}

	private synchronized JSONObject afternoontea(Map<String, String> p) {
		JSONObject t = tea("fooddeptid", p.get("fooddeptid"));
		if (t == null)
			return Json.fail("该餐饮部暂无下午茶");
		return Json.of("code", "0", "afternoonteaid", t.optString("afternoonteaid"), "price", t.optString("price"),
				"h5url", "afternoontea.html?afternoonteaid=" + t.optString("afternoonteaid"));
	}

	private synchronized JSONObject saveTeaReservation(Map<String, String> p) {
		if (b.state.user(p.get("userid")) == null)
			return Json.fail("请先登录");
		JSONObject t = tea("afternoonteaid", p.get("afternoonteaid"));
		if (t == null)
			return Json.fail("该下午茶已下架");
		String why = contact(p);
		if (why != null)
			return Json.fail(why);
		seq++;
		teaReservations.add(0, Json.of("atrid", "" + seq, "userid", p.get("userid"), "afternoonteaid",
				t.optString("afternoonteaid"), "name", p.get("name").trim(), "phone", p.get("phone").trim(), "remark",
				p.get("remark") == null ? "" : p.get("remark").trim(), "adddate", State.now()));
		return Json.put(Json.ok(), "message", "预约成功");
	}

	// ---- pages (plain HTML: the app's WebViews expose no JavaScript bridge)

	private static String query(String uri, String key) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		Backend.parse(URI.create(uri).getRawQuery(), q);
		return q.get(key);
	}

	private static String html(String title, String... lines) {
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
				+ "<body style=\"font-family:sans-serif;color:#333\"><h2>" + esc(title) + "</h2>");
		for (String l : lines)
			s.append("<p>").append(esc(l)).append("</p>");
		return s.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private synchronized String salePage(String uri) {
		JSONObject g = goods(query(uri, "salegoodsid"));
		if (g == null)
			return null;
		int sold = 0;
		for (JSONObject r : reservations)
			if (r.optString("salegoodsid").equals(g.optString("salegoodsid")) && !"2".equals(r.optString("orderstatus")))
				sold += r.optInt("number");
		return html(g.optString("goodsname"), "特价：￥" + g.optString("price") + g.optString("specifications"),
				"原价：￥" + g.optString("oldprice") + g.optString("specifications"), g.optString("introduce"),
				"已预定" + sold + "份");
	}

	private synchronized String teaPage(String uri) {
		JSONObject t = tea("afternoonteaid", query(uri, "afternoonteaid"));
		if (t == null)
			return null;
		return html(t.optString("teaname"), "价格：￥" + t.optString("price"), "供应时间：" + t.optString("teatime"),
				"地点：" + b.area(HomeApi.class).canteenName(t.optString("fooddeptid")), t.optString("introduce"));
	}
}
