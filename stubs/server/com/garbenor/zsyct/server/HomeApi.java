// Backend replacement: home endpoints (canteen tree, area by location, dish types and lists, reservation rules,
// snap-up slots and dishes, banners, dish detail, shake) from seed/home.json.
package com.garbenor.zsyct.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garbenor.zsyct.api.URLs;

public class HomeApi implements Area {
	/** Areas farther than this from the user's location are not "where the user is". */
	private static final double NEAR_KM = 50;

	private final List<JSONObject> cities = new ArrayList<JSONObject>();
	private final List<JSONObject> depts = new ArrayList<JSONObject>();
	private final List<JSONObject> types = new ArrayList<JSONObject>();
	private final List<JSONObject> rules = new ArrayList<JSONObject>();
	private final List<JSONObject> dishes = new ArrayList<JSONObject>();
	/** Snap-up slots with absolute begin/end (ms); the seed gives them in minutes from the time of the reset. */
	private final List<JSONObject> slots = new ArrayList<JSONObject>();
	private final List<JSONObject> snapups = new ArrayList<JSONObject>();
	private final List<JSONObject> banners = new ArrayList<JSONObject>();
	/** How many shakes each canteen has answered, so that "换一个" gives the next dish. */
	private final Map<String, Integer> shakes = new HashMap<String, Integer>();

	@Override
	public void register(Backend b) {
		b.route(URLs.FOOD_DEPTLIST, p -> tree());
		b.route(URLs.LOCATION_USER_ADDRESS, this::areaByLocation);
		b.route(URLs.QURRY_DISHTYPELIST, this::dishTypes);
		b.route(URLs.QUERY_ORDER_RESERVATION_RULE, p -> {
			JSONArray a = new JSONArray();
			for (JSONObject r : rules)
				a.put(r);
			return Json.ok("viewlist", a);
		});
		b.route(URLs.QURRY_INITDISHLIST, p -> dishList(p, d -> true, null));
		b.route(URLs.CLASSIFICATION_QUERY_FOOD, p -> dishList(p, d -> d.optString("typeid").equals(p.get("typeid")),
				null));
		b.route(URLs.CLASSIFICATION_QUERY_FOOD_BY_ORRID, this::bookingDishes);
		b.route(URLs.QURRY_SNAPUPTIMENOW, this::snapupTimes);
		b.route(URLs.QURRY_SNAPUPDISHLIST, p -> {
			if (snapupSlot(p.get("stid")) == null)
				return Json.fail("抢购时间段不存在");
			JSONArray a = new JSONArray();
			for (JSONObject s : snapupDishes(p.get("stid")))
				a.put(s);
			return Json.ok("viewlist", a);
		});
		b.route(URLs.QURRY_BANNERLIST, p -> {
			JSONArray a = new JSONArray();
			for (JSONObject n : banners)
				a.put(Json.of("banner", n.optString("banner"), "htmlurl", n.optString("htmlurl").isEmpty() ? ""
						: URLs.SERVER_HOST + "/" + n.optString("htmlurl")));
			return Json.ok("viewlist", a);
		});
		b.route(URLs.FOOD_DETAILS, this::dishDetail);
		b.route(URLs.QURRY_ROCKFOOD, this::shake);
		b.page("/banner/", this::bannerPage);
	}

	@Override
	public synchronized void reset(JSONObject seed) {
		long now = System.currentTimeMillis();
		Json.fill(seed.optJSONArray("cities"), cities);
		Json.fill(seed.optJSONArray("depts"), depts);
		Json.fill(seed.optJSONArray("types"), types);
		Json.fill(seed.optJSONArray("rules"), rules);
		Json.fill(seed.optJSONArray("dishes"), dishes);
		Json.fill(seed.optJSONArray("slots"), slots);
		for (JSONObject s : slots) {
			Json.put(s, "begindate", "" + (now + s.optLong("begin") * 60000));
			Json.put(s, "enddate", "" + (now + s.optLong("end") * 60000));
		}
		Json.fill(seed.optJSONArray("snapups"), snapups);
		Json.fill(seed.optJSONArray("banners"), banners);
		shakes.clear();
	}

	// ---- read methods for other areas ----

	/** The dish with this id (dishid, fooddeptid, typeid, dishname, dishprice, originalprice, specifications,
	 *  introduce, images, rules, meals; dishimage = its first image), or null. */
	public synchronized JSONObject dish(String dishid) {
		for (JSONObject d : dishes)
			if (d.optString("dishid").equals(dishid)) {
				JSONObject c = Json.copy(d);
				JSONArray im = d.optJSONArray("images");
				return Json.put(c, "dishimage", im == null || im.length() == 0 ? "" : im.optString(0));
			}
		return null;
	}

	/** The reservation rule with this id (orrid, advanceday, discount: "9.0" = 10% off), or null. */
	public synchronized JSONObject rule(String orrid) {
		for (JSONObject r : rules)
			if (r.optString("orrid").equals(orrid))
				return r;
		return null;
	}

	/** The canteen with this id (deptid, deptname, deptimage), or null. */
	public synchronized JSONObject dept(String deptid) {
		for (JSONObject d : depts)
			if (d.optString("deptid").equals(deptid))
				return d;
		return null;
	}

	/** The name of the canteen with this id, or "" when there is none. */
	public synchronized String canteenName(String deptid) {
		JSONObject d = dept(deptid);
		return d == null ? "" : d.optString("deptname");
	}

	/** The snap-up slot with this id (stid, fooddeptid, begindate, enddate in ms as text), or null. */
	public synchronized JSONObject snapupSlot(String stid) {
		for (JSONObject s : slots)
			if (s.optString("stid").equals(stid))
				return s;
		return null;
	}

	/** The snap-up dish with this sdid, in the shape of {@link #snapupDishes}, or null. */
	public synchronized JSONObject snapupDish(String sdid) {
		for (JSONObject s : snapups)
			if (s.optString("sdid").equals(sdid))
				return snapupRow(s);
		return null;
	}

	/** The snap-up dishes of a slot: sdid, stid, dishid, dishname, dishimage, specifications, price, originalprice,
	 *  number (how many), dishstatus (0 can grab, 2 sold out or over, 3 not started). */
	public synchronized List<JSONObject> snapupDishes(String stid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject s : snapups)
			if (s.optString("stid").equals(stid))
				l.add(snapupRow(s));
		return l;
	}

	private JSONObject snapupRow(JSONObject s) {
		JSONObject d = dish(s.optString("dishid")), t = snapupSlot(s.optString("stid"));
		long now = System.currentTimeMillis();
		String status = now < t.optLong("begindate") ? "3"
				: now >= t.optLong("enddate") || s.optInt("number") <= 0 ? "2" : "0";
		return Json.of("sdid", s.optString("sdid"), "stid", s.optString("stid"), "dishid", d.optString("dishid"),
				"dishname", d.optString("dishname"), "dishimage", d.optString("dishimage"), "specifications",
				d.optString("specifications"), "price", s.optString("price"), "originalprice",
				d.optString("dishprice"), "number", "" + s.optInt("number"), "dishstatus", status);
	}

	// ---- endpoints ----

	private synchronized JSONObject tree() {
		JSONArray cs = new JSONArray();
		for (JSONObject c : cities) {
			JSONArray as = new JSONArray();
			JSONArray seedAreas = c.optJSONArray("areas");
			for (int i = 0; seedAreas != null && i < seedAreas.length(); i++) {
				JSONObject a = seedAreas.optJSONObject(i);
				as.put(Json.of("areaname", a.optString("areaname"), "areaid", a.optString("areaid"), "fooddeptlist",
						deptList(a)));
			}
			cs.put(Json.of("cityname", c.optString("cityname"), "cityid", c.optString("cityid"), "arealist", as));
		}
		return Json.ok("viewlist", cs);
	}

	private JSONArray deptList(JSONObject area) {
		JSONArray ids = area.optJSONArray("depts"), l = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject d = dept(ids.optString(i));
			if (d != null)
				l.put(Json.copy(d));
		}
		return l;
	}

	/** The nearest area that has canteens, within NEAR_KM of latitude/longitude. */
	private synchronized JSONObject areaByLocation(Map<String, String> p) {
		double lat, lng;
		try {
			lat = Double.parseDouble(p.get("latitude").trim());
			lng = Double.parseDouble(p.get("longitude").trim());
		} catch (RuntimeException e) {
			return Json.fail("无法获取您的位置");
		}
		JSONObject best = null;
		double bestKm = NEAR_KM;
		for (JSONObject c : cities) {
			JSONArray as = c.optJSONArray("areas");
			for (int i = 0; as != null && i < as.length(); i++) {
				JSONObject a = as.optJSONObject(i);
				double km = km(lat, lng, a.optDouble("lat"), a.optDouble("lng"));
				if (deptList(a).length() > 0 && km <= bestKm) {
					best = a;
					bestKm = km;
				}
			}
		}
		if (best == null)
			return Json.fail("您所在的位置附近暂无餐饮部");
		return Json.put(Json.of("code", "0", "areaname", best.optString("areaname"), "areaid",
				best.optString("areaid")), "viewlist", deptList(best));
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}

	/** First-level types with the second-level types that have dishes in the canteen. */
	private synchronized JSONObject dishTypes(Map<String, String> p) {
		String deptid = p.get("fooddeptid");
		if (dept(deptid) == null)
			return Json.fail("餐饮部不存在");
		JSONArray l = new JSONArray();
		for (JSONObject t : types) {
			JSONArray sub = new JSONArray(), seedSub = t.optJSONArray("types");
			for (int i = 0; seedSub != null && i < seedSub.length(); i++) {
				JSONObject s = seedSub.optJSONObject(i);
				for (JSONObject d : dishes)
					if (d.optString("fooddeptid").equals(deptid) && d.optString("typeid").equals(s.optString("t2id"))) {
						sub.put(s);
						break;
					}
			}
			l.put(Json.put(Json.of("t1name", t.optString("t1name"), "t1id", t.optString("t1id"), "orderby",
					t.optString("orderby")), "viewlist", sub));
		}
		return Json.ok("viewlist", l);
	}

	private synchronized JSONObject dishList(Map<String, String> p, Predicate<JSONObject> which, String discount) {
		String deptid = p.get("fooddeptid");
		if (dept(deptid) == null)
			return Json.fail("餐饮部不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : dishes)
			if (d.optString("fooddeptid").equals(deptid) && which.test(d))
				rows.add(dishRow(dish(d.optString("dishid")), discount));
		return Json.page(rows, p);
	}

	private JSONObject dishRow(JSONObject d, String discount) {
		String price = d.optString("dishprice"), old = d.optString("originalprice");
		if (discount != null) {
			old = price;
			price = State.money(new BigDecimal(price).multiply(new BigDecimal(discount)).doubleValue() / 10);
		}
		return Json.of("dishid", d.optString("dishid"), "dishname", d.optString("dishname"), "dishimage",
				d.optString("dishimage"), "dishprice", price, "originalprice", old, "specifications",
				d.optString("specifications"), "dishtype", typeName(d.optString("typeid")), "dishtypeid",
				d.optString("typeid"));
	}

	private String typeName(String t2id) {
		for (JSONObject t : types) {
			JSONArray sub = t.optJSONArray("types");
			for (int i = 0; sub != null && i < sub.length(); i++)
				if (sub.optJSONObject(i).optString("t2id").equals(t2id))
					return sub.optJSONObject(i).optString("t2name");
		}
		return "";
	}

	/** Dishes that can be booked under the rule for the meal (dishtimetype 0 lunch, 1 dinner), at its discount. */
	private synchronized JSONObject bookingDishes(Map<String, String> p) {
		JSONObject r = rule(p.get("orrid"));
		if (r == null)
			return Json.fail("预订优惠不存在");
		String orrid = r.optString("orrid"), meal = p.get("dishtimetype");
		return dishList(p, d -> has(d.optJSONArray("rules"), orrid) && has(d.optJSONArray("meals"), meal),
				r.optString("discount"));
	}

	private static boolean has(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optString(i).equals(v))
				return true;
		return false;
	}

	/** The canteen's slots that have not ended yet, earliest first, with the server's time. */
	private synchronized JSONObject snapupTimes(Map<String, String> p) {
		long now = System.currentTimeMillis();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject s : slots)
			if (s.optString("fooddeptid").equals(p.get("fooddeptid")) && s.optLong("enddate") > now)
				l.add(s);
		l.sort(Comparator.comparingLong(s -> s.optLong("begindate")));
		JSONArray a = new JSONArray();
		for (JSONObject s : l)
			a.put(Json.of("stid", s.optString("stid"), "begindate", s.optString("begindate"), "enddate",
					s.optString("enddate")));
		return Json.put(Json.ok("nowtime", "" + now), "viewlist", a);
	}

	private synchronized JSONObject dishDetail(Map<String, String> p) {
		JSONObject d = dish(p.get("dishid"));
		if (d == null)
			return Json.fail("菜品不存在");
		JSONArray im = new JSONArray(), seedIm = d.optJSONArray("images");
		for (int i = 0; seedIm != null && i < seedIm.length(); i++)
			im.put(Json.of("dishimage", seedIm.optString(i), "imgid", d.optString("dishid") + "-" + (i + 1)));
		return Json.put(Json.of("code", "0", "dishname", d.optString("dishname"), "price", d.optString("dishprice"),
				"originalprice", d.optString("originalprice"), "introduce", d.optString("introduce"), "dishtype",
				typeName(d.optString("typeid"))), "viewlist", im);
	}

	/** The canteen's nutrition-formula dishes (first-level type orderby "2") in turn, one per shake. */
	private synchronized JSONObject shake(Map<String, String> p) {
		String deptid = p.get("fooddeptid");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : types)
			if ("2".equals(t.optString("orderby")))
				for (JSONObject d : dishes)
					if (d.optString("fooddeptid").equals(deptid)
							&& has(subIds(t.optJSONArray("types")), d.optString("typeid")))
						l.add(dish(d.optString("dishid")));
		if (l.isEmpty())
			return Json.fail("暂无优惠的菜品");
		int n = shakes.getOrDefault(deptid, 0);
		shakes.put(deptid, n + 1);
		JSONObject d = l.get(n % l.size());
		JSONObject r = dishRow(d, null);
		Json.put(r, "code", "0");
		return r;
	}

	private static JSONArray subIds(JSONArray sub) {
		JSONArray ids = new JSONArray();
		for (int i = 0; sub != null && i < sub.length(); i++)
			ids.put(sub.optJSONObject(i).optString("t2id"));
		return ids;
	}

	/** The page a banner links to. */
	private synchronized String bannerPage(String uri) {
		String path = uri.replaceFirst("\\?.*", "").substring(1);
		for (JSONObject n : banners)
			if (!n.optString("htmlurl").isEmpty() && path.equals(n.optString("htmlurl")))
				return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.optString("title")
						+ "</title></head><body><h2>" + n.optString("title") + "</h2><p>" + n.optString("content")
						+ "</p></body></html>";
		return null;
	}
}
