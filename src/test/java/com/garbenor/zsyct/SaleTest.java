/*
 * Robolectric tests of the snap-up list and its payment, the 特卖 sale tab with its booking form and
 * payment screen, and the 下午茶 tea tab with its booking form. Each test first sets the location and
 * logs in the seed user. The snap-up tests open the list from the host's strip for result, act on
 * it, and hand its result back to the host by hand; main and snapupIntent carry that round trip
 * between the helpers. Assertions read screen text, toasts, dialogs and the backend's order,
 * reservation and user records.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.garbenor.zsyct.activity.JsToAndroidAfternoontea;
import com.garbenor.zsyct.activity.JsToAndroidSalereservationActivity;
import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.activity.MyOrderActivity;
import com.garbenor.zsyct.activity.PanicbuyingActivity;
import com.garbenor.zsyct.activity.SnapupDishDetailActivity;
import com.garbenor.zsyct.activity.SnapupDishOrderPaymentActivity;
import com.garbenor.zsyct.activity.SpecialSellingPaymentActivity;
import com.garbenor.zsyct.activity.UserLoginActivity;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.server.OrderApi;
import com.garbenor.zsyct.server.SaleApi;
import com.garbenor.zsyct.wxapi.WXPayEntryActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Snap-up (抢购) from the home page, the 特卖 and 下午茶 tabs, their booking forms and payment screens. */
@Config(qualifiers = "w360dp-h1600dp")
public class SaleTest extends AppTestBase {
	/**
	 * The host activity, set by whichever helper or test opened it; backToHost and checkedTab read
	 * it.
	 */
	private MainActivity main;
	/**
	 * The intent the host started the list with, kept so the list's result can be delivered back
	 * against it.
	 */
	private Intent snapupIntent;

	@Before
	public void locateAndLogIn() {
		locateInTianhe();
		login("13800000001");
	}

	/** The snap-up list, opened from the home page's snap-up strip. */
	private PanicbuyingActivity openSnapupList() {
		main = host();
		// The first child of the strip's first row is the entry that opens the snap-up list.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hlv_homepager)).getChildAt(0);
		strip.getChildAt(0).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The host starts the list for result with request code 3.
		assertEquals(3, started.requestCode);
		assertEquals(PanicbuyingActivity.class.getName(), started.intent.getComponent().getClassName());
		snapupIntent = started.intent;
		PanicbuyingActivity list = Robolectric.buildActivity(PanicbuyingActivity.class, snapupIntent).setup().get();
		settle();
		return list;
	}

	/** The host gets the snap-up list's answer for request 3. */
	private void backToHost(PanicbuyingActivity list) {
		assertTrue(list.isFinishing());
		// Delivers the list's result code to the host as if the list had returned, with an empty
		// intent as data.
		shadowOf(main).receiveResult(snapupIntent, shadowOf(list).getResultCode(), new Intent());
		settle();
	}

	private static ListView snapups(Activity a) {
		return (ListView) a.findViewById(R.id.lv_panicbuying);
	}

	private void grab(PanicbuyingActivity list, int i) {
		click(row(snapups(list), i).findViewById(R.id.lv_panicbuying_item_button));
	}

	private String basket() {
		// Lists the basket as name:foodcode pairs joined by commas, e.g. "红烧肉:3"; an empty basket
		// gives an empty string.
		StringBuilder s = new StringBuilder();
		for (Foodinfo f : app().mFoodinfos)
			s.append(s.length() == 0 ? "" : ",").append(f.getFoodname()).append(':').append(f.getFoodcode());
		return s.toString();
	}

	private SaleApi sales() {
		return backend.area(SaleApi.class);
	}

	private int checkedTab() {
		return ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId();
	}

	/** Logged out, confirming with the wallet or WeChat only opens the login; logged in again, a paid WeChat answer
	 *  pays and closes the payment screen. */
	private void confirmLoggedOutThenPayByWechat(Activity pay) {
		// Logging out first means both the wallet (layout1) and WeChat (layout4) confirmations hit
		// the login check.
		app().Logout();
		for (int method : new int[] { R.id.layout1, R.id.layout4 }) {
			click(pay, method);
			click(pay, R.id.tv_orderpayment_confirmpayment);
			assertEquals("请您先登录！", toast());
			assertEquals(UserLoginActivity.class.getName(),
					shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
			// No pay dialog may be left showing after the login redirect.
			assertFalse(dialog().isShowing());
		}
		// No WeChat payment request was sent while logged out.
		assertNull(WXAPIFactory.lastPayReq());
		login("13800000001");
		WXAPIFactory.answerNextPaid();
		// layout4 was the last method chosen in the loop, so this confirm pays by WeChat.
		click(pay, R.id.tv_orderpayment_confirmpayment);
		next(pay, WXPayEntryActivity.class);
		assertTrue(pay.isFinishing());
	}

	// ---- snap-up

	@Test
	public void theSnapupStripOpensTheSlotsListWithWhatTheUserAlreadyGrabbed() {
		// An existing snap-up order for this user makes one row read 已抢过 with its button disabled.
		call("app/ordersnapup/saveOrderSnapup", "userid", "1", "dinetimeid", "1", "snapupdishid", "3");
		PanicbuyingActivity list = openSnapupList();
		// The list is opened for time slot stid 2.
		assertEquals("2", list.getIntent().getStringExtra("stid"));
		assertEquals("[红烧肉 6.00\u2000/份 12.00/份 去抢购, 鸡胸肉健身餐 9.90\u2000/套 22.00/套 已抢过]",
				rows(snapups(list)).toString());
		assertTrue(row(snapups(list), 0).findViewById(R.id.lv_panicbuying_item_button).isEnabled());
		assertFalse(row(snapups(list), 1).findViewById(R.id.lv_panicbuying_item_button).isEnabled());
	}

	@Test
	public void grabbingFromTheListPutsTheDishAloneInTheBasketAndTheHostShowsMyMenu() {
		// A plain seed dish is already in the basket, so grabbing first asks to clear it.
		app().mFoodinfos.add(new Foodinfo(null, "101", "0", "5", "/份", "清炒菜心", "upload/dish/5.jpg", "5.00", "5.00",
				"1", "0", "素菜", "1", "0", "单点", null, null, "2"));
		PanicbuyingActivity list = openSnapupList();
		grab(list, 0);
		assertEquals("您的篮子已有非抢购的菜品，必须清空篮子才能选择抢购菜品，是否清空您的篮子？", sweetText());
		// sweetCancel agrees to clear. The grab then succeeds and the basket holds only the
		// snap-up.
		sweetCancel();
		assertEquals("大爷手快，菜品到手，火速付款吧！", sweetText());
		sweetConfirm();
		assertEquals("红烧肉:3", basket());
		// Result code 3 reaches the host, which then shows 我的菜单 with the dish listed.
		assertEquals(3, shadowOf(list).getResultCode());
		backToHost(list);
		assertEquals(R.id.rb_main_mymenu, checkedTab());
		assertTrue(text(main, R.id.mylistview_disheslist).startsWith("红烧肉"));
	}

	@Test
	public void grabbingFromTheDishDetailAlsoEndsInMyMenu() {
		PanicbuyingActivity list = openSnapupList();
		// Tapping the second row opens the dish detail for result instead of grabbing.
		snapups(list).performItemClick(row(snapups(list), 1), 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(SnapupDishDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		SnapupDishDetailActivity detail = Robolectric.buildActivity(SnapupDishDetailActivity.class, started.intent)
				.setup().get();
		settle();
		// The detail shows 25.00 as the former price, where the list row shows 22.00.
		assertEquals("鸡胸肉健身餐 9.90 25.00", text(detail, R.id.tv_fooddetail_foodname) + " "
				+ text(detail, R.id.tv_fooddetail_newprice) + " " + text(detail, R.id.tv_fooddetail_oldprice));
		assertEquals("高蛋白低脂肪。", text(detail, R.id.tv_fooddetail_characteristicintroductiondetail));
		click(detail, R.id.iv_dishedetail_ordermenu);
		assertEquals("大爷手快，菜品到手，火速付款吧！", sweetText());
		sweetConfirm();
		assertTrue(detail.isFinishing());
		assertEquals("鸡胸肉健身餐:3", basket());
		// The detail's result goes to the list, and the list's own result then goes to the host.
		shadowOf(list).receiveResult(started.intent, shadowOf(detail).getResultCode(), new Intent());
		backToHost(list);
		assertEquals(R.id.rb_main_mymenu, checkedTab());
	}

	@Test
	public void theSnapupOrderIsPaidFromTheWalletWithThePayPassword() {
		PanicbuyingActivity list = openSnapupList();
		grab(list, 0);
		// With an empty basket, the grab goes straight to this notice.
		assertEquals("菜品已经加入我的菜单！下单以后才算抢购成功哦！", sweetText());
		sweetConfirm();
		backToHost(list);
		// Clears Robolectric's record of shown dialogs, so sweet() below sees only one raised by
		// settlement.
		ShadowDialog.reset();
		click(main, R.id.tv_mymenu_settlement);
		if (sweet() != null) // 执意下单 at a late hour
			sweetCancel();
		SnapupDishOrderPaymentActivity pay = next(main, SnapupDishOrderPaymentActivity.class);
		String id = text(pay, R.id.tv_orderpayment_ordernumber);
		JSONObject order = backend.area(OrderApi.class).order(id);
		// The order is type snapup, unpaid (status 1), with sdid 2.
		assertEquals("snapup 1 2", order.optString("type") + " " + order.optString("status") + " "
				+ order.optString("sdid"));
		assertEquals("红烧肉*1　6.00元 100.00 5 6.00", text(pay, R.id.tv_orderpayment_orderdetials) + " "
				+ text(pay, R.id.tv_orderpayment_balance) + " " + text(pay, R.id.tv_orderpayment_vouchernumber) + " "
				+ text(pay, R.id.tv_paytobusiness_balance));

		click(pay, R.id.tv_orderpayment_confirmpayment);
		enterPayPassword("111111");
		// Unlike the ordinary payment screen, a wrong password here only toasts, and the order
		// stays unpaid.
		assertEquals("支付密码错误！", toast());
		assertEquals("1", order.optString("status"));

		click(pay, R.id.tv_orderpayment_confirmpayment);
		enterPayPassword("123456");
		assertEquals("支付成功！", toast());
		// The right password pays 6.00 from the wallet (100 - 6 = 94.0) and opens 我的订单 with code
		// 5.
		assertEquals("3 6.00", order.optString("status") + " " + order.optString("paymoney"));
		assertEquals(94.0, backend.state.user("1").optDouble("balance"), 0.001);
		assertEquals(5, next(pay, MyOrderActivity.class).getIntent().getIntExtra("code", 0));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aLoggedOutConfirmOnTheSnapupPaymentOnlyOpensTheLogin() {
		// A snap-up order priced 6.00 made through the API; the helper ends by paying it by
		// WeChat, paytype 3.
		String id = call("app/ordersnapup/saveOrderSnapup", "userid", "1", "dinetimeid", "1", "snapupdishid", "2")
				.optString("orderid");
		confirmLoggedOutThenPayByWechat(open(SnapupDishOrderPaymentActivity.class, "orderid", id));
		JSONObject o = backend.area(OrderApi.class).order(id);
		assertEquals("3 3 6.00", o.optString("status") + " " + o.optString("paytype") + " " + o.optString("paymoney"));
	}

	@Test
	public void theListShowsSlotsNotStartedAndASnapupDishInTheBasketAllowsNoOther() {
		// Slot 3 has not started, so its dish shows 未开始.
		PanicbuyingActivity later = open(PanicbuyingActivity.class, "stid", "3", "fooddeptid", "1");
		assertEquals("[糖醋排骨 6.50\u2000/份 13.00/份 未开始]", rows(snapups(later)).toString());

		// A snap-up already in the basket marks every row of slot 2 as 已抢过.
		app().mFoodinfos.add(new Foodinfo("", "", "2", "1", "/份", "红烧肉", "", "6.00", "12.00", "1", "0", "抢购", "1",
				"3", "抢购", null, null, "2"));
		PanicbuyingActivity now = open(PanicbuyingActivity.class, "stid", "2", "fooddeptid", "1");
		assertEquals("[红烧肉 6.00\u2000/份 12.00/份 已抢过, 鸡胸肉健身餐 9.90\u2000/套 22.00/套 已抢过]",
				rows(snapups(now)).toString());
	}

	@Test
	public void pullingDownEmptiesTheListAtOnceAndReloadsIt() {
		PanicbuyingActivity list = openSnapupList();
		ListView lv = snapups(list);
		assertEquals(2, lv.getCount());
		// The top pull is only begun here, so the emptied list is seen before the reload arrives.
		startPull(list, R.id.panicbuying_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		assertEquals(0, lv.getCount());
		// An exact 360 x 600 measure and layout makes the list lay out its emptied adapter.
		lv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 360, 600); // a list whose adapter changed unannounced throws here
		settle();
		assertEquals(2, lv.getCount());
	}

	// ---- special sale (特卖)

	@Test
	public void theSaleTabShowsTheAreasSaleAndItsPage() throws Exception {
		main = hostOnTab(R.id.rb_main_specialselling);
		assertEquals("现价:￥12.50\u2000/只", text(main, R.id.tv_afternoontea_newprice));
		assertEquals("原价:￥20.00\u2000/只", text(main, R.id.tv_afternoontea_oldprice));
		String url = shadowOf((WebView) main.findViewById(R.id.mywebview)).getLastLoadedUrl();
		// The WebView is pointed at the backend's sale page for salegoodsid 1, and page fetches
		// that HTML.
		assertEquals(backend.host + "/shop/salegoods.html?salegoodsid=1", url);
		String html = page(url);
		assertTrue(html.contains("阳澄湖大闸蟹") && html.contains("已预定2份"));
	}

	@Test
	public void theSaleBookingFormSavesAReservationWhosePaymentScreenPaysIt() {
		main = host();
		// Area 21 has a different sale, 新疆阿克苏苹果.
		app().setCurrentAreaId("21");
		click(main, R.id.rb_main_specialselling);
		JsToAndroidSalereservationActivity form = openFrom(main, R.id.tv_afternoontea_booking,
				JsToAndroidSalereservationActivity.class);
		type(form, R.id.tv_salereservation_username, "小明");
		type(form, R.id.tv_salereservation_userphonenumber, "13800000001");
		type(form, R.id.tv_salereservation_forgettext, "中午取");
		// Two plus taps from 1 give 3 portions: 3 x 8.8 = 26.4.
		click(form, R.id.iv_salereservation_jia);
		click(form, R.id.iv_salereservation_jia);
		assertEquals("3 ￥26.4", text(form, R.id.tv_salereservation_number) + " "
				+ text(form, R.id.tv_salereservation_allmoney));
		click(form, R.id.tv_salereservation_querenbooking);
		assertEquals("下单成功！", toast());
		assertTrue(form.isFinishing());
		// The saved reservation keeps the count, 26.40, orderstatus 1 and the remark.
		JSONObject r = sales().reservations("1").get(0);
		assertEquals("新疆阿克苏苹果 3 26.40 1 中午取", r.optString("goodsname") + " " + r.optString("number") + " "
				+ r.optString("money") + " " + r.optString("orderstatus") + " " + r.optString("remark"));

		SpecialSellingPaymentActivity pay = next(form, SpecialSellingPaymentActivity.class);
		assertEquals(r.optString("ssid"), text(pay, R.id.tv_orderpayment_ordernumber));
		assertEquals("新疆阿克苏苹果*3　26.40元", text(pay, R.id.tv_orderpayment_orderdetials));
		// One voucher takes 5 off: 26.40 - 5 = 21.4.
		click(pay, R.id.iv_orderpayment_item_jia);
		assertEquals("21.4", text(pay, R.id.tv_paytobusiness_balance));
		click(pay, R.id.tv_orderpayment_confirmpayment);
		// A wrong password leaves the re-enter dialog showing.
		enterPayPassword("000000");
		assertTrue(dialog().isShowing());
		click(dialog().findViewById(R.id.tv_alertdialog_payment_reinput));
		enterPayPassword("123456");
		assertEquals("支付成功！", toast());
		assertEquals("3 21.40 1", r.optString("orderstatus") + " " + r.optString("paymoney") + " "
				+ r.optString("voucher"));
		// Balance 100 - 21.4 = 78.6 and vouchers 5 - 1 = 4; 我的订单 opens with code 4.
		assertEquals("78.6 4", backend.state.user("1").optDouble("balance") + " "
				+ backend.state.user("1").optInt("vouchers"));
		assertEquals(4, next(pay, MyOrderActivity.class).getIntent().getIntExtra("code", 0));
	}

	@Test
	public void aLoggedOutConfirmOnTheSalePaymentOnlyOpensTheLogin() {
		// A one-portion reservation at 12.50 made through the API, which the helper then pays by
		// WeChat.
		String id = call("app/salereservation/saveSalereservation", "userid", "1", "salegoodsid", "1", "name", "小明",
				"phone", "13800000001", "number", "1", "money", "12.50").optString("orderid");
		confirmLoggedOutThenPayByWechat(open(SpecialSellingPaymentActivity.class, "orderid", id));
		JSONObject r = sales().reservations("1").get(0);
		assertEquals(id + " 3 3 12.50", r.optString("ssid") + " " + r.optString("orderstatus") + " "
				+ r.optString("paytype") + " " + r.optString("paymoney"));
	}

	@Test
	public void theSaleBookingFormChecksItsFields() {
		JsToAndroidSalereservationActivity form = open(JsToAndroidSalereservationActivity.class, "salegoodsid", "1",
				"price", "12.50");
		// Fields are checked in this order: name, phone present, 11 digits (a 10-digit number is
		// refused), then a nonzero count.
		click(form, R.id.tv_salereservation_querenbooking);
		assertEquals("请先输入姓名！", toast());
		type(form, R.id.tv_salereservation_username, "小明");
		click(form, R.id.tv_salereservation_querenbooking);
		assertEquals("请先输入电话号码！", toast());
		type(form, R.id.tv_salereservation_userphonenumber, "1380000000");
		click(form, R.id.tv_salereservation_querenbooking);
		assertEquals("请输入正确的11位手机号!", toast());
		type(form, R.id.tv_salereservation_userphonenumber, "13800000001");
		// Two minus taps from 1 stop at 0, with a total of ￥0.0.
		click(form, R.id.iv_salereservation_jian);
		click(form, R.id.iv_salereservation_jian);
		assertEquals("0 ￥0.0", text(form, R.id.tv_salereservation_number) + " "
				+ text(form, R.id.tv_salereservation_allmoney));
		click(form, R.id.tv_salereservation_querenbooking);
		assertEquals("请先添加数量！", toast());
		// None of the refused submits may add a reservation; user 1 holds exactly one here.
		assertEquals(1, sales().reservations("1").size());
	}

	@Test
	public void anAreaWithoutASaleShowsTheFailurePanelWhoseRetryLoadsTheFirstArea() {
		main = host();
		// Area 12 has no sale, so the tab shows the failure panel.
		app().setCurrentAreaId("12");
		click(main, R.id.rb_main_specialselling);
		assertEquals("连接服务器失败或数据加载失败！", toast());
		assertTrue(main.findViewById(R.id.layout_failure).isShown());
		assertFalse(main.findViewById(R.id.layout_afternoontea_native).isShown());
		// Retry switches to area 11 and loads its sale, hiding the panel.
		click(main, R.id.btn_homepager_faiure);
		assertEquals("11", app().getCurrentAreaId());
		assertTrue(main.findViewById(R.id.layout_afternoontea_native).isShown());
		assertFalse(main.findViewById(R.id.layout_failure).isShown());
	}

	// ---- afternoon tea (下午茶)

	@Test
	public void theTeaTabShowsTheCanteensTeaAndItsPage() throws Exception {
		main = hostOnTab(R.id.rb_main_afternoontea);
		assertEquals("价格:￥18.00", text(main, R.id.tv_afternoontea_price));
		String url = shadowOf((WebView) main.findViewById(R.id.mywebview)).getLastLoadedUrl();
		// The WebView loads the backend's tea page for afternoonteaid 1.
		assertEquals(backend.host + "/webapp/afternoontea.html?afternoonteaid=1", url);
		String html = page(url);
		assertTrue(html.contains("港式下午茶") && html.contains("第一饭堂") && html.contains("15:00-17:00"));
	}

	@Test
	public void theTeaBookingFormSavesAReservation() {
		main = hostOnTab(R.id.rb_main_afternoontea);
		JsToAndroidAfternoontea form = openFrom(main, R.id.tv_afternoontea_booking, JsToAndroidAfternoontea.class);
		// The name is checked first; with name and phone given, the reservation is saved and the
		// form closes.
		click(form, R.id.tv_js_to_android_querenbooking);
		assertEquals("请输入姓名！", toast());
		type(form, R.id.tv_js_to_android_username, "小明");
		type(form, R.id.tv_js_to_android_userphonenumber, "13800000001");
		click(form, R.id.tv_js_to_android_querenbooking);
		assertEquals("预约成功！", toast());
		assertTrue(form.isFinishing());
		JSONObject r = sales().teaReservations("1").get(0);
		assertEquals("1 小明 13800000001", r.optString("afternoonteaid") + " " + r.optString("name") + " "
				+ r.optString("phone"));
		// The entered name is kept on the app as teaname.
		assertEquals("小明", app().getTeaname());
	}

	@Test
	public void aCanteenWithoutTeaShowsTheFailurePanelAndBookingNeedsALogin() {
		main = host();
		// Canteen 2 has no tea, so the tab toasts and shows the failure panel.
		app().setCurrentFoodDeptId("2");
		click(main, R.id.rb_main_afternoontea);
		assertEquals("客官请耐心等待，小的们正在火速建设中！", toast());
		assertTrue(main.findViewById(R.id.layout_failure).isShown());

		app().setCurrentFoodDeptId("1");
		// Leaving the tab and checking it again reloads it for canteen 1.
		click(main, R.id.rb_main_homepage);
		click(main, R.id.rb_main_afternoontea);
		assertTrue(main.findViewById(R.id.layout_afternoontea_native).isShown());
		// When logged out, the booking button opens the login instead of the form.
		app().Logout();
		click(main, R.id.tv_afternoontea_booking);
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
