package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.baozi.Zxing.CaptureActivity;
import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.activity.PersonalCenterActivity;
import com.garbenor.zsyct.bean.Userinfo;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.server.Backend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Base of the app's tests: the backend replacement runs, reset to its seed before each test, and the user's
 *  moves on the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		Backend.start(); // before the app's URLs class reads zsyct.host
	}

	protected Backend backend;
	/** The last host started by host(). */
	protected ActivityController<MainActivity> hostController;

	@Before
	public void resetBackend() {
		// reset() restores the seed data, so no test sees another test's accounts, points or
		// messages.
		backend = Backend.start();
		backend.reset();
		// This static list of screens outlives each test in the same JVM.
		TApplication.listActivity.clear();
		PayTask.reset();
		WXAPIFactory.reset();
		// no screen of an earlier test (none is destroyed) keeps receiving the app's in-app broadcasts
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** No location fix and no scanned image unless a test sets them. */
	@After
	public void clearSettings() {
		// The app reads these properties, so a location fix or scan image from one test must not
		// reach the next.
		System.clearProperty("zsyct.lat");
		System.clearProperty("zsyct.lng");
		System.clearProperty("zsyct.scan.image");
	}

	protected TApplication app() {
		return (TApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the backend has answered everything and the looper stayed idle a while. */
	protected void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Capped at 10 s; reaching the cap returns quietly without failing.
		long end = System.currentTimeMillis() + 10000;
		// Ends after 8 quiet rounds in a row, about 200 ms at 25 ms each; any busy round starts
		// the count again.
		for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < end;) {
			// Read before idle(), so a round that ran queued work still counts as busy.
			boolean busy = !looper.isIdle() || backend.inFlight() > 0 || clientsBusy();
			looper.idle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Whether a request thread of the app (MyHttpUtils, BitmapUtils) is running rather than waiting for work. */
	private static boolean clientsBusy() {
		// Threads are matched by name; one that is waiting for work does not count as busy.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ((t.getName().equals("MyHttpUtils") || t.getName().equals("BitmapUtils"))
					&& t.getState() == Thread.State.RUNNABLE)
				return true;
		return false;
	}

	/** Logs in the seed user with this phone the way the login screen does, and returns the user. */
	protected JSONObject login(String phone) {
		JSONObject u = backend.state.userByPhone(phone);
		// Saves the login directly, with no password check and no backend request.
		app().saveLoginInfo(new Userinfo(u.optString("headimage"), phone, u.optInt("userid"),
				u.optString("nickname"), u.optString("foodepartment"), u.optString("fooddeptid")));
		return u;
	}

	/** The location stand-in reports a fix in 天河区 (area 11, canteens 1 and 2). */
	protected static void locateInTianhe() {
		// A point in 天河区, resolved to area 11 with canteens 1 and 2.
		System.setProperty("zsyct.lat", "23.1300");
		System.setProperty("zsyct.lng", "113.3500");
	}

	// ---- the user's moves

	/** The app's host after its home tab has loaded. */
	protected MainActivity host() {
		// setup() runs create, start, resume and visible.
		hostController = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return hostController.get();
	}

	/** The host with one of its bottom tabs chosen. */
	protected MainActivity hostOnTab(int tab) {
		MainActivity main = host();
		click(main, tab);
		return main;
	}

	/** The personal center, opened from the home header (我的) by the logged-in user. */
	protected PersonalCenterActivity personalCenter() {
		return openFrom(host(), R.id.tv_homepage_rightheadtitle, PersonalCenterActivity.class);
	}

	/** The screen that from started last, which must be of class c, set up and loaded. */
	protected <T extends Activity> T next(Activity from, Class<T> c) {
		// Takes the intent off the queue, so a second next() for the same start finds nothing.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** Taps the view id on from and returns the screen it opens. */
	protected <T extends Activity> T openFrom(Activity from, int id, Class<T> c) {
		click(from, id);
		return next(from, c);
	}

	/** A screen started directly with string extras (key, value, …), loaded. */
	protected <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(app(), c);
		// A trailing key without a value is ignored.
		for (int k = 0; k + 1 < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	protected void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Takes the for-result intent that forResult only peeked at, and passes on the finished
		// screen's code and data.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
				shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	protected void click(View v) {
		v.performClick();
		settle();
	}

	protected void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** What a view shows: a visible TextView's text, a group's texts joined by spaces. */
	protected static String text(View v) {
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		StringBuilder s = new StringBuilder();
		// A view that is neither a TextView nor a group reads as "".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty())
				s.append(s.length() == 0 ? "" : " ").append(t);
		}
		return s.toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	/** The i-th row of a list as its adapter makes it. */
	protected static View row(ListView lv, int i) {
		// A fresh row from the adapter, with no recycled view, not the one on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** What each row of a list shows. */
	protected static List<String> rows(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(text(row(lv, i)));
		return l;
	}

	protected void tapRow(ListView lv, int i) {
		// Position and id are both i.
		lv.performItemClick(row(lv, i), i, i);
		settle();
	}

	/** Pulls a SwipyRefreshLayout down (TOP) or up (BOTTOM) without waiting for the answer. */
	protected static void startPull(Activity a, int id, SwipyRefreshLayoutDirection d) {
		// Calls the layout's private listener directly and skips the drag gesture.
		SwipyRefreshLayout l = (SwipyRefreshLayout) a.findViewById(id);
		((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(l, "mListener")).onRefresh(d);
	}

	protected void pull(Activity a, int id, SwipyRefreshLayoutDirection d) {
		startPull(a, id, d);
		settle();
	}

	protected static String toast() {
		// The latest toast of the whole test, so a step that shows no toast still returns the one
		// before it.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The SweetAlert dialog on screen, or null. */
	protected static SweetAlertDialog sweet() {
		Dialog d = dialog();
		// Null when the latest dialog is not a SweetAlertDialog or is no longer showing; the
		// helpers below need one on screen.
		return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
	}

	protected static String sweetText() {
		return ((TextView) sweet().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
	}

	protected void sweetConfirm() {
		click(sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
	}

	protected void sweetCancel() {
		click(sweet().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
	}

	/** Types the pay password into the payment dialog on screen and confirms. */
	protected void enterPayPassword(String password) {
		// The latest dialog must be the payment dialog holding gpv_normal.
		assertTrue(dialog().isShowing());
		((TextView) dialog().findViewById(R.id.gpv_normal)).setText(password);
		click(dialog().findViewById(R.id.tv_alertdialog_payment_queren));
	}

	/** Scans a QR code holding text from the personal center and hands the scanner's answer back. */
	protected void scan(PersonalCenterActivity pc, String text) throws Exception {
		// clearSettings removes this property after the test.
		System.setProperty("zsyct.scan.image", qr(text).getPath());
		click(pc, R.id.layout_personalcenter_qrcode);
		Intent scan = shadowOf(pc).getNextStartedActivityForResult().intent;
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The capture screen must finish during setup, with its result already set.
		assertTrue(c.isFinishing());
		shadowOf(pc).receiveResult(scan, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		settle();
	}

	/** A QR code PNG holding text, in a temp folder. */
	protected static File qr(String text) throws Exception {
		// 200×200 with a UTF-8 hint so that Chinese text encodes; a set module is drawn black, and
		// the rest white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		File f = File.createTempFile("qrcode", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f;
	}

	/** The page at url as the backend serves it. */
	protected static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Answers one request as the backend does for the app: endpoint and fields (key, value, …). */
	protected JSONObject call(String endpoint, String... kv) {
		// Fields keep the order they are given in.
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			p.put(kv[k], kv[k + 1]);
		return backend.call(endpoint, p);
	}
}
