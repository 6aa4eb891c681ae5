/*
 * Passes only page selections to the callback's backResult, with the new position. Scroll progress
 * and scroll-state changes are ignored, and the callback must be non-null once a page is selected.
 */
package com.garbenor.zsyct.adapter;

import android.support.v4.view.ViewPager;

import com.garbenor.zsyct.inface.CallBackPageChange;

/**
 * 页面切换的监听，把选中的位置交给回调
 */
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

	private CallBackPageChange mCallBackPageChange;

	public MyPageChangeListener(CallBackPageChange callBackPageChange) {
		this.mCallBackPageChange = callBackPageChange;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCallBackPageChange.backResult(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
