/*
 * Renders Purchaseinfo items as image cards with a struck-through old price and a current price.
 * Rows are reused through a tagged ViewHolder. The image URL is built from URLs.SERVER_HOST, then
 * "/MealServer/", then the item's imageurl, and is loaded by the BitmapUtils set up in the
 * constructor, with default_head as the placeholder for loading and for failure.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.Purchaseinfo;

import java.util.List;

/**
 * 首页推荐   lv
 * 
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Purchaseinfo> mPurchaseinfos;

	// xUtils自带图片下载工具
	private BitmapUtils bitmapUtils = null;

	/**
	 * 首页推荐
	 * 
	 * @param context
	 * @param mPurchaseinfos
	 */
	public HorizontalListViewAdapter(Context context, List<Purchaseinfo> mPurchaseinfos) {
		super();
		this.mContext = context;
		this.mPurchaseinfos = mPurchaseinfos;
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
		// The memory cache is off and the disk cache is on, so repeated binds of the same card get
		// the image from disk or the network.
		bitmapUtils.configDiskCacheEnabled(true);

	}

	@Override
	public int getCount() {
		return mPurchaseinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPurchaseinfos.get(position);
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
			convertView = mInflater.inflate(R.layout.lv_homepage_item_purchase, null);
			mViewHolder.lv_homepage_item_picture = (ImageView) convertView
					.findViewById(R.id.lv_homepage_item_picture);
			mViewHolder.tv_homepage_oldprice = (TextView) convertView
					.findViewById(R.id.tv_homepage_oldprice);
			mViewHolder.tv_homepage_newprice = (TextView) convertView
					.findViewById(R.id.tv_homepage_newprice);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null old price shows the fixed text "$99". Otherwise the value is prefixed, so "12"
		// becomes "原价为:￥12".
		mViewHolder.tv_homepage_oldprice.setText(mPurchaseinfos.get(position).getOldprice() == null ?
				"$99" : "原价为:￥" + mPurchaseinfos.get(position).getOldprice());
		// setFlags replaces all the paint flags, so strike-through and anti-alias are set together
		// here; setting them again on a reused row leaves the same result.
		mViewHolder.tv_homepage_oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
		// A null new price shows "$999", and otherwise "￥" plus the value, for example "8" becomes
		// "￥8". The image URL below gets no null check, so a null imageurl ends in
		// "/MealServer/null".
		mViewHolder.tv_homepage_newprice.setText(mPurchaseinfos.get(position).getNewprice() == null ? "$999"
				: "￥" + mPurchaseinfos.get(position).getNewprice() );
		// 图片获取
		bitmapUtils.display(mViewHolder.lv_homepage_item_picture,
				URLs.SERVER_HOST + "/MealServer/" + mPurchaseinfos.get(position).getImageurl());

		return convertView;
	}

	/**
	 * Holds the image and the two price views so a reused row skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView lv_homepage_item_picture;
		private TextView tv_homepage_oldprice, tv_homepage_newprice;
	}
}
