/*
 * Supplies area names to a wheel picker, with one row per element of the list. The list is held by
 * reference, so the row count follows its current size.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;

import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 餐饮部选择滚轮的区域适配器
 */
public class MyAreaNameAdapter extends AbstractWheelTextAdapter {

	private List<CateringDepartmentAndChoiceInfo> mInfos;

	public MyAreaNameAdapter(Context context, List<CateringDepartmentAndChoiceInfo> mInfos) {
		super(context);
		this.mInfos = mInfos;
	}

	@Override
	public int getItemsCount() {
		return mInfos.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mInfos.get(index).getAreaName();
	}
}
