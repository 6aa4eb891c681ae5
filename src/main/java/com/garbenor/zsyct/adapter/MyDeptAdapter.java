/*
 * Gives a wheel picker one row per element, labelled with getCaterdepartment. The list is kept by
 * reference, not copied, so later changes to it are seen.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;

import com.garbenor.zsyct.bean.CateringDepartmentInfo;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 餐饮部选择滚轮的餐饮部适配器
 */
public class MyDeptAdapter extends AbstractWheelTextAdapter {

	private List<CateringDepartmentInfo> mInfos;

	public MyDeptAdapter(Context context, List<CateringDepartmentInfo> mInfos) {
		super(context);
		this.mInfos = mInfos;
	}

	@Override
	public int getItemsCount() {
		return mInfos.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mInfos.get(index).getCaterdepartment();
	}
}
