/*
 * Exercises the home tab of the main host against the backend. It covers which area and canteen
 * load, the category, booking and snap-up panels, paging of the dish list, the basket kept in
 * app().mFoodinfos, and the detail, photo and banner pages the tab opens. Each test starts located
 * in 天河区 through locate() and builds the host itself, and closeHost() tears it down afterwards.
 * The private helpers turn the screen into strings, so most checks compare one joined text, such
 * as the dish names or the basket as sorted dishid:count pairs.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbenor.zsyct.activity.DisheDetailActivity;
import com.garbenor.zsyct.activity.HomePageWebviewActivity;
import com.garbenor.zsyct.activity.MainActivity;
import com.garbenor.zsyct.activity.PhotoViewActivity;
import com.garbenor.zsyct.bean.Foodinfo;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test in the class runs on the same tall 360dp by 1600dp screen configuration.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends AppTestBase {
	private MainActivity main;

	/**
	 * Runs before each test body, so a test that wants no location (see clearSettings below) must
	 * undo it after this and before opening the host.
	 */
	@Before
	public void locate() {
		locateInTianhe();
	}

	@After
	public void closeHost() {
		// Only a test that built a host through the base class has a controller to take down; the
		// photo-viewer test builds its activities directly.
		if (hostController != null)
			hostController.pause().stop().destroy();
	}

	private void openHome() {
		main = host();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.lv_homepage_packageselection);
	}

	/** The names of the dishes the home list shows (scrolled through). */
	private String dishes() {
		StringBuilder s = new StringBuilder();
		// The list holds two rows that are not dishes, so a count of 12 gives 10 dish names, read
		// from list positions 2 to 11 through dishRow.
		for (int i = 0; i < list().getCount() - 2; i++)
			s.append(i == 0 ? "" : ",").append(text(dishRow(i), R.id.lv_homepage_item_foodname));
		return s.toString();
	}

	/** The row of the n-th dish (0-based) of the home list, as the list shows it. */
	private View dishRow(int n) {
		// Shifts past the two leading non-dish rows: dish 0 is list position 2, dish 9 is position
		// 11.
		return row(list(), n + 2);
	}

	private void plus(int n) {
		dishRow(n).findViewById(R.id.lv_homepage_item_jia).performClick();
	}

	/** The canteen strip's items. */
	private LinearLayout strip() {
		// The strip's first child is the container whose children are the canteen items, one per
		// canteen, in the order checked by canteen(i).
		return (LinearLayout) ((ViewGroup) main.findViewById(R.id.hlv_homepager_dept)).getChildAt(0);
	}

	private String canteen(int i) {
		CheckBox c = (CheckBox) strip().getChildAt(i).findViewById(R.id.gv_mymenu_item_choicetime);
		// A checked canteen gets a trailing star, so "第一饭堂*" means the first canteen is the
		// selected one.
		return c.getText() + (c.isChecked() ? "*" : "");
	}

	/** A list in the popup on screen. */
	private ListView popupList(int id) {
		// Reads from the popup the app shadow saw last, so it only finds the list of the popup
		// opened most recently.
		return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void homeLoadsTheCanteenOfTheLocatedArea() {
		openHome();
		assertEquals("天河区 游客", text(main, R.id.tv_homepage_leftheadtitle) + " "
				+ text(main, R.id.tv_homepage_rightheadtitle));
		assertEquals("第一饭堂* 第二饭堂", canteen(0) + " " + canteen(1));
		// Opening the home tab stores the located area 11 and its first canteen 1 in the
		// application object, which other tabs read.
		assertEquals("1 11", app().getCurrentFoodDeptId() + " " + app().getCurrentAreaId());
		assertEquals("单品 营养配方", text(main, R.id.radio_homepage_simpledishes) + " "
				+ text(main, R.id.radio_homepage_nutritionformula));
		assertEquals("红烧肉,白切鸡,糖醋排骨,梅菜扣肉,清炒菜心,蒜蓉西兰花,麻婆豆腐,手撕包菜,老火靓汤,紫菜蛋花汤", dishes());
		assertEquals("￥12.00", text(dishRow(0), R.id.lv_homepage_item_price));
		// the running snap-up slot of the canteen
		assertTrue(main.findViewById(R.id.layout_homepager_purchase).isShown());
		assertTrue(text(main, R.id.tv_homepager_buyingtime).startsWith("抢购时间为："));
		assertNull(sweet());
	}

	@Test
	public void withoutALocationTheUserIsAskedToChooseAndGetsTheFirstCanteen() {
		// Undoes the location set by locate(), so the host opens with no area and must fall back
		// to a prompt and the first canteen.
		clearSettings();
		openHome();
		assertEquals("亲,暂时定位不到您的位置,请手动选择餐饮部吧!", sweetText());
		assertEquals("第一饭堂*", canteen(0));
		assertEquals("红烧肉", text(dishRow(0), R.id.lv_homepage_item_foodname));
		sweetConfirm();
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		assertEquals("广州市", text(row(popupList(R.id.rootcategory), 0),
				R.id.lv_pupwindow_homepage_choicecity_item_city));
	}

	@Test
	public void choosingAnAreaByHandLoadsItsFirstCanteen() {
		openHome();
		click(main, R.id.tv_homepage_leftheadtitle);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		tapRow(popupList(R.id.rootcategory), 0);
		// Tapping a city shows the area list beside it without closing the popup.
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.child_lay).getVisibility());
		ListView areas = popupList(R.id.childcategory);
		assertEquals("番禺区", text(row(areas, 2), R.id.lv_pupwindow_homepage_choicecity_item_city));
		tapRow(areas, 2);
		// An area without canteens only raises a toast and leaves the popup open for another
		// choice.
		assertEquals("该区域暂时无餐饮部！", toast());
		assertTrue(popup.isShowing());
		tapRow(areas, 1);
		// A valid area closes the popup and reloads the header, the canteen strip and the dish
		// list for that area.
		assertFalse(popup.isShowing());
		assertEquals("越秀区", text(main, R.id.tv_homepage_leftheadtitle));
		assertEquals("越秀饭堂*", canteen(0));
		// 越秀区 has a single canteen, so the strip is rebuilt with exactly one item rather than
		// keeping the old two.
		assertEquals(1, strip().getChildCount());
		assertEquals("3 12", app().getCurrentFoodDeptId() + " " + app().getCurrentAreaId());
		assertEquals("叉烧饭", dishes());
		assertFalse(main.findViewById(R.id.layout_homepager_purchase).isShown());
	}

	@Test
	public void switchingCanteenReloadsThePage() {
		openHome();
		click(strip().getChildAt(1));
		assertEquals("第一饭堂 第二饭堂*", canteen(0) + " " + canteen(1));
		assertEquals("2", app().getCurrentFoodDeptId());
		assertEquals("烧鹅饭,上汤娃娃菜,牛肉能量餐", dishes());
		// its one slot begins in an hour and lasts an hour: the countdown waits at its length
		assertTrue(main.findViewById(R.id.layout_homepager_purchase).isShown());
		assertEquals("01:00:00", text(main, R.id.countdown_homepager));
	}

	@Test
	public void aBannerOpensItsWebPage() throws Exception {
		openHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.banner_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// A limit of 3 keeps every page attached, so the loop below can click each page as a child
		// view.
		pager.setOffscreenPageLimit(3);
		Set<String> urls = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// A page whose click starts nothing is skipped; the set drops order and repeats, so
			// three pages can yield the two URLs asserted.
			if (next != null)
				urls.add(next.getStringExtra("mBannerurl"));
		}
		String url = backend.host + "/banner/1.html";
		assertEquals(new HashSet<String>(Arrays.asList(url, backend.host + "/banner/2.html")), urls);
		HomePageWebviewActivity web = open(HomePageWebviewActivity.class, "mBannerurl", url);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
		assertTrue(page(url).contains("新品上市"));
		click(web, R.id.iv_homepagewebview_back);
		assertTrue(web.isFinishing());
	}

	@Test
	public void eachCategoryListsItsDishes() {
		openHome();
		click(main, R.id.radio_homepage_simpledishes);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView types = popupList(R.id.lv_pupwindow_homepage_simplepackage);
		assertEquals("素菜", text(row(types, 1), R.id.lv_pupwindow_homepage_simplepackage_item_foodtype));
		click(row(types, 1).findViewById(R.id.layout_simplepackage));
		assertFalse(popup.isShowing());
		assertEquals("清炒菜心,蒜蓉西兰花,麻婆豆腐,手撕包菜", dishes());

		click(main, R.id.radio_homepage_nutritionformula);
		click(row(popupList(R.id.lv_pupwindow_homepage_nutritionformula), 0).findViewById(R.id.layout_simplepackage));
		assertEquals("鸡胸肉健身餐", dishes());

		click(main, R.id.radio_homepage_discountreservation);
		View content = shadowOf(app()).getLatestPopupWindow().getContentView();
		// The booking popup lists its rules as one semicolon-separated text, each rule being days
		// ahead followed by its discount.
		assertEquals("提前1天;9折;2天;8.5折", text(content, R.id.tv_homepage_pupwindow_bookingreservation_frist));
		ListView meals = popupList(R.id.lv_pupwindow_homepage_bookingreservation);
		assertTrue(text(row(meals, 0), R.id.lv_pupwindow_homepage_simplepackage_item_foodtype).endsWith("午餐"));
		click(row(meals, 0).findViewById(R.id.layout_booking));
		// rule 1 (a day ahead, 10% off), lunch
		assertEquals("红烧肉,白切鸡,清炒菜心", dishes());
		// The rule's 10% discount applies to the list price: 12.00 × 0.9 = 10.80.
		assertEquals("￥10.80", text(dishRow(0), R.id.lv_homepage_item_price));
	}

	@Test
	public void pullingUpPagesAndPullingDownReloads() {
		openHome();
		assertEquals(10, list().getCount() - 2);
		// A bottom pull asks for the next page; the two more dishes it brings are appended after
		// the first ten.
		pull(main, R.id.homepage_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(12, list().getCount() - 2);
		assertEquals("五谷养生餐", text(dishRow(11), R.id.lv_homepage_item_foodname));
		pull(main, R.id.homepage_swipyrefreshlayout, SwipyRefreshLayoutDirection.BOTTOM);
		// With no more dishes the second bottom pull leaves the count at 12.
		assertEquals(12, list().getCount() - 2);
		pull(main, R.id.homepage_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		// A top pull reloads from the first page, replacing the list instead of appending to it.
		assertEquals(10, list().getCount() - 2);
		assertEquals("红烧肉", text(dishRow(0), R.id.lv_homepage_item_foodname));
	}

	@Test
	public void plusAndMinusPutADishInAndOutOfTheBasket() {
		openHome();
		plus(0);
		assertEquals("添加成功，请到我的菜单支付！", toast());
		plus(0);
		assertEquals("2", text(dishRow(0), R.id.lv_homepage_item_number));
		// Both plus clicks go to the same basket entry, raising its count to 2 rather than adding
		// a second entry.
		assertEquals("1:2", basket());
		dishRow(0).findViewById(R.id.lv_homepage_item_jian).performClick();
		assertEquals("1", text(dishRow(0), R.id.lv_homepage_item_number));
		dishRow(0).findViewById(R.id.lv_homepage_item_jian).performClick();
		// At zero the count view is hidden and the dish leaves the basket entirely, so basket()
		// renders as empty.
		assertEquals(View.INVISIBLE, dishRow(0).findViewById(R.id.lv_homepage_item_number).getVisibility());
		assertEquals("", basket());
	}

	@Test
	public void countsFollowTheBasketChangedOnAnotherTab() {
		openHome();
		plus(0);
		plus(1);
		// The loop below iterates a copy so that it can remove from app().mFoodinfos without
		// tripping its own iterator.
		click(main, R.id.rb_main_mymenu);
		// 我的菜单 takes the second dish out of the basket
		for (Foodinfo f : new ArrayList<Foodinfo>(app().mFoodinfos))
			if (f.getDishid().equals("2"))
				app().mFoodinfos.remove(f);
		click(main, R.id.rb_main_homepage);
		// Returning to the tab recounts the rows from the basket as it now stands: dish 1 keeps
		// its 1, dish 2 shows no count.
		assertEquals("1", text(dishRow(0), R.id.lv_homepage_item_number));
		assertEquals(View.INVISIBLE, dishRow(1).findViewById(R.id.lv_homepage_item_number).getVisibility());
	}

	@Test
	public void theBasketHoldsOneKindAndMayBeEmptiedForAnother() {
		openHome();
		// a booked dish (rule 1, lunch) in the basket, then a dish of the day
		app().mFoodinfos.add(food("2", "1", "2", "1", "0"));
		// The basket already holds a booked dish (foodcode 2 with a booking rule), so adding a
		// dish of the day asks before mixing the two.
		plus(0);
		assertEquals("预定优惠的菜品只能和同一天同一餐次的预定菜品一起下单，是否清空您的篮子？", sweetText());
		sweetConfirm();
		// After this answer the basket still holds only the booked dish 2; dish 1 was not added.
		assertEquals("2:1", basket());
		plus(0);
		sweetCancel();
		// The cancel answer is the one that empties the basket here: it now holds only dish 1.
		assertEquals("1:1", basket());
		assertEquals("1", text(dishRow(0), R.id.lv_homepage_item_number));
		// a dish of another canteen, and a snap-up dish, each want the basket to themselves
		app().mFoodinfos.clear();
		// deptid 2 is another canteen than the one on screen (1), which is what triggers the
		// other-canteen prompt.
		app().mFoodinfos.add(food("13", "2", "0", null, "2"));
		plus(1);
		assertEquals("您的篮子里已有其他餐饮部的菜品，是否清空您的篮子？", sweetText());
		app().mFoodinfos.clear();
		app().mFoodinfos.add(food("1", "1", "3", null, "2"));
		// Drops the last dialog, so the text read next can only come from the dialog this plus
		// opens.
		ShadowDialog.reset();
		plus(1);
		assertEquals("抢购的菜品必须单独下单，是否清空您的篮子？", sweetText());
		// booked dishes of the same rule and meal go together
		app().mFoodinfos.clear();
		app().mFoodinfos.add(food("5", "1", "2", "1", "0"));
		ShadowDialog.reset();
		click(main, R.id.radio_homepage_discountreservation);
		// Chooses rule 1 for lunch, the same rule and meal as dish 5 in the basket, so no prompt
		// is expected.
		click(row(popupList(R.id.lv_pupwindow_homepage_bookingreservation), 0).findViewById(R.id.layout_booking));
		plus(0);
		assertNull(sweet());
		// basket() orders by numeric dishid, so dish 1 comes before dish 5 whatever the order of
		// the basket list.
		assertEquals("1:1,5:1", basket());
	}

	@Test
	public void aDishRowOpensTheDetailWhoseButtonAddsItToMyMenu() {
		openHome();
		click(main, R.id.radio_homepage_discountreservation);
		click(row(popupList(R.id.lv_pupwindow_homepage_bookingreservation), 0).findViewById(R.id.layout_booking));
		// Position 2 is the list position of dish 0, the same offset dishRow uses.
		list().performItemClick(dishRow(0), 2, 0);
		DisheDetailActivity detail = next(main, DisheDetailActivity.class);
		assertEquals("红烧肉 10.80 荤菜", text(detail, R.id.tv_fooddetail_foodname) + " "
				+ text(detail, R.id.tv_fooddetail_newprice) + " " + text(detail, R.id.tv_fooddetail_typename));
		// A top pull on the detail reloads it and must keep the booked price 10.80 instead of the
		// 12.00 list price.
		pull(detail, R.id.dishedetail_swipyrefreshlayout, SwipyRefreshLayoutDirection.TOP);
		assertEquals("10.80", text(detail, R.id.tv_fooddetail_newprice));
		click(detail, R.id.iv_dishedetail_ordermenu);
		assertEquals("加入我的菜单成功！", toast());
		assertTrue(detail.isFinishing());
		// The detail's button adds the dish to the shared basket with a count of 1.
		assertEquals("1:1", basket());
	}

	@Test
	public void aDetailImageOpensThePhotoViewerOnThatImage() {
		// The detail is built straight from an intent carrying the dish id, a basket record and
		// the price, with no host behind it.
		Intent i = new Intent().putExtra("dishid", "1").putExtra("mTempFoodinfo", food("1", "1", "0", null, "2"))
				.putExtra("price", "12.00");
		DisheDetailActivity detail = Robolectric.buildActivity(DisheDetailActivity.class, i).setup()
				.get();
		// Lets the detail's backend requests finish before the pager is read.
		settle();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.banner_viewpager_dishedetail);
		assertEquals(2, pager.getAdapter().getCount());
		Intent second = null;
		for (int k = 0; k < pager.getChildCount(); k++) {
			pager.getChildAt(k).performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			// Each page click starts the photo viewer; only the intent carrying position 1 is
			// kept, as the second image.
			if (next.getIntExtra("position", 0) == 1)
				second = next;
		}
		assertEquals(PhotoViewActivity.class.getName(), second.getComponent().getClassName());
		PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, second).setup()
				.get();
		// The viewer opens on the image that was tapped and draws one dot per image, two here.
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("红烧肉", text(photos, R.id.iv_merchantdetil_bannermerchantname));
		assertEquals(2, ((LinearLayout) photos.findViewById(R.id.layout_dot_merchantdetail)).getChildCount());
	}

	@Test
	public void registeringAndLoggingInShowsMyInTheHeader() {
		openHome();
		login("13800000001");
		// This broadcast is what tells the home tab that a user has logged in, so the header is
		// reloaded.
		main.sendBroadcast(new Intent("net.sinna.action.registerandlogin"));
		settle();
		assertEquals("我的", text(main, R.id.tv_homepage_rightheadtitle));
	}

	/** The basket as dishid:count, by dishid. */
	private String basket() {
		// Keys are numeric dishids so that "10" sorts after "2"; a repeated dishid keeps only its
		// last entry.
		TreeMap<Integer, String> m = new TreeMap<Integer, String>();
		for (Foodinfo f : app().mFoodinfos)
			m.put(Integer.valueOf(f.getDishid()), f.getDishid() + ":" + f.getChoicenum());
		return String.join(",", m.values());
	}

	private static Foodinfo food(String dishid, String deptid, String foodcode, String orrid, String dishtimetype) {
		// A dish with a booking rule (orrid) also gets the second booking field set to "1"; a dish
		// without one gets null for both.
		return new Foodinfo("", "101", "0", dishid, "/份", "菜" + dishid, "", "10.00", "10.00", "1", "0", "荤菜", deptid,
				foodcode, "", orrid, orrid == null ? null : "1", dishtimetype);
	}
}
