/*
 * Feeds a list of Businessinfo merchants to a list view, one row per entry with image, name, price
 * and suitable-type text. The constructor sets up one BitmapUtils that every getView call shares
 * to fetch row images from the server. Rows follow the ViewHolder pattern: the holder is cached in
 * the row tag when the row is inflated and read back on reuse.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.Businessinfo;

import java.util.List;

/**
 * @category 特惠商家适配器
 * 
 */
public class BusinessAllianceListadapter extends BaseAdapter {

	private List<Businessinfo> mBusinessinfos;
	private Context mContext;
	private LayoutInflater mInflater;

	private BitmapUtils bitmapUtils = null;

	/**
	 * @param mBusinessinfos
	 * @param context
	 */
	public BusinessAllianceListadapter(List<Businessinfo> mBusinessinfos,
			Context context) {
		super();

		this.mBusinessinfos = mBusinessinfos;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		// Loading and failed images both fall back to the same merchant placeholder. RGB_565 uses
		// 2 bytes per pixel instead of the 4 used by ARGB_8888. With the memory cache off and the
		// disk cache on, images are re-decoded from disk rather than held in RAM.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.merchatheadview);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.merchatheadview);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	@Override
	public int getCount() {
		return this.mBusinessinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusinessinfos.get(position);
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
			convertView = mInflater.inflate(
					R.layout.lv_businessalliance_item_businesslist, null);
			mViewHolder.lv_businessalliance_item_businessimage = (ImageView) convertView
					.findViewById(R.id.lv_businessalliance_item_businessimage);
			mViewHolder.lv_businessalliance_item_businessname = (TextView) convertView
					.findViewById(R.id.lv_businessalliance_item_businessname);
			mViewHolder.lv_businessalliance_item_everypayment = (TextView) convertView
					.findViewById(R.id.lv_businessalliance_item_everypayment);
			mViewHolder.lv_businessalliance_item_fittype = (TextView) convertView
					.findViewById(R.id.lv_businessalliance_item_fittype);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The image URL is SERVER_HOST, then "/MaiMaiHaoDing/", then the entry's getIamgeurl();
		// for a value "a.jpg" it ends in "/MaiMaiHaoDing/a.jpg". Calling display on each bind
		// points the recycled ImageView at the current row's image.
		bitmapUtils.display(
				mViewHolder.lv_businessalliance_item_businessimage,
				URLs.SERVER_HOST + "/MaiMaiHaoDing/" + mBusinessinfos.get(position).getIamgeurl());
		mViewHolder.lv_businessalliance_item_businessname.setText("" + mBusinessinfos.get(position).getBusinessname());
		// TextUtils.isEmpty is true for null or zero-length text, so a missing price shows "0"
		// rather than leaving the previous row's value.
		if (TextUtils.isEmpty(mBusinessinfos.get(position).getPrice())) {
			mViewHolder.lv_businessalliance_item_everypayment.setText("0");
		}else {
			mViewHolder.lv_businessalliance_item_everypayment.setText(""+mBusinessinfos.get(position).getPrice());
		}
		mViewHolder.lv_businessalliance_item_fittype.setText("适合:"+mBusinessinfos.get(position).getFittype());
		
		return convertView;
	}

	class ViewHolder {
		ImageView lv_businessalliance_item_businessimage;
		TextView lv_businessalliance_item_businessname;
		TextView lv_businessalliance_item_everypayment;
		TextView lv_businessalliance_item_fittype;
	}
}
