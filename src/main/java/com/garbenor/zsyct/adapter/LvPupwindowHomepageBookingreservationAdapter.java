/*
 * Lists FoodTypeNameInfo type names in a popup and forwards each tap to a CallBackFoodTypeOnClick.
 * The callback gets the tapped position, and the caller maps that position back to its own list.
 * Rows are reused through a tagged ViewHolder holding the name text and the clickable layout.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.FoodTypeNameInfo;
import com.garbenor.zsyct.inface.CallBackFoodTypeOnClick;

import java.util.List;

/**
 * 首页预约 pop   lv
 * 
 */
public class LvPupwindowHomepageBookingreservationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<FoodTypeNameInfo> mFoodTypeNameInfos;
	private CallBackFoodTypeOnClick mCallBackFoodTypeOnClick;// 点击回调接口

	/**
	 * 首页预约 pop
	 * @param mFoodTypeNameInfos
	 * @param mContext
	 * @param callBackChoiceCompanyOnClick 
	 */
	public LvPupwindowHomepageBookingreservationAdapter(
			List<FoodTypeNameInfo> mFoodTypeNameInfos, Context mContext,CallBackFoodTypeOnClick callBackChoiceCompanyOnClick) {
		super();
		this.mFoodTypeNameInfos = mFoodTypeNameInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		// The callback is called in getView's click handler with no null check, so it must be
		// non-null before the first tap.
		this.mCallBackFoodTypeOnClick=callBackChoiceCompanyOnClick;
	}

	@Override
	public int getCount() {
		return mFoodTypeNameInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mFoodTypeNameInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv_pupwindow_homepage_bookingreservation_item,
					null);
			mViewHolder.lv_pupwindow_homepage_simplepackage_item_foodtype = (TextView) convertView
					.findViewById(R.id.lv_pupwindow_homepage_simplepackage_item_foodtype);

			mViewHolder.layout_booking=(RelativeLayout)convertView.findViewById(R.id.layout_booking);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.lv_pupwindow_homepage_simplepackage_item_foodtype
				.setText(mFoodTypeNameInfos.get(position).getFoodtypename());
		// The click target is the whole row layout, not just the text. The listener is replaced on
		// every bind so that a recycled row reports its current position.
		mViewHolder.layout_booking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the index rather than the item, so the caller must read the same list
				// this adapter shows.
				mCallBackFoodTypeOnClick.itemOnClick(position);
			}
		});

		return convertView;
	}

	/**
	 * Static holder for the row layout and its type-name text.
	 */
	private static class ViewHolder {
		private RelativeLayout layout_booking;
		private TextView lv_pupwindow_homepage_simplepackage_item_foodtype;
	}
	
	
}
