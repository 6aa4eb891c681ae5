/*
 * Binds a list of Foodinfo items to order-detail rows, each showing a food image fetched from the
 * server, the food's name, its price and the chosen quantity. The constructor keeps the caller's
 * list itself and sets up one BitmapUtils loader that every row shares. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag, and reads the item at the given position on
 * every call. The list must therefore still hold at least as many items as getCount last reported,
 * or get(position) throws.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.Foodinfo;

import java.util.List;

public class OrderDetailsToBeTakenMealsAdapter extends BaseAdapter {
	private List<Foodinfo> mFoodinfos;
	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils = null;
	public OrderDetailsToBeTakenMealsAdapter(List<Foodinfo> mFoodinfos,
			Context mContext) {
		super();
		this.mFoodinfos = mFoodinfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		// One loader serves all rows, and the same default_head drawable shows both while an image
		// loads and when it fails. RGB_565 stores two bytes per pixel instead of four and has no
		// alpha. With the memory cache off, each display call is answered from the disk cache or
		// the network.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	@Override
	public int getCount() {

		return mFoodinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mFoodinfos.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv__orderdetailstobetakenmeals_item, null);
			mViewHolder.lv_orderdetailstobetakenmeals_item_foodimage = (ImageView) convertView
					.findViewById(R.id.lv_orderdetailstobetakenmeals_item_foodimage);
			mViewHolder.lv_orderdetailstobetakenmeals_item_foodname = (TextView) convertView
					.findViewById(R.id.lv_orderdetailstobetakenmeals_item_foodname);
			mViewHolder.lv_orderdetailstobetakenmeals_item_orderpayment = (TextView) convertView
					.findViewById(R.id.lv_orderdetailstobetakenmeals_item_orderpayment);
			mViewHolder.lv_orderdetailstobetakenmeals_item_ordernumber = (TextView) convertView
					.findViewById(R.id.lv_orderdetailstobetakenmeals_item_ordernumber);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();

		}
		// The URL is SERVER_HOST + "/app/" + the item's image path, so a path "a.jpg" ends in
		// "/app/a.jpg". Calling display on every bind, not only on inflate, replaces the image a
		// recycled row still shows.
		bitmapUtils.display(
				mViewHolder.lv_orderdetailstobetakenmeals_item_foodimage,
				URLs.SERVER_HOST + "/app/" + mFoodinfos.get(position).getIamgeurl());
		// The "" + prefix turns any value into text, so a null name shows as "null".
		mViewHolder.lv_orderdetailstobetakenmeals_item_foodname
				.setText("" + mFoodinfos.get(position).getFoodname());
		// Price gets a ￥ prefix and quantity an x prefix, so values 12 and 2 show as "￥12" and
		// "x2".
		mViewHolder.lv_orderdetailstobetakenmeals_item_orderpayment
				.setText("￥" + mFoodinfos.get(position).getNewprice());
		mViewHolder.lv_orderdetailstobetakenmeals_item_ordernumber
				.setText("x" + mFoodinfos.get(position).getChoicenum());
		return convertView;
	}

	/**
	 * Holds the four views found once at inflate time, so later binds skip findViewById.
	 */
	class ViewHolder {
		ImageView lv_orderdetailstobetakenmeals_item_foodimage;
		TextView lv_orderdetailstobetakenmeals_item_foodname;
		TextView lv_orderdetailstobetakenmeals_item_orderpayment;
		TextView lv_orderdetailstobetakenmeals_item_ordernumber;
	}
}
