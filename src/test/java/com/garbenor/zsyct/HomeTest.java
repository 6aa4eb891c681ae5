package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.bean.Foodinfo;

import com.garbenor.zsyct.activity.DisheDetailActivity;
import com.garbenor.zsyct.activity.HomePageWebviewActivity;
import com.garbenor.zsyct.activity.PhotoViewActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends AppTestBase {
	private ActivityController<MainActivity> host;
	private MainActivity main;

	@Before
	public void locateInTianhe() {
		System.setProperty("zsyct.lat", "23.1300");
		System.setProperty("zsyct.lng", "113.3500");
	}

	@After
	public void noLocation() {
		System.clearProperty("zsyct.lat");
		System.clearProperty("zsyct.lng");
		if (host != null)
			host.pause().stop().destroy();
		host = null;
	}

	private void openHome() {
		host = Robolectric.buildActivity(MainActivity.class).setup();
		main = host.get();
		settle();
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.lv_homepage_packageselection);
	}

	/** The names of the dishes the home list shows (scrolled through). */
	private String dishes() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list().getCount() - 2; i++)
			s.append(i == 0 ? "" : ",").append(text(dishRow(i), R.id.lv_homepage_item_foodname));
		return s.toString();
	}

	/** The row of the n-th dish (0-based) of the home list, as the list shows it. */
	private View dishRow(int n) {
		ListView lv = list();
		return lv.getAdapter().getView(n + 2, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The canteen strip's items. */
	private LinearLayout strip() {
		return (LinearLayout) ((android.view.ViewGroup) main.findViewById(R.id.hlv_homepager_dept)).getChildAt(0);
	}

	private String canteen(int i) {
		CheckBox c = (CheckBox) strip().getChildAt(i).findViewById(R.id.gv_mymenu_item_choicetime);
		return c.getText() + (c.isChecked() ? "*" : "");
	}

	private SweetAlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
	}

	private String dialogText() {
		return ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
	}

	@Test
	public void homeLoadsTheCanteenOfTheLocatedArea() {
		openHome();
		assertEquals("天河区", text(R.id.tv_homepage_leftheadtitle).getText().toString());
		assertEquals("游客", text(R.id.tv_homepage_rightheadtitle).getText().toString());
		assertEquals("第一饭堂*", canteen(0));
		assertEquals("第二饭堂", canteen(1));
		assertEquals("1", app().getCurrentFoodDeptId());
		assertEquals("11", app().getCurrentAreaId());
		assertEquals("单品", text(R.id.radio_homepage_simpledishes).getText().toString());
		assertEquals("营养配方", text(R.id.radio_homepage_nutritionformula).getText().toString());
		assertEquals("红烧肉,白切鸡,糖醋排骨,梅菜扣肉,清炒菜心,蒜蓉西兰花,麻婆豆腐,手撕包菜,老火靓汤,紫菜蛋花汤", dishes());
		assertEquals("￥12.00", text(dishRow(0), R.id.lv_homepage_item_price));
		// the running snap-up slot of the canteen
		assertTrue(main.findViewById(R.id.layout_homepager_purchase).isShown());
		assertTrue(text(R.id.tv_homepager_buyingtime).getText().toString().startsWith("抢购时间为："));
		assertNull(dialog());
	}

	@Test
	public void withoutALocationTheUserIsAskedToChooseAndGetsTheFirstCanteen() {
		noLocation();
		openHome();
		assertEquals("亲,暂时定位不到您的位置,请手动选择餐饮部吧!", dialogText());
		assertEquals("第一饭堂*", canteen(0));
		assertEquals("红烧肉", text(dishRow(0), R.id.lv_homepage_item_foodname));
		dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("广州市", text(row((ListView) popup.getContentView().findViewById(R.id.rootcategory), 0),
				R.id.lv_pupwindow_homepage_choicecity_item_city));
	}

	@Test
	public void choosingAnAreaByHandLoadsItsFirstCanteen() {
		openHome();
		text(R.id.tv_homepage_leftheadtitle).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		click((ListView) popup.getContentView().findViewById(R.id.rootcategory), 0);
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.child_lay).getVisibility());
		ListView areas = (ListView) popup.getContentView().findViewById(R.id.childcategory);
		assertEquals("番禺区", text(row(areas, 2), R.id.lv_pupwindow_homepage_choicecity_item_city));
		click(areas, 2);
		assertEquals("该区域暂时无餐饮部！", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		click(areas, 1);
		settle();
		assertFalse(popup.isShowing());
		assertEquals("越秀区", text(R.id.tv_homepage_leftheadtitle).getText().toString());
		assertEquals("越秀饭堂*", canteen(0));
		assertEquals(1, strip().getChildCount());
		assertEquals("3", app().getCurrentFoodDeptId());
		assertEquals("12", app().getCurrentAreaId());
		assertEquals("叉烧饭", dishes());
		assertFalse(main.findViewById(R.id.layout_homepager_purchase).isShown());
	}

	@Test
	public void switchingCanteenReloadsThePage() {
		openHome();
		strip().getChildAt(1).performClick();
		settle();
		assertEquals("第一饭堂", canteen(0));
		assertEquals("第二饭堂*", canteen(1));
		assertEquals("2", app().getCurrentFoodDeptId());
		assertEquals("烧鹅饭,上汤娃娃菜,牛肉能量餐", dishes());
		// its one slot begins in an hour and lasts an hour: the countdown waits at its length
		assertTrue(main.findViewById(R.id.layout_homepager_purchase).isShown());
		assertEquals("01:00:00", text(R.id.countdown_homepager).getText().toString());
	}

	@Test
	public void aBannerOpensItsWebPage() throws Exception {
		openHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.banner_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setOffscreenPageLimit(3);
		Set<String> urls = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null)
				urls.add(next.getStringExtra("mBannerurl"));
		}
		String url = backend.host + "/banner/1.html";
		assertEquals(new HashSet<String>(java.util.Arrays.asList(url, backend.host + "/banner/2.html")), urls);
		HomePageWebviewActivity web = Robolectric.buildActivity(HomePageWebviewActivity.class,
				new Intent(main, HomePageWebviewActivity.class).putExtra("mBannerurl", url)).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("新品上市"));
		}
		web.findViewById(R.id.iv_homepagewebview_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void eachCategoryListsItsDishes() {
		openHome();
		main.findViewById(R.id.radio_homepage_simpledishes).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_pupwindow_homepage_simplepackage);
		assertEquals("素菜", text(row(types, 1), R.id.lv_pupwindow_homepage_simplepackage_item_foodtype));
		row(types, 1).findViewById(R.id.layout_simplepackage).performClick();
		settle();
		assertFalse(popup.isShowing());
		assertEquals("清炒菜心,蒜蓉西兰花,麻婆豆腐,手撕包菜", dishes());

		main.findViewById(R.id.radio_homepage_nutritionformula).performClick();
		popup = shadowOf(app()).getLatestPopupWindow();
		types = (ListView) popup.getContentView().findViewById(R.id.lv_pupwindow_homepage_nutritionformula);
		row(types, 0).findViewById(R.id.layout_simplepackage).performClick();
		settle();
		assertEquals("鸡胸肉健身餐", dishes());

		main.findViewById(R.id.radio_homepage_discountreservation).performClick();
		popup = shadowOf(app()).getLatestPopupWindow();
		View content = popup.getContentView();
		assertEquals("提前1天;9折;2天;8.5折",
				text(content, R.id.tv_homepage_pupwindow_bookingreservation_frist));
		ListView meals = (ListView) content.findViewById(R.id.lv_pupwindow_homepage_bookingreservation);
		assertTrue(text(row(meals, 0), R.id.lv_pupwindow_homepage_simplepackage_item_foodtype).endsWith("午餐"));
		row(meals, 0).findViewById(R.id.layout_booking).performClick();
		settle();
		// rule 1 (a day ahead, 10% off), lunch
		assertEquals("红烧肉,白切鸡,清炒菜心", dishes());
		assertEquals("￥10.80", text(dishRow(0), R.id.lv_homepage_item_price));
	}

	@Test
	public void pullingUpPagesAndPullingDownReloads() {
		openHome();
		assertEquals(10, list().getCount() - 2);
		pull(SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(12, list().getCount() - 2);
		assertEquals("五谷养生餐", text(dishRow(11), R.id.lv_homepage_item_foodname));
		pull(SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(12, list().getCount() - 2);
		pull(SwipyRefreshLayoutDirection.TOP);
		assertEquals(10, list().getCount() - 2);
		assertEquals("红烧肉", text(dishRow(0), R.id.lv_homepage_item_foodname));
	}

	@Test
	public void plusAndMinusPutADishInAndOutOfTheBasket() {
		openHome();
		dishRow(0).findViewById(R.id.lv_homepage_item_jia).performClick();
		assertEquals("添加成功，请到我的菜单支付！", ShadowToast.getTextOfLatestToast());
		dishRow(0).findViewById(R.id.lv_homepage_item_jia).performClick();
		assertEquals("2", text(dishRow(0), R.id.lv_homepage_item_number));
		assertEquals("1:2", basket());
		dishRow(0).findViewById(R.id.lv_homepage_item_jian).performClick();
		assertEquals("1", text(dishRow(0), R.id.lv_homepage_item_number));
		dishRow(0).findViewById(R.id.lv_homepage_item_jian).performClick();
		assertEquals(View.INVISIBLE, dishRow(0).findViewById(R.id.lv_homepage_item_number).getVisibility());
		assertEquals("", basket());
	}

	@Test
	public void countsFollowTheBasketChangedOnAnotherTab() {
		openHome();
		dishRow(0).findViewById(R.id.lv_homepage_item_jia).performClick();
		dishRow(1).findViewById(R.id.lv_homepage_item_jia).performClick();
		main.findViewById(R.id.rb_main_mymenu).performClick();
		settle();
		// 我的菜单 takes the second dish out of the basket
		for (Foodinfo f : new java.util.ArrayList<Foodinfo>(app().mFoodinfos))
			if (f.getDishid().equals("2"))
				app().mFoodinfos.remove(f);
		main.findViewById(R.id.rb_main_homepage).performClick();
		settle();
		assertEquals("1", text(dishRow(0), R.id.lv_homepage_item_number));
		assertEquals(View.INVISIBLE, dishRow(1).findViewById(R.id.lv_homepage_item_number).getVisibility());
	}

	@Test
	public void theBasketHoldsOneKindAndMayBeEmptiedForAnother() {
		openHome();
		// a booked dish (rule 1, lunch) in the basket, then a dish of the day
		app().mFoodinfos.add(food("2", "1", "2", "1", "0"));
		dishRow(0).findViewById(R.id.lv_homepage_item_jia).performClick();
		assertEquals("预定优惠的菜品只能和同一天同一餐次的预定菜品一起下单，是否清空您的篮子？", dialogText());
		dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals("2:1", basket());
		dishRow(0).findViewById(R.id.lv_homepage_item_jia).performClick();
		dialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		assertEquals("1:1", basket());
		assertEquals("1", text(dishRow(0), R.id.lv_homepage_item_number));
		// a dish of another canteen, and a snap-up dish, each want the basket to themselves
		app().mFoodinfos.clear();
		app().mFoodinfos.add(food("13", "2", "0", null, "2"));
		dishRow(1).findViewById(R.id.lv_homepage_item_jia).performClick();
		assertEquals("您的篮子里已有其他餐饮部的菜品，是否清空您的篮子？", dialogText());
		app().mFoodinfos.clear();
		app().mFoodinfos.add(food("1", "1", "3", null, "2"));
		ShadowDialog.reset();
		dishRow(1).findViewById(R.id.lv_homepage_item_jia).performClick();
		assertEquals("抢购的菜品必须单独下单，是否清空您的篮子？", dialogText());
		// booked dishes of the same rule and meal go together
		app().mFoodinfos.clear();
		app().mFoodinfos.add(food("5", "1", "2", "1", "0"));
		ShadowDialog.reset();
		main.findViewById(R.id.radio_homepage_discountreservation).performClick();
		row((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_pupwindow_homepage_bookingreservation), 0).findViewById(R.id.layout_booking)
				.performClick();
		settle();
		dishRow(0).findViewById(R.id.lv_homepage_item_jia).performClick();
		assertNull(dialog());
		assertEquals("1:1,5:1", basket());
	}

	@Test
	public void aDishRowOpensTheDetailWhoseButtonAddsItToMyMenu() {
		openHome();
		list().performItemClick(dishRow(0), 2, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DisheDetailActivity.class.getName(), intent.getComponent().getClassName());
		DisheDetailActivity detail = Robolectric.buildActivity(DisheDetailActivity.class, intent).setup().get();
		settle();
		assertEquals("红烧肉", text(detail.getWindow().getDecorView(), R.id.tv_fooddetail_foodname));
		assertEquals("12.00", text(detail.getWindow().getDecorView(), R.id.tv_fooddetail_newprice));
		assertEquals("荤菜", text(detail.getWindow().getDecorView(), R.id.tv_fooddetail_typename));
		detail.findViewById(R.id.iv_dishedetail_ordermenu).performClick();
		assertEquals("加入我的菜单成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("1:1", basket());
	}

	@Test
	public void aDetailImageOpensThePhotoViewerOnThatImage() {
		Foodinfo dish = food("1", "1", "0", null, "2");
		DisheDetailActivity detail = Robolectric.buildActivity(DisheDetailActivity.class,
				new Intent().putExtra("dishid", "1").putExtra("mTempFoodinfo", dish).putExtra("price", "12.00"))
				.setup().get();
		settle();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.banner_viewpager_dishedetail);
		assertEquals(2, pager.getAdapter().getCount());
		Intent second = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			if (next.getIntExtra("position", 0) == 1)
				second = next;
		}
		assertEquals(PhotoViewActivity.class.getName(), second.getComponent().getClassName());
		PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, second).setup().get();
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("红烧肉", ((TextView) photos.findViewById(R.id.iv_merchantdetil_bannermerchantname)).getText()
				.toString());
		assertEquals(2, ((LinearLayout) photos.findViewById(R.id.layout_dot_merchantdetail)).getChildCount());
	}

	@Test
	public void registeringAndLoggingInShowsMyInTheHeader() {
		openHome();
		login("13800000001");
		main.sendBroadcast(new Intent("net.sinna.action.registerandlogin"));
		settle();
		assertEquals("我的", text(R.id.tv_homepage_rightheadtitle).getText().toString());
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void click(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
	}

	private void pull(SwipyRefreshLayoutDirection direction) {
		SwipyRefreshLayout layout = (SwipyRefreshLayout) main.findViewById(R.id.homepage_swipyrefreshlayout);
		((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh(direction);
		settle();
	}

	/** The basket as dishid:count, by dishid. */
	private String basket() {
		java.util.TreeMap<Integer, String> m = new java.util.TreeMap<Integer, String>();
		for (Foodinfo f : app().mFoodinfos)
			m.put(Integer.valueOf(f.getDishid()), f.getDishid() + ":" + f.getChoicenum());
		return String.join(",", m.values());
	}

	private static Foodinfo food(String dishid, String deptid, String foodcode, String orrid, String dishtimetype) {
		return new Foodinfo("", "101", "0", dishid, "/份", "菜" + dishid, "", "10.00", "10.00", "1", "0", "荤菜", deptid,
				foodcode, "", orrid, orrid == null ? null : "1", dishtimetype);
	}
}
