/*
 * Drives the account screens end to end against the test backend. Each test starts as a guest or
 * logs in a seed user, then taps and types through the activities with the AppTestBase helpers. It
 * checks both the toast shown and the user record the backend stored, so a change must reach the
 * server as well as the screen. Screens started for a result are built from the peeked intent, and
 * their result is handed back with back(). That is why forResult sits next to openFrom.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbenor.zsyct.activity.AboutUsActivity;
import com.garbenor.zsyct.activity.AccountSecurityActivity;
import com.garbenor.zsyct.activity.AlterPaymentPasswordActivity;
import com.garbenor.zsyct.activity.AlterPersonalDataNicknameActivity;
import com.garbenor.zsyct.activity.AlterPhoneNumber2Activity;
import com.garbenor.zsyct.activity.DisheDetailActivity;
import com.garbenor.zsyct.activity.FeedbackActivity;
import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.activity.MessageCenterActivity;
import com.garbenor.zsyct.activity.MessageDetailActivity;
import com.garbenor.zsyct.activity.MyPersonalDataActivity;
import com.garbenor.zsyct.activity.MyPointActivity;
import com.garbenor.zsyct.activity.MyPointExchangeActivity;
import com.garbenor.zsyct.activity.PersonalCenterActivity;
import com.garbenor.zsyct.activity.RegisterActivity;
import com.garbenor.zsyct.activity.RegisterAndLoginActivity;
import com.garbenor.zsyct.activity.RockShakeActivity;
import com.garbenor.zsyct.activity.UserForgetPasswordActivity;
import com.garbenor.zsyct.activity.UserLoginActivity;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.server.AccountApi;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** Accounts and the personal center, started from the home header (游客 / 我的). */
public class AccountTest extends AppTestBase {
	/**
	 * No seed user has this number, so registering with it succeeds. The same number also serves
	 * as the new number when a phone is changed, and asking for a reset code for it fails.
	 */
	private static final String NEW_PHONE = "13800000009";

	/** The login screen, opened from the home header by a guest. */
	private UserLoginActivity loginScreen(MainActivity m) {
		// Only a guest reaches the login screen this way; once logged in, the same header opens
		// the personal center.
		return openFrom(m, R.id.tv_homepage_rightheadtitle, UserLoginActivity.class);
	}

	private PersonalCenterActivity center() {
		// The login must happen before personalCenter() builds the host, so the header already
		// reads 我的 when it is tapped.
		login("13800000001");
		return personalCenter();
	}

	/** The screen from started for a result, set up and loaded. */
	private <T extends Activity> T forResult(Activity from, int id, Class<T> c) {
		click(from, id);
		// peekNextStartedActivityForResult leaves the intent queued. back() can then take the same
		// intent with getNextStartedActivityForResult and deliver the result to the matching
		// request.
		T a = Robolectric.buildActivity(c, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
		settle();
		return a;
	}

	/** Confirms the choice of the open canteen wheels. */
	private void pickCanteen() {
		// The canteen picker is a popup window, found as the latest one the app showed. Its sure
		// button is tapped even when no canteen is listed, which is how tests reach the
		// choose-a-canteen toast.
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		click(w.getContentView().findViewById(R.id.tv_mypersonaldata_sure));
	}

	private JSONObject user(String phone) {
		return backend.state.userByPhone(phone);
	}

	/** A code that is not the one sent. */
	private static String wrong(String code) {
		// Any code other than the sent one. For example, a sent 000000 gives 111111 and any other
		// code gives 000000, so the wrong-code case never matches by chance.
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void guestLogsInFromTheHeader() {
		MainActivity m = host();
		UserLoginActivity l = loginScreen(m);
		// The empty phone is reported before the password. A wrong password then reaches the
		// backend and leaves the app logged out.
		click(l, R.id.tv_userlogin_login);
		assertEquals("手机号不能为空!", toast());
		type(l, R.id.tv_userlogin_userphonenumber, "13800000001");
		click(l, R.id.tv_userlogin_login);
		assertEquals("密码不能为空!", toast());
		type(l, R.id.tv_userlogin_userpassword, "654321");
		click(l, R.id.tv_userlogin_login);
		assertEquals("登录失败！请仔细检查您的电话号码和密码！", toast());
		assertFalse(app().isLogin());

		type(l, R.id.tv_userlogin_userpassword, "123456");
		click(l, R.id.tv_userlogin_login);
		assertEquals("登录成功！", toast());
		assertTrue(l.isFinishing());
		// The first seed user has uid 1. The header switching to 我的 shows that the host picked up
		// the login after the login screen closed.
		assertEquals(1, app().getLoginUid());
		assertEquals("我的", text(m, R.id.tv_homepage_rightheadtitle));
		openFrom(m, R.id.tv_homepage_rightheadtitle, PersonalCenterActivity.class);
	}

	@Test
	public void newUserRegistersWithAnSmsCodeAndIsLoggedIn() {
		UserLoginActivity l = loginScreen(host());
		RegisterActivity r = openFrom(l, R.id.tv_userlogin_newzhuce, RegisterActivity.class);
		type(r, R.id.et_register_inputphonenumber, "13800000001");
		// A registered number is refused before any code is sent.
		click(r, R.id.tv_register_yanzhengma);
		assertEquals("该手机号已注册", toast());

		type(r, R.id.et_register_inputphonenumber, NEW_PHONE);
		assertTrue(r.findViewById(R.id.tv_register_yanzhengma).isEnabled());
		click(r, R.id.tv_register_yanzhengma);
		assertEquals("验证码获取成功！请注意查收", toast());
		// smsCode reads the code the backend holds for this number under type 0, the type used for
		// registration. The other flows read types 1 to 4.
		String code = backend.smsCode(NEW_PHONE, "0");
		type(r, R.id.et_register_inputpassword, "secret1");
		type(r, R.id.et_register_surepassword, "secret1");
		type(r, R.id.et_register_inputyanzhengma, wrong(code));
		click(r, R.id.tv_forgetpasword_nextstep);
		assertEquals("验证码错误", toast());
		type(r, R.id.et_register_inputyanzhengma, code);
		click(r, R.id.tv_forgetpasword_nextstep);
		assertEquals("验证成功！", toast());

		// A correct code opens the second registration step, which gets the phone and password as
		// intent extras.
		RegisterAndLoginActivity rl = next(r, RegisterAndLoginActivity.class);
		type(rl, R.id.et_registerandlogin_inputnickname, "新同学");
		type(rl, R.id.et_registerandlogin_inputpaypassword, "246810");
		click(rl, R.id.layout_personaldata_cateringdepartment);
		ListView area = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.area);
		area.performItemClick(null, 2, 2); // an area without canteens yet
		// Confirming while the canteen list is empty is refused. Area 0 then offers 第一饭堂 as its
		// first canteen.
		pickCanteen();
		assertEquals("请先选择对应区域下的餐饮部", toast());
		area.performItemClick(null, 0, 0);
		pickCanteen();
		assertEquals("第一饭堂", text(rl, R.id.tv_personaldata_department));
		click(rl, R.id.tv_registerandlogin_registerandlogin);
		// Registering finishes the login, registration and second-step screens together.
		assertTrue(rl.isFinishing() && r.isFinishing() && l.isFinishing());

		JSONObject u = user(NEW_PHONE);
		// The backend record keeps both passwords as typed, plus canteen id 1 for 第一饭堂.
		assertEquals("secret1 246810 1", u.optString("password") + " " + u.optString("paypassword") + " "
				+ u.optString("fooddeptid"));
		assertTrue(app().isLogin());
		// The app's logged-in uid equals the new backend id, so registering also logs the user in.
		assertEquals(u.optInt("userid"), app().getLoginUid());
	}

	@Test
	public void canteenWheelsTakeACityWithoutAreas() {
		// the special tab's retry after a failed load lists 东莞市 without its area, which has no canteen yet
		MainActivity m = host();
		backend.failNext(URLs.SPECIAL_SELL, "系统繁忙");
		click(m, R.id.rb_main_specialselling);
		click(m, R.id.btn_homepager_faiure);
		// The second step is opened directly with the extras that a passed verification would give
		// it.
		RegisterAndLoginActivity rl = open(RegisterAndLoginActivity.class, "phone", NEW_PHONE, "surepassword", "secret1");
		click(rl, R.id.layout_personaldata_cateringdepartment);
		View wheels = shadowOf(app()).getLatestPopupWindow().getContentView();
		((ListView) wheels.findViewById(R.id.city)).performItemClick(null, 2, 2); // 东莞市
		// Position 2 of the city list has no area under it, so the canteen list stays empty.
		assertEquals(0, ((ListView) wheels.findViewById(R.id.dept)).getAdapter().getCount());
		pickCanteen();
		assertEquals("请先选择对应区域下的餐饮部", toast());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() {
		UserLoginActivity l = loginScreen(host());
		UserForgetPasswordActivity f = openFrom(l, R.id.tv_userlogin_forgetpassword, UserForgetPasswordActivity.class);
		type(f, R.id.et_userforgetpassword_inputphonenumber, NEW_PHONE);
		click(f, R.id.tv_userforgetpassword_yanzhengma);
		// A reset code is only sent to a registered number, so the unregistered one fails.
		assertEquals("验证码获取失败！", toast());
		type(f, R.id.et_userforgetpassword_inputphonenumber, "13800000002");
		click(f, R.id.tv_userforgetpassword_yanzhengma);
		assertEquals("验证码获取成功！请注意查收！", toast());
		String code = backend.smsCode("13800000002", "2");
		type(f, R.id.et_userforgetpassword_inputpassword, "newpass");
		type(f, R.id.et_userforgetpassword_surepassword, "newpass");
		type(f, R.id.et_userforgetpassword_inputyanzhengma, wrong(code));
		click(f, R.id.tv_forgetpasword_sureupdatepassword);
		assertEquals("验证码错误", toast());
		// A wrong code leaves the seed password unchanged.
		assertEquals("abcdef", user("13800000002").optString("password"));
		type(f, R.id.et_userforgetpassword_inputyanzhengma, code);
		click(f, R.id.tv_forgetpasword_sureupdatepassword);
		assertEquals("修改成功！", toast());
		assertTrue(f.isFinishing());

		// The login screen below stays open after the reset, so the new password is tried on it
		// straight away.
		type(l, R.id.tv_userlogin_userphonenumber, "13800000002");
		type(l, R.id.tv_userlogin_userpassword, "newpass");
		click(l, R.id.tv_userlogin_login);
		assertEquals("登录成功！", toast());
	}

	@Test
	public void personalCenterShowsTheUsersData() {
		PersonalCenterActivity pc = center();
		// The phone is masked to its first three and last four digits, e.g. 13800000001 shows as
		// 138****0001.
		assertEquals("小明 138****0001 第一饭堂", text(pc, R.id.tv_personalcenter_nickmname) + " "
				+ text(pc, R.id.tv_personalcenter_phonenumber) + " " + text(pc, R.id.tv_personalcenter_belongtowhere));
		// The balance shows two decimals, while points and vouchers show as whole numbers, all
		// taken from the seed user.
		assertEquals("100.00 200 5", text(pc, R.id.tv_personalcenter_mybalace) + " "
				+ text(pc, R.id.tv_personalcenter_mypoint) + " " + text(pc, R.id.tv_personalcenter_myvoucher));
	}

	@Test
	public void profileChangesNicknameCanteenAndAvatar() throws Exception {
		MyPersonalDataActivity d = openFrom(center(), R.id.layout_personalcenter_roundheadview,
				MyPersonalDataActivity.class);
		// The profile screen shows the full number, unmasked.
		assertEquals("小明 13800000001", text(d, R.id.tv_mypersonaldata_nickname) + " "
				+ text(d, R.id.tv_mypersonaldata_phone));

		AlterPersonalDataNicknameActivity n = forResult(d, R.id.layout_mypersonaldata_nickname,
				AlterPersonalDataNicknameActivity.class);
		type(n, R.id.et_alterpersonaldata_nickname, "大明");
		click(n, R.id.tv_alterpersonaldata_save);
		assertEquals("保存成功！", toast());
		// The new nickname reaches the profile screen only through the result that back() hands
		// over.
		back(n, d);
		assertEquals("大明", text(d, R.id.tv_mypersonaldata_nickname));
		assertEquals("大明", user("13800000001").optString("nickname"));

		click(d, R.id.layout_mypersonaldata_dept);
		ListView dept = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.dept);
		// At least two canteens must be listed for index 1 to be chosen.
		assertTrue(dept.getAdapter().getCount() > 1);
		dept.performItemClick(null, 1, 1);
		// The name is read from the adapter's row, so the test works with whichever canteen sits
		// second.
		String name = text(row(dept, 1));
		pickCanteen();
		assertEquals("修改成功！", toast());
		assertEquals(name, text(d, R.id.tv_mypersonaldata_dept));
		assertEquals(name, user("13800000001").optString("foodepartment"));

		click(d, R.id.layout_mypersonaldata_headimage);
		// The avatar button asks for an image with ACTION_PICK. The picked uri is answered from a
		// stream registered on the content resolver.
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 200 by 200 QR code PNG serves as the avatar bytes, so its width can be checked after
		// the round trip.
		byte[] png = Files.readAllBytes(qr("head").toPath());
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(d.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		assertEquals("头像修改成功！", toast());
		String path = user("13800000001").optString("headimage");
		// The backend keeps the uploaded bytes unchanged at the path stored in the user record.
		// The app's saved login info holds the same path.
		assertArrayEquals(png, backend.area(AccountApi.class).headimage(path));
		assertEquals(path, app().getLoginInfo().getHeadimage());
		// the picture loaded back from the avatar's address is the uploaded 200 px QR code, not a drawn one
		ImageView shown = (ImageView) d.findViewById(R.id.iv_mypersonaldata_headimage);
		assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void pointsAreExchangedForVouchersAndTheHistoryReloads() {
		MyPointActivity p = openFrom(center(), R.id.layout_personalcenter_mypoint, MyPointActivity.class);
		// The seed user starts with 200 points and one history row.
		assertEquals("200", text(p, R.id.tv_mypoint_allpoint));
		assertEquals(1, ((ListView) p.findViewById(R.id.lv_mypoint)).getAdapter().getCount());

		MyPointExchangeActivity x = forResult(p, R.id.tv_mypoint_exchange, MyPointExchangeActivity.class);
		// 200 points show as 2 vouchers, which fits 100 points per voucher.
		assertEquals("200 2", text(x, R.id.tv_mypointexchange_allpoint) + " "
				+ text(x, R.id.tv_mypointexchange_allexchangevounder));
		click(x, R.id.tv_mypointexchange_sureexchangevounder);
		assertEquals("兑换成功！", toast());
		// The exchange spends all 200 points and adds 2 to the seed 5 vouchers, giving 0 and 7.
		assertEquals("0 7", user("13800000001").optInt("points") + " " + user("13800000001").optInt("vouchers"));
		back(x, p);
		assertEquals("0", text(p, R.id.tv_mypoint_allpoint));
		ListView list = (ListView) p.findViewById(R.id.lv_mypoint);
		// The reload after the result puts the new exchange in row 0, ahead of the seed row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("200 2", text(row(list, 0), R.id.lv_mypoint_item_pointnumber) + " "
				+ text(row(list, 0), R.id.lv_mypoint_item_voucher));
	}

	@Test
	public void exchangeNeedsEnoughPoints() throws Exception {
		MyPointActivity p = openFrom(center(), R.id.layout_personalcenter_mypoint, MyPointActivity.class);
		MyPointExchangeActivity x = forResult(p, R.id.tv_mypoint_exchange, MyPointExchangeActivity.class);
		user("13800000001").put("points", 150); // spent elsewhere meanwhile
		// The screen still offers 2 vouchers from its earlier load, so the exchange fails and the
		// vouchers stay at 5.
		click(x, R.id.tv_mypointexchange_sureexchangevounder);
		assertEquals("兑换失败！", toast());
		assertEquals(5, user("13800000001").optInt("vouchers"));

		user("13800000001").put("points", 50);
		// A fresh screen loads only 50 points, too few for a voucher, and refuses with its own
		// message.
		click(open(MyPointExchangeActivity.class), R.id.tv_mypointexchange_sureexchangevounder);
		assertEquals("当前积分不能兑换代金券！", toast());
	}

	@Test
	public void loginPasswordChangesWithAnSmsCodeAndLogoutClosesTheCenter() {
		PersonalCenterActivity pc = center();
		AccountSecurityActivity s = openFrom(pc, R.id.layout_personalcenter_accountandsecurity,
				AccountSecurityActivity.class);
		assertEquals("138****0001", text(s, R.id.tv_accountsecurity_phone));
		// This screen sends the code to the logged-in number without asking for it.
		click(s, R.id.tv_accountsecurity_yanzhengma);
		assertEquals("验证码获取成功！请注意查收！", toast());
		String code = backend.smsCode("13800000001", "1");
		type(s, R.id.et_accountsecurity_inputpassword, "abc12345");
		type(s, R.id.et_accountsecurity_surepassword, "abc12345");
		type(s, R.id.et_accountsecurity_yanzhengma, wrong(code));
		click(s, R.id.tv_accountsecurity_surepassword);
		assertEquals("验证码错误", toast());
		type(s, R.id.et_accountsecurity_yanzhengma, code);
		click(s, R.id.tv_accountsecurity_surepassword);
		assertEquals("修改成功！", toast());
		assertEquals("abc12345", user("13800000001").optString("password"));

		// Logging out clears the login and finishes both the security screen and the personal
		// center below it.
		click(s, R.id.tv_accountsecurity_logout);
		assertFalse(app().isLogin());
		assertTrue(s.isFinishing() && pc.isFinishing());
		// The host is taken through stop and resume, the way returning to it would, before its
		// header shows 游客 again.
		hostController.pause().stop().start().resume();
		assertEquals("游客", text(hostController.get(), R.id.tv_homepage_rightheadtitle));
	}

	@Test
	public void phoneNumberIsChangedFromAccountSecurity() {
		AccountSecurityActivity s = openFrom(center(), R.id.layout_personalcenter_accountandsecurity,
				AccountSecurityActivity.class);
		AlterPhoneNumber2Activity a = forResult(s, R.id.layout_accountsecurity_phone, AlterPhoneNumber2Activity.class);
		// The et_alterphonenumber2_loginpassword field takes the new number here. A number that is
		// already registered gets no code.
		type(a, R.id.et_alterphonenumber2_loginpassword, "13800000002");
		click(a, R.id.et_alterphonenumber2_getverificationcode);
		assertEquals("验证码获取失败！", toast());
		type(a, R.id.et_alterphonenumber2_loginpassword, NEW_PHONE);
		click(a, R.id.et_alterphonenumber2_getverificationcode);
		// The code for the new number is read under type 3.
		type(a, R.id.et_alterphonenumber2_yanzhengma, backend.smsCode(NEW_PHONE, "3"));
		click(a, R.id.tv_alterphonenumber2_surechange);
		assertEquals("更换成功！", toast());
		back(a, s);
		assertEquals("138****0009", text(s, R.id.tv_accountsecurity_phone));
		// The user keeps uid 1 under the new number, so the existing record moved instead of a new
		// user being created.
		assertEquals(1, user(NEW_PHONE).optInt("userid"));
	}

	@Test
	public void payPasswordIsChangedFromAccountSecurity() {
		AccountSecurityActivity s = openFrom(center(), R.id.layout_personalcenter_accountandsecurity,
				AccountSecurityActivity.class);
		AlterPaymentPasswordActivity a = openFrom(s, R.id.layout_accountsecurity_paypassword,
				AlterPaymentPasswordActivity.class);
		// Unlike the login-password change, this screen needs the number typed in before a code is
		// sent.
		type(a, R.id.et_alterpaymentpassword_inputphonenumber, "13800000001");
		click(a, R.id.tv_alterpaymentpassword_yanzhengma);
		type(a, R.id.et_alterpaymentpassword_inputyanzhengma, backend.smsCode("13800000001", "4"));
		type(a, R.id.et_alterpaymentpassword_inputpassword, "135790");
		type(a, R.id.et_alterpaymentpassword_surepassword, "135790");
		click(a, R.id.tv_alterpaymentpassword_sureupdatepassword);
		assertEquals("修改成功！", toast());
		assertEquals("135790", user("13800000001").optString("paypassword"));
	}

	@Test
	public void feedbackIsSent() {
		FeedbackActivity f = openFrom(center(), R.id.layout_personalcenter_feedback, FeedbackActivity.class);
		// Empty content is refused with a toast. Sent content finishes the screen and is the first
		// entry in the backend's feedback list, which starts empty after the reset.
		click(f, R.id.tv_feedback_submit);
		assertEquals("反馈内容不能为空！", toast());
		type(f, R.id.et_feedback_content, "希望多一些素菜");
		click(f, R.id.tv_feedback_submit);
		assertEquals("提交成功！感谢您的反馈！", toast());
		assertTrue(f.isFinishing());
		assertEquals("希望多一些素菜", backend.area(AccountApi.class).feedback().get(0).optString("content"));
	}

	@Test
	public void aboutUsShowsTheVersionAndUpdateCheckFindsNone() {
		PersonalCenterActivity pc = center();
		AboutUsActivity a = openFrom(pc, R.id.layout_personalcenter_aboutus, AboutUsActivity.class);
		assertEquals("当前版本：1.0", text(a, R.id.tv_aboutus_version));
		// The update check sits on the personal center, so it is tapped there while the about
		// screen is still open.
		click(pc, R.id.layout_personalcenter_versonupdate);
		assertEquals("当前已是最新版本", toast());
	}

	@Test
	public void messagesAreListedAndOpened() {
		MessageCenterActivity m = openFrom(center(), R.id.layout_personalcenter_messagecenter,
				MessageCenterActivity.class);
		ListView list = (ListView) m.findViewById(R.id.lv_messagecenter);
		// The first seed user has three messages. Row 1 is opened, and its detail repeats the
		// row's content and date.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2026-12-02 09:15:00", text(row(list, 1), R.id.lv_messagecenter_item_date));
		tapRow(list, 1);
		MessageDetailActivity d = next(m, MessageDetailActivity.class);
		assertEquals("充值100元成功，赠送点餐券2张。", text(d, R.id.tv_messagecenterdetail_content));
		assertEquals("2026-12-02 09:15:00", text(d, R.id.tv_messagecenterdetail_adddate));
	}

	@Test
	public void messagesPageOnAfterAFailedLoad() {
		// The third seed user has eleven messages, one more than the first page of ten.
		login("13800000003");
		MessageCenterActivity m = openFrom(personalCenter(), R.id.layout_personalcenter_messagecenter,
				MessageCenterActivity.class);
		ListView list = (ListView) m.findViewById(R.id.lv_messagecenter);
		assertEquals(10, list.getAdapter().getCount());
		backend.failNext(URLs.MESSAGE_CENTER, "系统繁忙");
		pull(m, R.id.messagecenter_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		// A failed page load keeps the ten rows already shown.
		assertEquals(10, list.getAdapter().getCount());
		pull(m, R.id.messagecenter_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		// The next pull asks again and adds the eleventh row.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("2026-12-01 08:00:00", text(row(list, 10), R.id.lv_messagecenter_item_date));
	}

	@Test
	public void shakingSuggestsADish() {
		// Every media the shake screen plays is given a 100 ms length with no preparation delay,
		// so the shadow player has media info for it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		PersonalCenterActivity pc = center();
		click(pc, R.id.layout_personalcenter_shakeandshake);
		// Only create runs here, so the accelerometer is added to the sensor manager before the
		// rest of the lifecycle runs.
		ActivityController<RockShakeActivity> c = Robolectric.buildActivity(RockShakeActivity.class,
				shadowOf(pc).getNextStartedActivity()).create();
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		RockShakeActivity r = c.start().postCreate(null).resume().visible().get();
		// A single reading of 20 on the x axis is enough to count as a shake.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
				.setValues(new float[] { 20, 0, 0 }).setTimestamp(1).build());
		settle();
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		assertFalse(text(w.getContentView(), R.id.tv_rockfood_foodname).isEmpty());
		// The goto button in the suggestion popup starts DisheDetailActivity.
		w.getContentView().findViewById(R.id.tv_rockfood_goto).performClick();
		assertEquals(DisheDetailActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scannedQrTextIsShown() throws Exception {
		// scan() points the scanner at a QR image of this text. The decoded text comes back to the
		// personal center, which shows it as a toast.
		scan(center(), "取餐柜A-12");
		assertEquals("取餐柜A-12", toast());
	}
}
