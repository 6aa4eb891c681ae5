/*
 * Drives the wallet screens of a logged-in user under Robolectric and checks what they show and
 * what the backend then holds. Each test logs in first and keeps the user record that login
 * returns. Balance, refundbalance and vouchers are read from that record after acting, so those
 * asserts rely on it following the backend. Screens are reached as a user would reach them:
 * personal center, then wallet, then a record or refund page. Payment outcomes come from the
 * PayTask and WXAPIFactory hooks, and backend.failNext makes the next call to an endpoint fail so
 * paging after an error can be checked.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.garbenor.zsyct.activity.ConsumptionRecordActivity;
import com.garbenor.zsyct.activity.MerchantDetailsActivity;
import com.garbenor.zsyct.activity.MyWalletActivity;
import com.garbenor.zsyct.activity.PayToBusinessActivity;
import com.garbenor.zsyct.activity.RechargeRecordActivity;
import com.garbenor.zsyct.activity.RefundActivity;
import com.garbenor.zsyct.activity.RefundRecordActivity;
import com.garbenor.zsyct.activity.RefundRecordDetailsActivity;
import com.garbenor.zsyct.server.WalletApi;
import com.garbenor.zsyct.wxapi.WXPayEntryActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The wallet: balance and rules, top-ups by Alipay/WeChat, recharge and consumption records, refunds. */
public class WalletTest extends AppTestBase {
	private JSONObject user;

	@Before
	public void logIn() {
		user = login("13800000001");
	}

	/**
	 * Each call starts again from the personal center's wallet row, the same path a user taps.
	 */
	private MyWalletActivity openWallet() {
		return openFrom(personalCenter(), R.id.layout_personalcenter_mywallet, MyWalletActivity.class);
	}

	private <T extends Activity> T openFromWallet(int id, Class<T> c) {
		return openFrom(openWallet(), id, c);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * optDouble gives NaN for a missing field, which would fail every balance equality below.
	 */
	private double balance() {
		return user.optDouble("balance");
	}

	@Test
	public void walletShowsBalanceVouchersAndRules() {
		MyWalletActivity w = openWallet();
		// Seed values are 100.00 total, 50.00 refundable and 5 vouchers.
		assertEquals("100.00 50.00 5", text(w, R.id.tv_mywallet_amountmoney) + " "
				+ text(w, R.id.tv_mywallet_accountbalance) + " " + text(w, R.id.tv_mywallet_vouchernumber));
		ListView rules = list(w, R.id.lv_mywallet_chragerule);
		assertEquals(3, rules.getAdapter().getCount());
		// Row 1 is the second of three recharge rules: 200 with 5 vouchers.
		assertEquals("200元 5", text(rules.getChildAt(1), R.id.lv_mywallet_item_chongzhinumber) + " "
				+ text(rules.getChildAt(1), R.id.lv_mywallet_item_returnvonchar));
	}

	@Test
	public void rechargeByRuleWithAlipayReachesBillingWhichAnswersUnpaid() {
		MyWalletActivity w = openWallet();
		click(list(w, R.id.lv_mywallet_chragerule).getChildAt(1));
		assertEquals(View.VISIBLE, list(w, R.id.lv_mywallet_chragerule).getChildAt(1)
				.findViewById(R.id.lv_mywallet_item_checkbox).getVisibility());
		click(w, R.id.iv_mywallet_recharge);
		// The hook returns the order string handed to pay(). The chosen rule's 200 becomes
		// total_fee, and the order number starts with CZ.
		String info = PayTask.lastPayInfo();
		assertTrue(info, info.contains("total_fee=\"200\"") && info.contains("out_trade_no=\"CZ"));
		// Without answerNextPaid the stub answers unpaid, so the wallet reports failure, stays
		// open and keeps the balance at 100.
		assertEquals("支付失败", toast());
		assertFalse(w.isFinishing());
		assertEquals(100.0, balance(), 0.001);
	}

	@Test
	public void paidAlipayTopUpCreditsWalletAndShowsInRecords() {
		PayTask.answerNextPaid();
		MyWalletActivity w = openWallet();
		type(w, R.id.et_mywallet_chongzhinumber, "150");
		click(w, R.id.iv_mywallet_recharge);
		assertEquals("支付成功", toast());
		assertTrue(w.isFinishing());
		// The top-up of 150 adds to both amounts, 100 + 150 = 250 and 50 + 150 = 200, and raises
		// vouchers from 5 to 7.
		assertEquals("250.0 200.0 7", balance() + " " + user.optDouble("refundbalance") + " " + user.optInt("vouchers"));
		RechargeRecordActivity r = openFromWallet(R.id.layout_mywallet_rechargerecord, RechargeRecordActivity.class);
		assertEquals("150.00", text(list(r, R.id.lv_recharge).getChildAt(0), R.id.lv_recharge_item_money));
	}

	@Test
	public void weChatTopUpCreditsOnlyWhenPaid() {
		MyWalletActivity w = openWallet();
		// Selecting layout7 moves the visible checkbox from checkbox2 to checkbox4, and the
		// recharge below then goes through WXAPIFactory rather than PayTask.
		click(w, R.id.layout7);
		assertEquals(View.VISIBLE, w.findViewById(R.id.cb_mywalletpay_checkbox4).getVisibility());
		assertEquals(View.INVISIBLE, w.findViewById(R.id.cb_mywalletpay_checkbox2).getVisibility());
		type(w, R.id.et_mywallet_chongzhinumber, "300");
		click(w, R.id.iv_mywallet_recharge);
		assertEquals("跳转微信支付成功！", toast());
		assertNotNull(WXAPIFactory.lastPayReq());
		next(w, WXPayEntryActivity.class); // WeChat answers: cancelled
		assertFalse(w.isFinishing());
		assertEquals(100.0, balance(), 0.001);

		WXAPIFactory.answerNextPaid();
		// The typed 300 is still in the field, so the second attempt pays the same amount.
		click(w, R.id.iv_mywallet_recharge);
		next(w, WXPayEntryActivity.class);
		assertTrue(w.isFinishing());
		// 300 paid gives 100 + 300 = 400, and vouchers rise from 5 to 10.
		assertEquals("400.0 10", balance() + " " + user.optInt("vouchers"));
	}

	@Test
	public void rechargeNeedsAnAmountOfAtLeast100() {
		MyWalletActivity w = openWallet();
		click(w, R.id.iv_mywallet_recharge);
		assertEquals("请先选择充值金额或者输入充值金额！", toast());
		type(w, R.id.et_mywallet_chongzhinumber, "99");
		click(w, R.id.iv_mywallet_recharge);
		assertEquals("本次充值金额不得低于100元！请重新输入！", toast());
		// A null order string shows that neither rejected amount reached PayTask.
		assertNull(PayTask.lastPayInfo());
	}

	@Test
	public void rechargeRecordsPageUpToTheEnd() {
		RechargeRecordActivity r = openFromWallet(R.id.layout_mywallet_rechargerecord, RechargeRecordActivity.class);
		ListView lv = list(r, R.id.lv_recharge);
		// A page holds ten rows, so the eleven records fill page one and leave one for page two.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("2026-11-11 12:00:00 2", text(lv.getChildAt(0), R.id.lv_recharge_item_date) + " "
				+ text(lv.getChildAt(0), R.id.lv_recharge_item_voucher));
		backend.failNext("app/topuplog/queryLogByUser", "系统繁忙"); // a failed pull leaves page 2 to the next
		pull(r, R.id.recharge_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(10, lv.getAdapter().getCount());
		pull(r, R.id.recharge_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(11, lv.getAdapter().getCount());
		// With all eleven shown, another bottom pull ends in the all-loaded toast instead of new
		// rows.
		pull(r, R.id.recharge_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals("已加载全部", toast());
		// A top pull reloads page one and replaces the list, so eleven rows drop back to ten.
		pull(r, R.id.recharge_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void consumptionRecordsListWalletPaymentsWithPaging() {
		for (int i = 0; i < 8; i++) // earlier meals, with the two of the seed: ten records
			assertNull(backend.state.payFromWallet("1", "123456", 1, "早餐"));
		MerchantDetailsActivity m = open(MerchantDetailsActivity.class, "id", "1");
		PayToBusinessActivity pay = openFrom(m, R.id.iv_merchantdetail_ordermenu, PayToBusinessActivity.class);
		type(pay, R.id.tv_paytobusiness_amounthowmatch, "30");
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		// The merchant payment of 30 becomes the eleventh record and, as the newest, heads page
		// one with no voucher.
		enterPayPassword("123456");
		assertEquals("支付成功！", toast());

		ConsumptionRecordActivity c = openFromWallet(R.id.layout_mywallet_consumption, ConsumptionRecordActivity.class);
		ListView lv = list(c, R.id.lv_consumptionrecord);
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("30.00 0", text(lv.getChildAt(0), R.id.lv_consumptionrecord_item_costnumber) + " "
				+ text(lv.getChildAt(0), R.id.lv_consumptionrecord_item_voucher));
		backend.failNext("app/userconsumption/queryLogByUser", "系统繁忙"); // a failed pull leaves page 2 to the next
		pull(c, R.id.consumptionrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(10, lv.getAdapter().getCount());
		pull(c, R.id.consumptionrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(11, lv.getAdapter().getCount());
		// Row 10, the only row of page two, is the 12.50 record.
		assertEquals("12.50", text(row(lv, 10), R.id.lv_consumptionrecord_item_costnumber));
	}

	@Test
	public void refundApplicationHoldsTheAmountBack() {
		MyWalletActivity w = openWallet();
		RefundActivity r = openFrom(w, R.id.layout_mywallet_accountbalance, RefundActivity.class);
		// The account shows as the login phone with its middle four digits masked.
		assertEquals("138****0001", text(r, R.id.tv_refund_name));
		type(r, R.id.tv_refund_amountnumber, "30");
		type(r, R.id.tv_refund_choicebank, "中国银行");
		type(r, R.id.tv_refund_openbankname, "张三");
		type(r, R.id.tv_refund_openbanknumber, "6222000011112222");
		type(r, R.id.tv_refund_sureopenbanknumber, "6222000011112223");
		click(r, R.id.iv_refund_surerefund);
		// The card number and its confirmation differ in the last digit, so the form stops before
		// applying.
		assertEquals("两次输入的银行卡号不一样！", toast());
		type(r, R.id.tv_refund_sureopenbanknumber, "6222000011112222");
		click(r, R.id.iv_refund_surerefund);
		assertEquals("退款审核中，需2-3个工作日，请耐心等待", toast());
		// The form closes with result code 2 before the wallet is shown again.
		assertEquals(2, shadowOf(r).getResultCode());
		// The 30 is held back from both amounts: 50 − 30 = 20 refundable and 100 − 30 = 70 total.
		assertEquals("20.0 70.0", user.optDouble("refundbalance") + " " + balance());
		back(r, w);
		assertEquals("20.00", text(w, R.id.tv_mywallet_accountbalance));
	}

	@Test
	public void refundFormChecksEveryFieldAndTheRefundableAmount() {
		RefundActivity r = openFromWallet(R.id.layout_mywallet_accountbalance, RefundActivity.class);
		int[] ids = { R.id.tv_refund_amountnumber, R.id.tv_refund_choicebank, R.id.tv_refund_openbankname,
				R.id.tv_refund_openbanknumber, R.id.tv_refund_sureopenbanknumber };
		String[] empty = { "退款金额不能为空！", "开户银行名称不能为空！", "姓名不能为空！以免退款错误！", "银行卡号不能为空！",
				"确认银行卡号不能为空！" };
		String[] values = { "60", "工商银行", "李四", "6222", "6222" };
		// Fields are filled one at a time in form order, so each click finds exactly the next
		// field empty and the toasts check the order of the checks.
		for (int i = 0; i < ids.length; i++) {
			click(r, R.id.iv_refund_surerefund);
			assertEquals(empty[i], toast());
			type(r, ids[i], values[i]);
		}
		// 60 is over the 50 refundable, so the last check refuses even though both card numbers
		// match.
		click(r, R.id.iv_refund_surerefund);
		assertEquals("输入金额大于可退款额，老板不准我退款呢，亲！重新核对一下吧", toast());
		assertFalse(r.isFinishing());
		assertEquals(50.0, user.optDouble("refundbalance"), 0.001);
	}

	@Test
	public void refundRecordsListByStatusAndOpenTheirDetail() {
		RefundRecordActivity r = openFromWallet(R.id.layout_mywallet_refundrecord, RefundRecordActivity.class);
		ListView lv = list(r, R.id.lv_refundrecord);
		// The opening tab lists refunds under review, and the seed has one.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("您于2026-11-20 09:30:00申请退款30.00元", text(lv.getChildAt(0), R.id.lv_refundrecord_item_content));
		// Switching tabs reloads the same ListView with rejected refunds.
		click(r, R.id.radio_refundrecord_reject);
		assertEquals("您于2026-11-15 10:00:00被驳回退款50.00元", text(lv.getChildAt(0), R.id.lv_refundrecord_item_content));
		tapRow(lv, 0);
		RefundRecordDetailsActivity d = next(r, RefundRecordDetailsActivity.class);
		assertEquals("13800000001 50.00元 中国银行 张三 6222000000000004 驳回退款",
				text(d, R.id.tv_refundrecorddetail_phonenumber) + " " + text(d, R.id.tv_refundrecorddetail_refundmoney)
						+ " " + text(d, R.id.tv_refundrecorddetail_openbank) + " "
						+ text(d, R.id.tv_refundrecorddetail_openbankname) + " "
						+ text(d, R.id.tv_refundrecorddetail_banknumber) + " "
						+ text(d, R.id.tv_refundrecorddetail_refundstate));
		// The header's right title leads to a new refund form.
		openFrom(r, R.id.tv_refundrecord_rightheadtitle, RefundActivity.class);
	}

	@Test
	public void refundRecordsPullAgainAfterAFailedRefreshOrLoadMore() {
		for (int i = 0; i < 10; i++) // with the one of the seed: eleven under review
			assertEquals("0", call("app/refundlog/apply", "userid", "1", "refundmoney", "1", "bankname", "中国银行",
					"bankusername", "张三", "banknumber", "6222000011112222").optString("code"));
		RefundRecordActivity r = openFromWallet(R.id.layout_mywallet_refundrecord, RefundRecordActivity.class);
		ListView lv = list(r, R.id.lv_refundrecord);
		// Eleven refunds under review fill a page of ten, leaving one for page two.
		assertEquals(10, lv.getCount());
		backend.failNext("app/refundlog/queryLogByUser", "系统繁忙");
		pull(r, R.id.refundrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		backend.failNext("app/refundlog/queryLogByUser", "系统繁忙");
		// Neither failed pull moved the paging, so the next bottom pull still fetches page two and
		// shows all eleven.
		pull(r, R.id.refundrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		pull(r, R.id.refundrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(11, lv.getCount());
	}

	@Test
	public void pullDownOnATabThatEmptiedClearsTheList() {
		RefundRecordActivity r = openFromWallet(R.id.layout_mywallet_refundrecord, RefundRecordActivity.class);
		ListView lv = list(r, R.id.lv_refundrecord);
		assertEquals(1, lv.getCount());
		assertTrue(backend.area(WalletApi.class).review("4", "1")); // the canteen refunded it meanwhile
		// Page one now comes back empty, and the list must drop its old row rather than keep it.
		pull(r, R.id.refundrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		assertEquals(0, lv.getCount());
		click(r, R.id.radio_refundrecord_haverefund);
		// The refunded tab's two rows include the record just reviewed.
		assertEquals(2, lv.getCount());
	}
}
