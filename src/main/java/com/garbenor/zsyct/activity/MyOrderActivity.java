/*
 * Hosts the order screens as seven tabs in a ViewPager with a TabPageIndicator strip above it.
 * onCreate builds one fragment per tab into mFragments in the same order as TITLE and hands them
 * to TabPageIndicatorAdapter. It then binds the indicator to the pager and opens the tab named by
 * the code extra. The back image ends the activity through onClick.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.fragment.BusinessConsumptionFragment;
import com.garbenor.zsyct.activity.fragment.CancleFragment;
import com.garbenor.zsyct.activity.fragment.HaveSuccessFragment;
import com.garbenor.zsyct.activity.fragment.PanyingFragment;
import com.garbenor.zsyct.activity.fragment.SaleFragment;
import com.garbenor.zsyct.activity.fragment.ToBePaymentFragment;
import com.garbenor.zsyct.activity.fragment.ToBeTakenMealFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Tab titles; the title at index i must name the fragment at index i in mFragments, and the
	 * array length sets the tab count.
	 */
	private static final String[] TITLE = new String[] {
			"待取餐",// 0
			"待付款",// 1
			"已完成",// 2
			"商家消费",//3
			"特卖",//4
			"抢购",//5
			"已取消"//6
	};
	
	/**
	 * Filled once in onCreate in title order; the adapter only reads from it.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	private ImageView iv_myorder_back;
	
	TabPageIndicator indicator;

	private ToBeTakenMealFragment mToBeTakenMealFragment;//待取餐
	private ToBePaymentFragment mToBePaymentFragment;//待支付
	private HaveSuccessFragment mHaveSuccessFragment;//已完成
	private BusinessConsumptionFragment mBusinessConsumptionFragment;//商家消费
	private SaleFragment mSaleFragment;//特卖
	private PanyingFragment mPanyingFragment;//抢购
	private CancleFragment mCancleFragment;//已取消
	
	/**
	 * Index of the tab to open, from 0 to 6; getInt returns 0 when the extras lack the key, so the
	 * first tab opens by default.
	 */
	private int code=0;// 初始选中的页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			code = mBundle.getInt("code");
		}

		// 填充FragmentPager
		mToBeTakenMealFragment = new ToBeTakenMealFragment();//待取餐
		mToBePaymentFragment = new ToBePaymentFragment();//待支付
		mHaveSuccessFragment = new HaveSuccessFragment();//已完成
		mBusinessConsumptionFragment = new BusinessConsumptionFragment();//商家消费
		mSaleFragment=new SaleFragment();//特卖
		mPanyingFragment=new PanyingFragment();//抢购
		mCancleFragment=new CancleFragment();//已取消
		
		// The order of adding fixes each tab's position, so it must match TITLE.
		mFragments.add(mToBeTakenMealFragment);
		mFragments.add(mToBePaymentFragment);
		mFragments.add(mHaveSuccessFragment);
		mFragments.add(mBusinessConsumptionFragment);
		mFragments.add(mSaleFragment);
		mFragments.add(mPanyingFragment);
		mFragments.add(mCancleFragment);
		
		iv_myorder_back = (ImageView) findViewById(R.id.iv_myorder_back);
		iv_myorder_back.setOnClickListener(this);
		
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage_myorder_pager);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.tabpage_myorder_indicator);
		// 设置背景，设置的是图片#bakid#
		indicator.setBakid(R.drawable.tab_indicator);
		// The adapter is set on the pager first so the indicator can read titles and count from it
		// when bound.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * This method will be invoked when the current page is scrolled
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.e("-----indicator--------------", "indicator");
			}

			/**
			 * 滚动状态改变会调用
			 * 
			 * @param arg0
			 *            0|1|2 1 表示开始滚动，2表示在滚动状态中，0表示滚动结束
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		//当前页面
		indicator.setCurrentItem(code);
		
	}

	/**
	 * Serves tabs from the prebuilt fragment list; FragmentPagerAdapter calls getItem only for a
	 * position whose fragment the manager does not already hold.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same prebuilt instance for a position each time instead of creating a
			// new fragment.
			Fragment fragment = mFragments.get(position);
			Log.e("fragment--->", "fragment.getTag:" + fragment.getTag());
			Log.e("fragment--->", "fragment:" + fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions run from 0 to getCount()-1, so the modulo leaves them unchanged; position
			// 3, for example, gives the fourth title.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			// The count comes from TITLE, so a title without a matching fragment would make
			// getItem run past the end of mFragments.
			return TITLE.length;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back image is routed here; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		//返回
		case R.id.iv_myorder_back:
			finish();
			break;
		default:
			break;
		}
		
	}

}
