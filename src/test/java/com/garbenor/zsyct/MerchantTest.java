/*
 * Exercises the 商家联盟 tab and the merchant side of the app against the backend. Users find and open
 * merchants, pay them from the wallet, through Alipay or WeChat, with vouchers; merchants log in,
 * reset or change their password with SMS codes, read their income and apply for withdrawals. Each
 * check goes through the screens and then confirms the outcome in the backend, through user JSON
 * objects, merchants() payment records or direct call() requests. Helpers chain screens:
 * allianceTab() opens the host on the tab, payScreen() reaches the pay screen of merchant 1 with a
 * bill typed in, and askCode() fetches the SMS code the backend sent.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.garbenor.zsyct.activity.ApplyForMoneyActivity;
import com.garbenor.zsyct.activity.ApplyForRecordActivity;
import com.garbenor.zsyct.activity.ApplyForRecordDetailsActivity;
import com.garbenor.zsyct.activity.BusinessCenterActivity;
import com.garbenor.zsyct.activity.BusinessLoginActivity;
import com.garbenor.zsyct.activity.BusinessUpdatePasswordActivity;
import com.garbenor.zsyct.activity.ForgetPasswordActivity;
import com.garbenor.zsyct.activity.IncomeDetailsActivity;
import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.activity.MerchantDetailsActivity;
import com.garbenor.zsyct.activity.MyOrderActivity;
import com.garbenor.zsyct.activity.PayToBusinessActivity;
import com.garbenor.zsyct.activity.PhotoViewActivity;
import com.garbenor.zsyct.server.MerchantApi;
import com.garbenor.zsyct.wxapi.WXPayEntryActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class MerchantTest extends AppTestBase {

	/** The host with the 商家联盟 tab open, the current area (which the home tab sets) being 天河区 (11). */
	private MainActivity allianceTab() {
		MainActivity main = host();
		// The area must be set before the tab is clicked, because the tab loads its merchants for
		// the current area when it opens.
		app().setCurrentAreaId("11");
		click(main, R.id.rb_main_businessalliance);
		return main;
	}

	private MerchantApi merchants() {
		return backend.area(MerchantApi.class);
	}

	@Test
	public void tabListsAreaMerchantsAndTypeAndKeywordNarrowThem() {
		MainActivity main = allianceTab();
		ListView lv = (ListView) main.findViewById(R.id.lv_businessalliance);
		// Four merchants in area 11; each row reads as name, spend per head and what the place
		// suits.
		assertEquals(4, rows(lv).size());
		assertEquals("老王川菜馆 人均: 45 元 适合:朋友聚餐", rows(lv).get(0));
		assertEquals("便民超市 人均: 0 元 适合:日常采购", rows(lv).get(2));
		assertEquals("周边美食", text(main, R.id.radio_businessalliance_surroundingfood));

		click(main, R.id.radio_businessalliance_surroundingfood);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView()
				.findViewById(R.id.lv_pupwindow_businessalliance_recreation_entertainment);
		assertEquals("[中餐, 快餐小吃]", rows(types).toString());
		// Row 1 is 快餐小吃; choosing it closes the popup and narrows the list to the one merchant of
		// that type.
		tapRow(types, 1);
		assertFalse(popup.isShowing());
		assertEquals(1, rows(lv).size());
		assertTrue(rows(lv).get(0).startsWith("小李面馆"));

		click(main, R.id.iv_businessalliance_search);
		// An empty keyword is refused with a toast before any search is sent.
		assertEquals("请选输入关键字再进行搜索！", toast());
		type(main, R.id.et_businessalliance_search, "KTV");
		click(main, R.id.iv_businessalliance_search);
		assertEquals(1, rows(lv).size());
		assertTrue(rows(lv).get(0).startsWith("欢唱KTV"));
		pull(main, R.id.businessalliance_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		// A top pull refreshes with the typed keyword still applied, so the single KTV row stays.
		assertEquals(1, rows(lv).size());
	}

	@Test
	public void merchantDetailOpensAndItsImageOpensInTheViewerAtTheTappedImage() {
		MainActivity main = allianceTab();
		tapRow((ListView) main.findViewById(R.id.lv_businessalliance), 0);
		MerchantDetailsActivity detail = next(main, MerchantDetailsActivity.class);
		assertEquals("老王川菜馆 人均消费:45元 推荐内容:水煮鱼 园区东路1号 店面",
				text(detail, R.id.tv_merchantdetail_merchantname) + " "
						+ text(detail, R.id.tv_merchandetail_everypayment) + " "
						+ text(detail, R.id.tv_merchandetail_recommendeddishes) + " "
						+ text(detail, R.id.tv_merchantdetail_merchantaddress) + " "
						+ text(detail, R.id.iv_merchantdetil_bannermerchantname));

		ViewPager pager = (ViewPager) detail.findViewById(R.id.banner_viewpager_merchantdetail);
		assertEquals(2, pager.getAdapter().getCount());
		// The second page may not be attached yet; instantiating it through the adapter yields a
		// clickable view either way.
		View second = pager.getChildCount() > 1 ? pager.getChildAt(1)
				: (View) pager.getAdapter().instantiateItem((View) pager, 1);
		second.performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the index of the tapped image and the whole image list, so it can
		// open on image 1 of 2.
		assertEquals(1, viewer.getIntExtra("position", -1));
		assertEquals(2, ((List<?>) viewer.getSerializableExtra("mBannerViewinfos")).size());
	}

	/** The pay screen of merchant 1 (老王川菜馆), opened from its detail, with the bill typed in. */
	private PayToBusinessActivity payScreen(String amount) {
		// Starts from the detail of merchant 1 and follows its order button, the same path a user
		// takes to pay.
		PayToBusinessActivity pay = openFrom(open(MerchantDetailsActivity.class, "id", "1"),
				R.id.iv_merchantdetail_ordermenu, PayToBusinessActivity.class);
		assertEquals("老王川菜馆", text(pay, R.id.tv_paytobusiness_businessname));
		type(pay, R.id.tv_paytobusiness_amounthowmatch, amount);
		return pay;
	}

	@Test
	public void payingAMerchantFromTheWalletNeedsThePayPassword() {
		JSONObject user = login("13800000001");
		PayToBusinessActivity pay = payScreen("30");
		// This user owns 5 vouchers.
		assertEquals("5", text(pay, R.id.tv_paytobusiness_vouchernumber));
		click(pay, R.id.iv_paytobusiness_item_jia);
		click(pay, R.id.iv_paytobusiness_item_jia);
		// Each voucher takes 5 off the bill: 30 − 2 × 5 = 20.0 to pay.
		assertEquals("20.0", text(pay, R.id.tv_paytobusiness_balance));

		click(pay, R.id.tv_paytobusiness_confirmpayment);
		enterPayPassword("111111");
		assertEquals("支付密码错误！", toast());
		// A wrong password leaves the password dialog up and the balance untouched at 100.
		assertTrue(dialog().isShowing());
		assertEquals(100.0, user.optDouble("balance"), 0.001);
		// Re-input clears the dialog for a second try without leaving the pay screen.
		click(dialog().findViewById(R.id.tv_alertdialog_payment_reinput));
		enterPayPassword("123456");

		assertEquals("支付成功！", toast());
		Intent orders = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// After a wallet payment the orders screen opens with code 3 and the pay screen closes.
		assertEquals(3, orders.getIntExtra("code", 0));
		assertTrue(pay.isFinishing());
		// The wallet pays only the part left after vouchers, 100 − 20 = 80, and 5 − 2 = 3 vouchers
		// remain.
		assertEquals("80.0 3", user.optDouble("balance") + " " + user.optInt("vouchers"));
		JSONObject paid = merchants().payments("1").get(0);
		// The record keeps what was paid, the full bill, the number of vouchers and paytype 0 for
		// the wallet.
		assertEquals("20.00 30.00 2 0", paid.optString("paymoney") + " " + paid.optString("money") + " "
				+ paid.optString("voucher") + " " + paid.optString("paytype"));
	}

	@Test
	public void vouchersAreLimitedToThoseOwnedAndAShortBalanceIsRefused() {
		JSONObject user = login("13800000002");
		PayToBusinessActivity pay = payScreen("30");
		click(pay, R.id.iv_paytobusiness_item_jia);
		// This user owns no vouchers, so plus is refused and the count stays 0.
		assertEquals("使用的代金券不能超过你现有的代金券！", toast());
		assertEquals("0", text(pay, R.id.tv_paytobusiness_item_vouchersnumber));
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		enterPayPassword("654321");
		assertEquals("用户余额不足！", toast());
		assertFalse(pay.isFinishing());
		// With 5 in the wallet a bill of 30 is refused: the screen stays, the balance is unchanged
		// and no payment is recorded.
		assertEquals(5.0, user.optDouble("balance"), 0.001);
		assertTrue(merchants().payments("2").isEmpty());
	}

	@Test
	public void alipayAndWechatReachTheBillingStandInsThatAnswerUnpaid() {
		JSONObject user = login("13800000001");
		PayToBusinessActivity pay = payScreen("20");
		// layout2 selects Alipay, whose pay request carries the bill of 20 as total_fee.
		click(pay, R.id.layout2);
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		assertTrue(PayTask.lastPayInfo().contains("total_fee=\"20.0\""));
		assertEquals("支付失败", toast());

		// layout4 selects WeChat; the request is sent and toasted as sent, yet no payment exists
		// until a paid answer comes back.
		click(pay, R.id.layout4);
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		assertNotNull(WXAPIFactory.lastPayReq());
		assertEquals("跳转微信支付成功！", toast());
		assertFalse(pay.isFinishing());
		assertTrue(merchants().payments("1").isEmpty());
		// Neither unpaid answer touched the wallet or the merchant's records.
		assertEquals(100.0, user.optDouble("balance"), 0.001);
	}

	@Test
	public void aPaidAlipayAnswerCreditsTheMerchantAndTakesTheVouchers() {
		JSONObject user = login("13800000001");
		// Must precede the payment so the Alipay call answers as paid.
		PayTask.answerNextPaid();
		PayToBusinessActivity pay = payScreen("20");
		click(pay, R.id.iv_paytobusiness_item_jia);
		click(pay, R.id.layout2);
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		JSONObject paid = merchants().payments("1").get(0);
		// 20 − 5 = 15.00 went through Alipay (paytype 1), while the wallet stays at 100 and one
		// voucher is spent (5 − 1 = 4).
		assertEquals("15.00 1", paid.optString("paymoney") + " " + paid.optString("paytype"));
		assertEquals("4 100.0", user.optInt("vouchers") + " " + user.optDouble("balance"));
		// income 160 + 20: 5% fee
		assertEquals("9.00", call("app/merchantinfo/queryMerchantById", "id", "1").optString("servicefeemoney"));
	}

	@Test
	public void aBareDecimalPointIsNoAmountAndCentsLessAVoucherArePaidByWechatAsTheyAre() {
		login("13800000001");
		PayToBusinessActivity pay = payScreen(".");
		click(pay, R.id.iv_paytobusiness_item_jia);
		// "." reads as no amount, and a voucher on it leaves 0 to pay rather than a negative sum.
		assertEquals("0", text(pay, R.id.tv_paytobusiness_balance));
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		// Confirming with no amount is refused before any payment method is tried.
		assertEquals("请您先输入支付金额！", toast());

		type(pay, R.id.tv_paytobusiness_amounthowmatch, "12.3");
		// The voucher chosen earlier still counts on the new bill: 12.3 − 5 = 7.3, cents kept.
		assertEquals("7.3", text(pay, R.id.tv_paytobusiness_balance));
		// Set before confirming so the WeChat answer comes back as paid and reaches the pay entry
		// screen.
		WXAPIFactory.answerNextPaid();
		click(pay, R.id.layout4);
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		next(pay, WXPayEntryActivity.class);
		assertTrue(pay.isFinishing());
		// paytype 3 marks a WeChat payment, recorded with the voucher and the cents as typed.
		JSONObject paid = merchants().payments("1").get(0);
		assertEquals("7.30 1 3", paid.optString("paymoney") + " " + paid.optString("voucher") + " "
				+ paid.optString("paytype"));
	}

	@Test
	public void merchantLoginRefusesAWrongPasswordAndOpensTheCenter() {
		BusinessLoginActivity login = openFrom(allianceTab(), R.id.tv_businessalliance_rightheadtitle,
				BusinessLoginActivity.class);
		type(login, R.id.tv_businesslogin_businessid, "8001");
		type(login, R.id.tv_businesslogin_businesspassword, "000000");
		click(login, R.id.tv_businesslogin_login);
		// A wrong password keeps the login screen open and shows only a toast.
		assertEquals("商家密码错误！", toast());
		assertFalse(login.isFinishing());

		type(login, R.id.tv_businesslogin_businesspassword, "123456");
		click(login, R.id.tv_businesslogin_login);
		assertEquals("登录成功！", toast());
		BusinessCenterActivity center = next(login, BusinessCenterActivity.class);
		assertEquals("1 老王川菜馆", text(center, R.id.tv_businesscenter_businessid) + " "
				+ text(center, R.id.tv_businesscenter_businessname));
		// income 160, 5% fee, 50 paid out
		assertEquals("￥8.00 平台服务费:(总收入的5%) ￥102.00 102.00", text(center, R.id.tv_businesscenter_tip) + " "
				+ text(center, R.id.tv_businesscenter_servicefee) + " "
				+ text(center, R.id.tv_businesscenter_balanceproposed) + " "
				+ text(center, R.id.tv_businesscenter_businesstobepresent));
		// The merchant account number typed at login is what the application object keeps.
		assertEquals("8001", app().getBusinessname());
	}

	private String askCode(Activity a, int phoneId, int buttonId, String phone, String codetype) {
		type(a, phoneId, phone);
		// The code button must be enabled for a valid phone before it is clicked, or the request
		// never leaves.
		assertTrue(a.findViewById(buttonId).isEnabled());
		click(a, buttonId);
		assertEquals("验证码获取成功！请注意查收！", toast());
		// codetype tells the backend which use the code was sent for; the reset uses "6" and the
		// change uses "5".
		return backend.smsCode(phone, codetype);
	}

	private boolean canLogin(String password) {
		// Asks the backend directly, so the check does not depend on the login screen; code "0"
		// means the password was accepted.
		return call("app/merchantinfo/merchantLogin", "merchant", "8001", "merchantpwd", password).optString("code")
				.equals("0");
	}

	@Test
	public void aForgottenMerchantPasswordIsResetWithAnSmsCode() {
		ForgetPasswordActivity reset = openFrom(open(BusinessLoginActivity.class),
				R.id.tv_businesslogin_forgetpassword, ForgetPasswordActivity.class);
		String code = askCode(reset, R.id.et_forgetpassword_inputphonenumber, R.id.tv_forgetpassword_yanzhengma,
				"13900000001", "6");
		type(reset, R.id.et_forgetpassword_inputpassword, "654321");
		type(reset, R.id.et_forgetpassword_surepassword, "654321");
		// Changing the first digit (1 to 2, anything else to 1) always gives a code that differs
		// from the real one.
		type(reset, R.id.et_forgetpassword_inputyanzhengma, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		click(reset, R.id.tv_forgetpasword_sureupdatepassword);
		assertEquals("修改失败！", toast());
		// A wrong code changes nothing: the old password still holds and the new one is refused.
		assertFalse(canLogin("654321"));

		type(reset, R.id.et_forgetpassword_inputyanzhengma, code);
		click(reset, R.id.tv_forgetpasword_sureupdatepassword);
		assertEquals("修改成功！", toast());
		assertTrue(reset.isFinishing());
		assertTrue(canLogin("654321"));
	}

	@Test
	public void theMerchantChangesItsPasswordWithACodeSentToItsOwnPhone() {
		BusinessUpdatePasswordActivity change = openFrom(open(BusinessCenterActivity.class, "merchantid", "1"),
				R.id.layout_businesscenter_updatepassword, BusinessUpdatePasswordActivity.class);
		String code = askCode(change, R.id.et_businessupdatepassword_inputphonenumber,
				R.id.tv_businessupdatepassword_yanzhengma, "13900000002", "5");
		type(change, R.id.et_businessupdatepassword_inputyanzhengma, code);
		type(change, R.id.et_businessupdatepassword_inputpassword, "abc123");
		type(change, R.id.et_businessupdatepassword_surepassword, "abc123");
		click(change, R.id.tv_businessupdatepassword_sureupdatepassword);
		// A valid code for a phone that is not the merchant's contact number is still refused.
		assertEquals("该手机号不是商家的联系电话", toast());

		code = askCode(change, R.id.et_businessupdatepassword_inputphonenumber,
				R.id.tv_businessupdatepassword_yanzhengma, "13900000001", "5");
		// The new passwords typed before stay in their fields, so only the fresh code is entered.
		type(change, R.id.et_businessupdatepassword_inputyanzhengma, code);
		click(change, R.id.tv_businessupdatepassword_sureupdatepassword);
		assertEquals("修改成功！", toast());
		assertTrue(change.isFinishing());
		assertTrue(canLogin("abc123"));
	}

	@Test
	public void aCodeAskedForAPhoneEditedDuringTheCountdownIsRefusedWithoutAStuckDialog() {
		BusinessUpdatePasswordActivity change = open(BusinessUpdatePasswordActivity.class, "merchantid", "1");
		// Each pair is a phone to type after the code was sent and the toast expected once the
		// countdown has run out.
		for (String[] c : new String[][] { { "", "手机号不能为空!" }, { "1390000000", "请输入正确的11位手机号!" } }) {
			askCode(change, R.id.et_businessupdatepassword_inputphonenumber,
					R.id.tv_businessupdatepassword_yanzhengma, "13900000001", "5");
			type(change, R.id.et_businessupdatepassword_inputphonenumber, c[0]);
			// 61 seconds run the countdown out, which is what makes the code button enabled again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertTrue(change.findViewById(R.id.tv_businessupdatepassword_yanzhengma).isEnabled());
			click(change, R.id.tv_businessupdatepassword_yanzhengma);
			assertEquals(c[1], toast());
			// Validation refuses the edited phone with a toast alone, leaving no dialog on screen.
			assertNull(sweet());
		}
	}

	@Test
	public void incomeDetailsListAPaymentMadeInTheAppAndSearchByPhone() {
		login("13800000001");
		PayToBusinessActivity pay = payScreen("30");
		click(pay, R.id.tv_paytobusiness_confirmpayment);
		enterPayPassword("123456");
		assertEquals("支付成功！", toast());
		IncomeDetailsActivity income = openFrom(open(BusinessCenterActivity.class, "merchantid", "1"),
				R.id.tv_businesscenter_businessdetail, IncomeDetailsActivity.class);
		ListView lv = (ListView) income.findViewById(R.id.lv_incomedetails);
		// The payment just made shows first, above the two the merchant already had.
		assertEquals(3, rows(lv).size());
		assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("用户 13800000001 向你支付了30.00元 20"));

		type(income, R.id.et_incomedetails_search, "13800000003");
		click(income, R.id.iv_incomedetails_search);
		// A phone search keeps only that user's payments.
		assertEquals(1, rows(lv).size());
		assertEquals("用户 13800000003 向你支付了60.00元 2026-11-20 12:30:00", rows(lv).get(0));
	}

	@Test
	public void incomeDetailsLoadTheNextPageAfterAFailedLoadMore() {
		// Nine wallet payments of 1 on top of the two existing ones make 11 entries, one more than
		// a first page of 10.
		for (int i = 0; i < 9; i++)
			assertEquals("0", call("app/merchantpay/apply", "merchantid", "1", "userid", "1", "money", "1", "paypwd",
					"123456").optString("code"));
		IncomeDetailsActivity income = open(IncomeDetailsActivity.class, "merchantid", "1");
		ListView lv = (ListView) income.findViewById(R.id.lv_incomedetails);
		assertEquals(10, rows(lv).size());
		backend.failNext("app/merchantconsumption/queryMerchantconsumptionList", "服务器繁忙");
		pull(income, R.id.incomedetails_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		// The failed page leaves the ten rows in place instead of clearing or repeating them.
		assertEquals(10, rows(lv).size());
		pull(income, R.id.incomedetails_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		// The page after a failure is still page 2, so the eleventh entry is appended.
		assertEquals(11, rows(lv).size());
	}

	@Test
	public void aWithdrawalApplicationAppearsInTheRecordsWithItsDetail() {
		BusinessCenterActivity center = open(BusinessCenterActivity.class, "merchantid", "1");
		ApplyForMoneyActivity apply = openFrom(center, R.id.layout_businesscenter_applyfor, ApplyForMoneyActivity.class);
		// The form is filled in from the merchant's bank details, and the amount offered is the
		// whole 102.0 left to withdraw.
		assertEquals("工商银行 王大明 6222000000001001 102.0", text(apply, R.id.tv_applyformoney_openanaccount) + " "
				+ text(apply, R.id.tv_applyformoney_openanaccountname) + " "
				+ text(apply, R.id.tv_applyformoney_openanaccountnumber) + " "
				+ text(apply, R.id.tv_applyformoney_moneyamount));
		click(apply, R.id.tv_applyformoney_submitapplication);
		assertEquals("申请提现成功!等待平台确认！", toast());
		// Result code 4 is what the application screen returns to the center on success.
		assertEquals(4, shadowOf(apply).getResultCode());
		back(apply, center);
		// The amount left to withdraw drops to 0.0 while the proposed balance still shows 102.00.
		assertEquals("0.0 ￥102.00", text(center, R.id.tv_businesscenter_businesstobepresent) + " "
				+ text(center, R.id.tv_businesscenter_balanceproposed));

		ApplyForRecordActivity records = openFrom(center, R.id.layout_businesscenter_applyforrecord,
				ApplyForRecordActivity.class);
		ListView lv = (ListView) records.findViewById(R.id.lv_applyforrecord);
		assertEquals(1, rows(lv).size());
		assertTrue(rows(lv).get(0).endsWith(" 102.00"));
		tapRow(lv, 0);
		ApplyForRecordDetailsActivity detail = next(records, ApplyForRecordDetailsActivity.class);
		assertEquals("13900000001 102.00 工商银行 王大明 已处理",
				text(detail, R.id.tv_applyforrecorddetail_withdrawalsphone) + " "
						+ text(detail, R.id.tv_applyforrecorddetail_withdrawalsamount) + " "
						+ text(detail, R.id.tv_applyforrecorddetail_withdrawalsopenbank) + " "
						+ text(detail, R.id.tv_applyforrecorddetail_withdrawalsopenbankname) + " "
						+ text(detail, R.id.tv_applyforrecorddetail_withdrawalsstate));

		apply = openFrom(center, R.id.layout_businesscenter_applyfor, ApplyForMoneyActivity.class);
		click(apply, R.id.tv_applyformoney_submitapplication);
		// With nothing left to withdraw a second application is refused.
		assertEquals("你的待提现金额不能进行申请提现！", toast());
	}

	@Test
	public void refreshingTheRecordsDropsRowsThatLeftTheTab() {
		assertEquals("0", call("app/merchantwithdrawallog/apply", "merchantid", "1", "money", "10").optString("code"));
		ApplyForRecordActivity records = open(ApplyForRecordActivity.class, "merchantid", "1");
		ListView lv = (ListView) records.findViewById(R.id.lv_applyforrecord);
		assertEquals(1, rows(lv).size());
		String mwid = call("app/merchantwithdrawallog/querylogBylStatusList", "merchantid", "1", "status", "0")
				.optJSONArray("viewlist").optJSONObject(0).optString("mwid");
		// Paying out moves the application to the paid tab, so the pending tab should lose it on
		// refresh.
		assertTrue(merchants().payOut(mwid));
		pull(records, R.id.applyforrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		// A top refresh replaces the rows instead of merging, so the paid-out row disappears.
		assertEquals(0, rows(lv).size());
		click(records, R.id.radio_applyforrecord_havapayment);
		pull(records, R.id.applyforrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		// The paid tab holds this payout, listed first, and the earlier payout of 50.00.
		assertEquals(2, rows(lv).size());
		assertTrue(rows(lv).get(0).endsWith(" 10.00"));
	}

	@Test
	public void recordsPagingSurvivesFailedAnswersAndATabSwitchDuringALoad() {
		for (int i = 0; i < 11; i++)
			assertEquals("0", call("app/merchantwithdrawallog/apply", "merchantid", "1", "money", "1").optString("code"));
		ApplyForRecordActivity records = open(ApplyForRecordActivity.class, "merchantid", "1");
		ListView lv = (ListView) records.findViewById(R.id.lv_applyforrecord);
		assertEquals(10, rows(lv).size());
		backend.failNext("app/merchantwithdrawallog/querylogBylStatusList", "服务器繁忙");
		// Both the failed top refresh and the failed bottom load must leave the first ten rows as
		// they were.
		pull(records, R.id.applyforrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		backend.failNext("app/merchantwithdrawallog/querylogBylStatusList", "服务器繁忙");
		pull(records, R.id.applyforrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(10, rows(lv).size());

		// the next page arrives while the other tab is chosen
		startPull(records, R.id.applyforrecord_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		// The tab switch happens while the page requested by startPull is still unanswered.
		click(records, R.id.radio_applyforrecord_havapayment);
		// The late page is not shown in the paid tab, which holds only its own row.
		assertEquals(1, rows(lv).size());
		assertTrue(rows(lv).get(0).endsWith(" 50.00"));
		click(records, R.id.radio_applyforrecord_havemake);
		// The page still lands in the tab that asked for it, which now shows all 11 applications.
		assertEquals(11, rows(lv).size());
	}
}
