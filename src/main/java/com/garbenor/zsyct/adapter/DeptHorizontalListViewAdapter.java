/*
 * Shows each CateringDepartmentInfo as a checkable label. The label's text is the department name
 * or a fixed fallback, and its checked state copies the item's isIschexked flag. Rows are reused
 * through a ViewHolder kept as the view tag. The checked look is read only from the item flags, so
 * moving the check means changing the flags on the items and refreshing the adapter.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;

import java.util.List;

/**
 * 首页预约 餐饮部门名称   lv
 * 
 * 
 */
public class DeptHorizontalListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<CateringDepartmentInfo> mCateringDepartmentInfos;

	// xUtils自带图片下载工具
	private BitmapUtils bitmapUtils = null;
	/**
	 * Starts at 0, the first department, and is only stored and handed back through the getter and
	 * setter.
	 */
	private int selectedPosition = 0;

	/**
	 * 首页预约 餐饮部门名称   lv
	 * 
	 * @param context
	 * @param mCateringDepartmentInfos
	 */
	public DeptHorizontalListViewAdapter(Context context,
			List<CateringDepartmentInfo> mCateringDepartmentInfos) {
		super();
		this.mContext = context;
		this.mCateringDepartmentInfos = mCateringDepartmentInfos;
		this.mInflater = LayoutInflater.from(this.mContext);

		// 初始化图片加载
		bitmapUtils = new BitmapUtils(mContext);
		// Set the loading image
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		// Set the image that is displayed when loading fails
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		// Set the bitmap format
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Disable memory cache
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	@Override
	public int getCount() {
		return mCateringDepartmentInfos.size();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public Object getItem(int position) {
		return mCateringDepartmentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			// Inflated only when no recycled view is offered, and with a null parent as in the
			// other adapters.
			convertView = mInflater.inflate(R.layout.lv_homepage_item_dept,
					null);
			mViewHolder.gv_mymenu_item_choicetime = (CheckBox) convertView
					.findViewById(R.id.gv_mymenu_item_choicetime);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null department name shows the fixed label "未知餐饮部" instead of an empty box.
		mViewHolder.gv_mymenu_item_choicetime
				.setText(mCateringDepartmentInfos.get(position)
						.getCaterdepartment() == null ? "未知餐饮部" : mCateringDepartmentInfos.get(
						position).getCaterdepartment());
		// Both branches set the state explicitly, because a recycled CheckBox keeps whatever
		// checked state it had for the row it showed before.
		if (mCateringDepartmentInfos.get(position).isIschexked()) {
			mViewHolder.gv_mymenu_item_choicetime.setChecked(true);
		} else {
			mViewHolder.gv_mymenu_item_choicetime.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter; it caches the single CheckBox
	 * lookup per inflated row.
	 */
	private static class ViewHolder {
		CheckBox gv_mymenu_item_choicetime;
	}
	
	
}
