/*
 * Feeds city names from a shared list into a wheel picker. getItemsCount reads the live list size,
 * and getItemText maps each index to that element's city name.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;

import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 餐饮部选择滚轮的城市适配器
 */
public class MyCountryAdapter extends AbstractWheelTextAdapter {

	private List<CateringDepartmentAndChoiceCityinfo> mInfos;

	public MyCountryAdapter(Context context, List<CateringDepartmentAndChoiceCityinfo> mInfos) {
		super(context);
		this.mInfos = mInfos;
	}

	@Override
	public int getItemsCount() {
		return mInfos.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mInfos.get(index).getCityName();
	}
}
