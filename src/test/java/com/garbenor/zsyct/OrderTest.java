/*
 * Robolectric tests of the canteen ordering flow. They cover filling the basket and settling it
 * from the 我的菜单 tab, paying an order by wallet, Alipay or WeChat, paging and refreshing the seven
 * 我的订单 tabs, order details with cancelling, and opening a food box from a scanned address. Each
 * test logs in the seed user first, then either builds activities directly or follows the intents
 * one screen starts. After each asynchronous step it calls settle so the test backend's replies
 * have arrived. Results are checked both in screen text and in the backend's order and user
 * records, which tests also edit directly to set up a state.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.activity.MyOrderActivity;
import com.garbenor.zsyct.activity.MyOrderToSaleDetailActivity;
import com.garbenor.zsyct.activity.OrderDetailsPanyingActivity;
import com.garbenor.zsyct.activity.OrderDetailsToBeTakenMealsActivity;
import com.garbenor.zsyct.activity.OrderPaymentActivity;
import com.garbenor.zsyct.activity.PersonalCenterActivity;
import com.garbenor.zsyct.activity.SnapupDishOrderPaymentActivity;
import com.garbenor.zsyct.activity.TakeFoodActivity;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.server.Json;
import com.garbenor.zsyct.server.OrderApi;
import com.garbenor.zsyct.wxapi.WXPayEntryActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class OrderTest extends AppTestBase {
	/**
	 * The logged-in user's record; payment tests read balance and vouchers from it after paying.
	 */
	private JSONObject user;

	@Before
	public void logIn() {
		user = login("13800000001");
	}

	/** A dish of the home seed as the home page puts it in the basket. */
	private void basket(String dishid, String name, String price, String num) {
		// The price goes into both price slots, so an order made from this dish has money equal to
		// oldmoney. num is the quantity: "2" for the soup gives 4.00 x 2 = 8.0.
		app().mFoodinfos.add(new Foodinfo(null, "101", "0", dishid, "/份", name, "upload/dish/" + dishid + ".jpg",
				price, price, num, "0", "家常菜", "1", "0", "单点", null, null, "2"));
	}

	private MainActivity menuTab() {
		// Starts a fresh host on 我的菜单, so the basket is read as it stands then; tests call it
		// again after changing mFoodinfos.
		return hostOnTab(R.id.rb_main_mymenu);
	}

	/** Taps 结算, and 执意下单 when the late-hour warning shows. */
	private void submit(MainActivity main) {
		click(main, R.id.tv_mymenu_settlement);
		if (sweet() != null)
			sweetCancel();
	}

	private JSONObject order(String id) {
		// The backend's own order record, so Json.put on it changes what the app loads next.
		return backend.area(OrderApi.class).order(id);
	}

	private String order(String id, String... fields) {
		// Joins the named fields with single spaces in the given order, e.g. "10.80 12.00
		// 11:30-12:00" for money, oldmoney and dinetime; a missing field adds an empty string.
		StringBuilder s = new StringBuilder();
		for (String f : fields)
			s.append(s.length() == 0 ? "" : " ").append(order(id).optString(f));
		return s.toString();
	}

	/** The list of one 我的订单 tab after it has loaded. */
	private ListView tab(MyOrderActivity orders, int i) {
		((ViewPager) orders.findViewById(R.id.viewpage_myorder_pager)).setCurrentItem(i);
		// settle lets the fragment's list request finish before its rows are read.
		settle();
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// which is how the page at index i is found.
		return (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpage_myorder_pager + ":" + i).getView()
				.findViewById(R.id.lv_tobetakenmeal);
	}

	private OrderPaymentActivity payScreen(String orderid) {
		// Built straight from an intent with the order id, so a seeded order such as "2" can be
		// paid without ordering through the basket first.
		OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class,
				new Intent(app(), OrderPaymentActivity.class).putExtra("orderid", orderid).putExtra("isjump", 1))
				.setup().get();
		settle();
		return pay;
	}

	@Test
	public void basketListsDishesAndRiceSoupWithTotalsAndQuantitiesChange() {
		basket("1", "红烧肉", "12.00", "1");
		basket("9", "老火靓汤", "4.00", "2");
		MainActivity main = menuTab();
		ListView dishes = (ListView) main.findViewById(R.id.mylistview_disheslist);
		ListView riceSoup = (ListView) main.findViewById(R.id.mylistview_rice_and_soup);
		// The seed dish goes to the dish list and the soup to the rice-and-soup list, one row
		// each.
		assertEquals(1, rows(dishes).size());
		assertTrue(rows(dishes).get(0).startsWith("红烧肉"));
		assertEquals(1, rows(riceSoup).size());
		assertTrue(rows(riceSoup).get(0).startsWith("老火靓汤"));
		// Totals are printed as Java doubles: 12.00 x 1 = 12.0 for dishes, 4.00 x 2 = 8.0 for
		// soup, 20.0 in all.
		assertEquals("12.0 8.0 20.0", text(main, R.id.tv_disheslist_dishallprice) + " "
				+ text(main, R.id.tv_disheslist_riceandsoupallprice) + " " + text(main, R.id.tv_mymenu_allprice));

		// One plus raises the dish to 2, so the dish total becomes 24.0 and the whole becomes 24.0
		// + 8.0 = 32.0.
		click(dishes.getChildAt(0).findViewById(R.id.lv_homepage_item_jia));
		assertEquals("2", text(dishes.getChildAt(0), R.id.lv_homepage_item_number));
		assertEquals("24.0 32.0", text(main, R.id.tv_disheslist_dishallprice) + " " + text(main, R.id.tv_mymenu_allprice));
		// Two minus taps take the soup from 2 to 0. That removes it from its list and from
		// mFoodinfos, and the total falls back to 24.0.
		for (int i = 0; i < 2; i++)
			click(riceSoup.getChildAt(0).findViewById(R.id.lv_homepage_item_jian));
		assertEquals(0, riceSoup.getAdapter().getCount());
		assertEquals(1, app().mFoodinfos.size());
		assertEquals("0.0 24.0", text(main, R.id.tv_disheslist_riceandsoupallprice) + " "
				+ text(main, R.id.tv_mymenu_allprice));
	}

	@Test
	public void aChosenPickUpTimeGoesWithTheSubmittedOrderToThePaymentScreen() {
		basket("1", "红烧肉", "12.00", "2");
		basket("10", "紫菜蛋花汤", "3.00", "1");
		MainActivity main = menuTab();
		GridView times = (GridView) main.findViewById(R.id.mygridview_eattime);
		// Four pick-up times are offered and the first is checked by default; checking the third
		// unchecks the first, so only one time is ever chosen.
		assertEquals(4, times.getAdapter().getCount());
		assertTrue(((CheckBox) times.getChildAt(0).findViewById(R.id.gv_mymenu_item_choicetime)).isChecked());
		click(times.getChildAt(2).findViewById(R.id.gv_mymenu_item_choicetime));
		assertFalse(((CheckBox) times.getChildAt(0).findViewById(R.id.gv_mymenu_item_choicetime)).isChecked());

		// A successful order empties the shared basket before the payment screen opens.
		submit(main);
		assertEquals("下单成功！", toast());
		assertTrue(app().mFoodinfos.isEmpty());
		OrderPaymentActivity pay = next(main, OrderPaymentActivity.class);
		String id = text(pay, R.id.tv_orderpayment_ordernumber);
		// The third slot is stored as 17:30-18:00, and money is 2 x 12.00 + 3.00 = 27.00. Status 1
		// is the unpaid state the payment tests start from.
		assertEquals("17:30-18:00 27.00 1 第一饭堂", order(id, "dinetime", "money", "status", "fooddept"));
		assertTrue(text(pay, R.id.tv_orderpayment_orderdetials).contains("红烧肉*2　12.00元"));
		// The wallet shows the seed balance 100.00 and 5 vouchers; with no voucher applied, the
		// whole 27.00 is due.
		assertEquals("100.00 5 27.00", text(pay, R.id.tv_orderpayment_balance) + " "
				+ text(pay, R.id.tv_orderpayment_vouchernumber) + " " + text(pay, R.id.tv_paytobusiness_balance));
	}

	@Test
	public void anEmptyBasketIsNotOrderedAndABookingIsPricedAtItsRule() {
		MainActivity main = menuTab();
		// With an empty basket, settlement only toasts and starts nothing.
		click(main, R.id.tv_mymenu_settlement);
		assertEquals("暂无菜品呀，请火速点餐去吧!", toast());

		// A booked dish whose current price (10.80) is below its former one (12.00). With it in
		// the basket, only two pick-up times are listed.
		app().mFoodinfos.add(new Foodinfo("", "101", "0", "1", "/份", "红烧肉", "upload/dish/1a.jpg", "10.80",
				"12.00", "1", "0", "家常菜", "1", "2", "优惠预订", "1", "1", "0"));
		main = menuTab();
		assertEquals(2, ((GridView) main.findViewById(R.id.mygridview_eattime)).getAdapter().getCount());
		click(main, R.id.tv_mymenu_settlement);
		assertEquals("下单成功！", toast());
		String id = shadowOf(main).getNextStartedActivity().getStringExtra("orderid");
		// The order keeps the booked price as money and the former price as oldmoney, and takes
		// the first listed slot.
		assertEquals("10.80 12.00 11:30-12:00", order(id, "money", "oldmoney", "dinetime"));
	}

	/** A snap-up dish (红烧肉 at 6.00) in the basket, as the snap-up list puts it there. */
	private void grab() {
		// The seed 红烧肉 again, but at 6.00 against a former 12.00, one portion.
		app().mFoodinfos.add(new Foodinfo("", "101", "2", "1", "/份", "红烧肉", "upload/dish/1a.jpg", "6.00", "12.00", "1",
				"0", "家常菜", "1", "3", "抢购", null, null, "2"));
	}

	@Test
	public void aSnapUpInTheBasketIsOrderedOnceAtItsPrice() {
		grab();
		MainActivity main = menuTab();
		click(main, R.id.tv_mymenu_settlement);
		Intent pay = shadowOf(main).getNextStartedActivity();
		// A snap-up opens its own payment screen and is stored as type snapup at the snap-up
		// price.
		assertEquals(SnapupDishOrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("snapup 6.00 12.00 1", order(pay.getStringExtra("orderid"), "type", "money", "oldmoney", "status"));

		// Settling the same snap-up a second time is refused with a toast and starts nothing.
		grab();
		main = menuTab();
		click(main, R.id.tv_mymenu_settlement);
		assertEquals("您已抢购过该菜品", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aSnapUpOrderAnsweredAfterTheHostIsGoneOpensNothingAndCrashesNothing() {
		grab();
		MainActivity main = menuTab();
		// Counted first, so the check below shows exactly one new snap-up order saved even though
		// the host is gone.
		int before = backend.area(OrderApi.class).orders("1", "snapup").size();
		// performClick is called directly so the host can be torn down while the order request is
		// still unanswered.
		main.findViewById(R.id.tv_mymenu_settlement).performClick();
		hostController.pause().stop().destroy(); // the host goes before the reply comes
		settle();
		assertEquals(before + 1, backend.area(OrderApi.class).orders("1", "snapup").size());
		// The late reply must not start the payment screen from a destroyed activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void minusOnASnapUpAtZeroTakesItOutOfTheBasketWithoutANegativeTotal() {
		// Both snap-ups start at quantity 0, one in each list. A single minus tap on each must
		// remove it rather than take it to -1.
		app().mFoodinfos.add(new Foodinfo("", "101", "2", "1", "/份", "红烧肉", "upload/dish/1a.jpg", "6.00", "12.00", "0",
				"0", "家常菜", "1", "3", "抢购", null, null, "2"));
		app().mFoodinfos.add(new Foodinfo("", "101", "3", "9", "/份", "老火靓汤", "upload/dish/9.jpg", "4.00", "4.00", "0",
				"0", "汤", "1", "3", "抢购", null, null, "2"));
		MainActivity main = menuTab();
		click(((ListView) main.findViewById(R.id.mylistview_disheslist)).getChildAt(0)
				.findViewById(R.id.lv_homepage_item_jian));
		click(((ListView) main.findViewById(R.id.mylistview_rice_and_soup)).getChildAt(0)
				.findViewById(R.id.lv_homepage_item_jian));
		assertEquals(0, app().mFoodinfos.size());
		// All three totals stay at 0.0, never negative, once the basket is empty.
		assertEquals("0.0 0.0 0.0", text(main, R.id.tv_disheslist_dishallprice) + " "
				+ text(main, R.id.tv_disheslist_riceandsoupallprice) + " " + text(main, R.id.tv_mymenu_allprice));
	}

	@Test
	public void payingFromTheWalletNeedsThePayPasswordAndMovesTheOrderToBeTaken() {
		// Seed order 2 is two 麻婆豆腐 at 6.00, 12.00 in all.
		OrderPaymentActivity pay = payScreen("2");
		assertEquals("麻婆豆腐*2　6.00元 12.00", text(pay, R.id.tv_orderpayment_orderdetials) + " "
				+ text(pay, R.id.tv_paytobusiness_balance));
		// One voucher takes 5 off: 12.00 - 5 = 7.0 to pay.
		click(pay, R.id.iv_orderpayment_item_jia);
		assertEquals("7.0", text(pay, R.id.tv_paytobusiness_balance));
		click(pay, R.id.tv_orderpayment_confirmpayment);
		// A five-digit password is refused on the device with a toast.
		enterPayPassword("12345");
		assertEquals("请输入正确的6位支付密码！", toast());
		// A wrong six-digit password brings up the re-enter dialog and leaves the order unpaid and
		// the balance at 100.0.
		enterPayPassword("111111");
		assertNotNull(dialog().findViewById(R.id.tv_alertdialog_payment_reinput));
		assertEquals("1 100.0", order("2").optString("status") + " " + user.optDouble("balance"));
		click(dialog().findViewById(R.id.tv_alertdialog_payment_reinput));
		enterPayPassword("123456");

		// The right password pays 7.0 from the wallet: balance 100 - 7 = 93.0, vouchers 5 - 1 = 4.
		// The order moves to status 3, shown as 备料中 on the to-be-taken tab beside the seed order
		// already there.
		assertEquals("支付成功！", toast());
		assertTrue(pay.isFinishing());
		MyOrderActivity orders = next(pay, MyOrderActivity.class);
		assertEquals("3 93.0 4", order("2").optString("status") + " " + user.optDouble("balance") + " "
				+ user.optInt("vouchers"));
		List<String> toTake = rows(tab(orders, 0));
		assertEquals(2, toTake.size());
		assertTrue(toTake.get(0), toTake.get(0).contains("订单号： 2 状态： 备料中 金额： 12.00元"));
	}

	@Test
	public void alipayAndWechatReachTheBillingStandInWhichAnswersUnpaid() {
		OrderPaymentActivity pay = payScreen("2");
		// layout2 selects Alipay. The request's pay info carries the order id as out_trade_no, and
		// an unpaid answer toasts a failure.
		click(pay, R.id.layout2);
		click(pay, R.id.tv_orderpayment_confirmpayment);
		assertTrue(PayTask.lastPayInfo().contains("out_trade_no=\"2\""));
		assertEquals("支付失败", toast());

		// layout4 selects WeChat. The entry activity closes itself without a pay-result broadcast,
		// so the payment screen stays open and the order stays at status 1.
		click(pay, R.id.layout4);
		click(pay, R.id.tv_orderpayment_confirmpayment);
		assertEquals("跳转微信支付成功！", toast());
		assertTrue(next(pay, WXPayEntryActivity.class).isFinishing());
		for (Intent b : shadowOf(app()).getBroadcastIntents())
			assertFalse(Contant.BROADCAST_WEIXIN_PAY_RESULT.equals(b.getAction()));
		assertFalse(pay.isFinishing());
		assertEquals("1 100.0", order("2").optString("status") + " " + user.optDouble("balance"));
	}

	@Test
	public void paidAlipayAndWechatAnswersPayTheOrderThroughTheirNotices() {
		// Queues a paid answer for the next Alipay request.
		PayTask.answerNextPaid();
		OrderPaymentActivity pay = payScreen("2");
		click(pay, R.id.iv_orderpayment_item_jia);
		click(pay, R.id.layout2);
		click(pay, R.id.tv_orderpayment_confirmpayment);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		// Alipay with one voucher pays 7.00 as paytype 1 and spends a voucher.
		assertEquals("3 1 7.00 4", order("2", "status", "paytype", "paymoney") + " " + user.optInt("vouchers"));

		// A fresh unpaid order priced 6.00, made through the API because order 2 is now paid.
		String id = call("app/dishorder/saveDishorder", "userid", "1", "dinetimeid", "1", "dishList", "7_1_6.00")
				.optString("orderid");
		WXAPIFactory.answerNextPaid();
		pay = payScreen(id);
		click(pay, R.id.layout4);
		click(pay, R.id.tv_orderpayment_confirmpayment);
		next(pay, WXPayEntryActivity.class);
		assertTrue(pay.isFinishing());
		// WeChat with no voucher pays the full 6.00 as paytype 3 and also closes the payment
		// screen.
		assertEquals("3 3 6.00", order(id, "status", "paytype", "paymoney"));
	}

	@Test
	public void theAlipayStepSendsCentsLessVouchersAsTheyAreAndARefusedStepClosesItsSpinner() {
		// Changes the backend's order record itself, so the payment screen built next loads money
		// 10.80.
		Json.put(order("2"), "money", "10.80");
		OrderPaymentActivity pay = payScreen("2");
		click(pay, R.id.iv_orderpayment_item_jia);
		click(pay, R.id.layout2);
		// Vouchers are taken away after the screen has shown them, so the backend refuses the
		// Alipay step and the spinner must close with that refusal.
		Json.put(user, "vouchers", 0); // spent meanwhile
		click(pay, R.id.tv_orderpayment_confirmpayment);
		assertEquals("订单代金券不足", toast());
		assertNull(sweet());

		Json.put(user, "vouchers", 5);
		// A failed request also toasts and closes the spinner, and the next confirm tries again.
		backend.failNext("app/dishorder/payOrder_alipay", "系统繁忙");
		click(pay, R.id.tv_orderpayment_confirmpayment);
		assertEquals("跳转失败！", toast());
		assertNull(sweet());
		click(pay, R.id.tv_orderpayment_confirmpayment);
		// The retry sends 10.80 - 5 = 5.8 as total_fee.
		assertTrue(PayTask.lastPayInfo(), PayTask.lastPayInfo().contains("total_fee=\"5.8\""));
	}

	@Test
	public void eachOfTheSevenOrderTabsListsItsOrders() {
		// A merchant payment of 30 gives tab 3 its single row; each of the other six tabs lists
		// one seed order.
		call("app/merchantpay/apply", "merchantid", "1", "userid", "1", "money", "30", "voucher", "0", "paypwd",
				"123456");
		MyOrderActivity orders = openFrom(personalCenter(), R.id.layout_personalcenter_myorder, MyOrderActivity.class);
		// The expected start of the first row on each tab, in pager order 0 to 6; every tab must
		// hold exactly one row.
		String[] first = { "订单号： 1 状态： 待取餐", "订单号： 2 状态： 待付款", "订单号： 3 状态： 已完成",
				"商家： 老王川菜馆 金额： 30.00元", "订单号： 1 状态： 已付款", "订单号： 5 状态： 待取餐", "订单号： 4 状态： 已取消" };
		for (int i = 0; i < first.length; i++) {
			List<String> l = rows(tab(orders, i));
			assertEquals("tab " + i + " " + l, 1, l.size());
			assertTrue("tab " + i + " " + l, l.get(0).contains(first[i]));
		}
	}

	/** Pulls the list's SwipyRefreshLayout up (BOTTOM) or down (TOP) and waits for the answer. */
	private void pull(ListView list, SwipyRefreshLayoutDirection d) {
		((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getParent(), "mListener")).onRefresh(d);
		settle();
	}

	private void unpaidOrders(int n) {
		// Each call adds one more unpaid order for user 1 through the backend API.
		for (int i = 0; i < n; i++)
			call("app/dishorder/saveDishorder", "userid", "1", "dinetimeid", "1", "dishList", "7_1_6.00");
	}

	@Test
	public void anEmptyPageEndsTheListAndAFailedPageIsAskedForAgain() {
		// Nine new orders plus seed order 2 make ten unpaid, which fill the first page.
		unpaidOrders(9);
		MyOrderActivity orders = openFrom(personalCenter(), R.id.layout_personalcenter_myorder, MyOrderActivity.class);
		ListView toPay = tab(orders, 1);
		assertEquals(10, toPay.getAdapter().getCount());
		// Pulling up past the full set ends with the load_full message.
		pull(toPay, SwipyRefreshLayoutDirection.BOTTOM);
		pull(toPay, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(app().getString(R.string.load_full), toast());

		// Two more orders are added, then a top pull reloads from the first page, still ten rows.
		unpaidOrders(2);
		pull(toPay, SwipyRefreshLayoutDirection.TOP);
		// The failed next page adds nothing; the following pull asks for the same page again, so
		// 12 rows show.
		backend.failNext("app/dishorder/queryDishorderList", "系统繁忙");
		pull(toPay, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(10, toPay.getAdapter().getCount());
		pull(toPay, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(12, toPay.getAdapter().getCount());
	}

	@Test
	public void anOrderDetailOpensAndCancellingEmptiesItsTab() {
		// Kept as a controller so the activity can be cycled back to the front later.
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(app(), MyOrderActivity.class).putExtra("code", 1)).setup();
		settle();
		ListView toPay = tab(c.get(), 1);
		tapRow(toPay, 0);
		OrderDetailsToBeTakenMealsActivity detail = next(c.get(), OrderDetailsToBeTakenMealsActivity.class);
		// State, canteen, portion count and total of seed order 2.
		assertEquals("待付款 第一饭堂 2份 ￥12.00", text(detail, R.id.tv_orderdetailstobetakenmeals_state) + " "
				+ text(detail, R.id.tv_orderdetailstobetakenmeals_dept) + " "
				+ text(detail, R.id.tv_orderdetailstobetakenmeals_ordernumber) + " "
				+ text(detail, R.id.tv_orderdetailstobetakenmeals_orderpayment));
		assertEquals("[麻婆豆腐 ￥6.00 x2]", rows((ListView) detail.findViewById(R.id.lv__orderdetailstobetakenmeals))
				.toString());
		assertEquals("取消订单 去支付", text(detail, R.id.tv_orderdetailstobetakenmeals_cancleorder) + " "
				+ text(detail, R.id.tv_orderdetailstobetakenmeals_gotopayment));
		// The cancel dialog is answered with sweetCancel; the order becomes status 2 and the
		// detail closes.
		click(detail, R.id.tv_orderdetailstobetakenmeals_cancleorder);
		sweetCancel();
		assertEquals("取消成功！", toast());
		assertTrue(detail.isFinishing());
		assertEquals("2", order("2").optString("status"));

		// Coming back to the front reloads the tab, which is now empty in both the adapter and the
		// child views.
		c.pause().stop().restart().start().resume();
		settle();
		assertEquals(0, toPay.getAdapter().getCount());
		assertEquals(0, toPay.getChildCount());
	}

	@Test
	public void aPaidOrderBeingPreparedIsCancelledWithARefundButOneToBeTakenIsNot() {
		// Order 2 is made paid and being prepared, with 12.00 paid, so cancelling refunds it:
		// balance 100 + 12 = 112.0.
		Json.put(order("2"), "status", "3");
		Json.put(order("2"), "paymoney", "12.00");
		OrderDetailsToBeTakenMealsActivity detail = open(OrderDetailsToBeTakenMealsActivity.class, "orderid", "2");
		assertEquals("备料中", text(detail, R.id.tv_orderdetailstobetakenmeals_state));
		click(detail, R.id.tv_orderdetailstobetakenmeals_cancleorder);
		sweetCancel();
		assertEquals("取消成功！", toast());
		assertEquals("2 112.0", order("2").optString("status") + " " + user.optDouble("balance"));
		// Seed order 1 is waiting to be taken, so its detail shows no cancel text.
		detail = open(OrderDetailsToBeTakenMealsActivity.class, "orderid", "1");
		assertEquals("", text(detail, R.id.tv_orderdetailstobetakenmeals_cancleorder));
	}

	@Test
	public void snapUpAndSaleOrderDetailsOpen() {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(app(), MyOrderActivity.class).putExtra("code", 5)).setup().get();
		settle();
		// Tab 5 holds snap-up orders and opens their own detail screen; tab 4 holds sale
		// reservations.
		tapRow(tab(orders, 5), 0);
		OrderDetailsPanyingActivity snap = next(orders, OrderDetailsPanyingActivity.class);
		assertEquals("待取餐 A05 ￥5.00", text(snap, R.id.tv_orderdetailstobetakenmeals_state) + " "
				+ text(snap, R.id.tv_orderdetailstobetakenmeals_boxid) + " "
				+ text(snap, R.id.tv_orderdetailstobetakenmeals_orderpayment));

		tapRow(tab(orders, 4), 0);
		MyOrderToSaleDetailActivity sale = next(orders, MyOrderToSaleDetailActivity.class);
		assertEquals("阳澄湖大闸蟹 2 ￥25.00 已付款", text(sale, R.id.tv_myordertosaledetail_goodsname) + " "
				+ text(sale, R.id.tv_myordertosaledetail_number) + " " + text(sale, R.id.tv_myordertosaledetail_money)
				+ " " + text(sale, R.id.tv_myordertosaledetail_state));
		// Confirming pickup of the sale toasts and closes its detail.
		click(sale, R.id.tv_myordertosaledetail_finish);
		assertEquals("确认取货成功！", toast());
		assertTrue(sale.isFinishing());
	}

	@Test
	public void aScannedBoxAddressOpensTakeFoodWhichSendsTheMessage() throws Exception {
		PersonalCenterActivity center = personalCenter();
		// The scanned text is a server address naming incubatorid 1, and the personal center opens
		// TakeFoodActivity for it.
		scan(center, URLs.SERVER_ADDRESS + "app/incubator/queryOrdertobox?incubatorid=1");
		TakeFoodActivity take = next(center, TakeFoodActivity.class);
		ListView boxes = (ListView) take.findViewById(R.id.lv_takefood);
		assertEquals(2, rows(boxes).size());
		assertEquals("订单号:1 箱号:A03 取餐", rows(boxes).get(0));
		// Opening box A03 for order 1 sets that order to status 7 and drops its row, leaving one.
		click(row(boxes, 0).findViewById(R.id.lv_takefood_item_button));
		assertEquals("已为您打开A03号餐箱，请取餐！", toast());
		assertEquals(1, rows(boxes).size());
		assertEquals("7", order("1").optString("status"));
	}
}
