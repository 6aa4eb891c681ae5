/*
 * Lists FoodTypeNameInfo entries in a popup, each with a type name and a rounded logo, and reports
 * taps to a CallBackFoodTypeOnClick by position. The logo URL is URLs.SERVER_HOST, then
 * "/MealServer/", then the item's typelogourl. It is loaded by a BitmapUtils whose loading and
 * failure image is cb_homepage_pupwindow_simplepackage_two. Rows are reused through a tagged
 * ViewHolder, and each bind resets the text, the logo request and the click listener.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.FoodTypeNameInfo;
import com.garbenor.zsyct.inface.CallBackFoodTypeOnClick;
import com.garbenor.zsyct.myview.RoundAngleImageView;

import java.util.List;

/** 首页预约 pop    lv
 * 
 */
public class LvPupwindowHomepageSimplepackageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<FoodTypeNameInfo> mFoodTypeNameInfos;
	private CallBackFoodTypeOnClick mCallBackFoodTypeOnClick;
	/**
	 * xUtils自带图片下载工具
	 */
	private BitmapUtils bitmapUtils = null;

	/**
	 *首页单品点餐 pop    
	 * @param mFoodTypeNameInfos
	 * @param mContext
	 * @param callBackFoodTypeCompanyOnClick 
	 */
	public LvPupwindowHomepageSimplepackageAdapter(List<FoodTypeNameInfo> mFoodTypeNameInfos,
														  Context mContext,
														  CallBackFoodTypeOnClick callBackFoodTypeCompanyOnClick) {
		super();
		this.mFoodTypeNameInfos = mFoodTypeNameInfos;
		this.mContext = mContext;
		// Called on every row tap with no null check, so the caller must pass a working callback.
		this.mCallBackFoodTypeOnClick=callBackFoodTypeCompanyOnClick;
		this.mInflater = LayoutInflater.from(this.mContext);


		// 初始化图片加载
		bitmapUtils = new BitmapUtils(mContext);
		// Set the loading image
		bitmapUtils
				.configDefaultLoadingImage(R.drawable.cb_homepage_pupwindow_simplepackage_two);
		// Set the image that is displayed when loading fails
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.cb_homepage_pupwindow_simplepackage_two);
		// Set the bitmap format
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Disable memory cache
		bitmapUtils.configMemoryCacheEnabled(false);
		// The memory cache is off and the disk cache is on, so logos come from disk or the network
		// on each bind.
		bitmapUtils.configDiskCacheEnabled(true);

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
					R.layout.lv_pupwindow_homepage_simplepackage_item, null);
			mViewHolder.lv_pupwindow_homepage_simplepackage_item_foodtype = (TextView) convertView
					.findViewById(R.id.lv_pupwindow_homepage_simplepackage_item_foodtype);
			mViewHolder.lv_pupwindow_homepage_simplepackage_item_typelogo = (RoundAngleImageView) convertView
					.findViewById(R.id.lv_pupwindow_homepage_simplepackage_item_typelogo);
			mViewHolder.layout_simplepackage = (RelativeLayout) convertView
					.findViewById(R.id.layout_simplepackage);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.lv_pupwindow_homepage_simplepackage_item_foodtype
				.setText(mFoodTypeNameInfos.get(position).getFoodtypename());
		// Builds the logo URL on every bind. For example, typelogourl "img/a.png" gives
		// SERVER_HOST + "/MealServer/img/a.png", and a null value gives a path ending in "null",
		// which shows the failure image.
		bitmapUtils.display(
				mViewHolder.lv_pupwindow_homepage_simplepackage_item_typelogo,
				URLs.SERVER_HOST + "/MealServer/"+
						mFoodTypeNameInfos.get(position).getTypelogourl());

		// The listener is set again on each bind so that a recycled row reports its own final
		// position to the callback.
		mViewHolder.layout_simplepackage
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallBackFoodTypeOnClick.itemOnClick(position);
					}
				});

		return convertView;
	}

	/**
	 * Static holder for the clickable layout, the type-name text and the RoundAngleImageView logo.
	 */
	private static class ViewHolder {
		private RelativeLayout layout_simplepackage;
		private TextView lv_pupwindow_homepage_simplepackage_item_foodtype;
		private RoundAngleImageView lv_pupwindow_homepage_simplepackage_item_typelogo;
	}
	
	
}
