/*
 * Binds a list of Foodinfo items to rows with an image, a name, a price and plus/minus controls
 * that edit each item's choicenum string in place. getView reuses rows through a ViewHolder kept
 * as the view tag. It loads images through a BitmapUtils that the constructor configures once, and
 * it shows the minus button and the count only when choicenum parses to a nonzero number. Plus and
 * minus clicks rewrite choicenum on the Foodinfo in the list the caller passed in, then call
 * notifyDataSetChanged, so every row is redrawn from the changed data.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.Foodinfo;

import java.util.List;

/**
 * 首页单品点餐，查看详情，进来之后选择套餐    lv
 */
public class CopyOfPackageSelectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Foodinfo> mFoodinfos;

	// xUtils自带图片下载工具
	private BitmapUtils bitmapUtils = null;

	/**
	 * 首页单品点餐，查看详情，进来之后选择套餐
	 * 
	 * @param mFoodinfos
	 * @param mContext
	 */
	public CopyOfPackageSelectionAdapter(List<Foodinfo> mFoodinfos, Context mContext) {
		super();
		this.mFoodinfos = mFoodinfos;
		this.mContext = mContext;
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
		// With the memory cache off, each bind gets its image from the disk cache or the network,
		// and never from RAM.
		bitmapUtils.configDiskCacheEnabled(true);
	}

	@Override
	public int getCount() {
		// Returns the size of the list the caller passed in, so items the caller adds or removes
		// show up on the next refresh.
		return mFoodinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mFoodinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			// Inflating with a null parent means the root layout params in the XML are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.lv_homepage_item_foodlist, null);
			mViewHolder.lv_homepage_item_foodimage = (ImageView) convertView.findViewById(R.id.lv_homepage_item_foodimage);
			mViewHolder.lv_homepage_item_jia = (ImageView) convertView.findViewById(R.id.lv_homepage_item_jia);
			mViewHolder.lv_homepage_item_jian = (ImageView) convertView.findViewById(R.id.lv_homepage_item_jian);
			mViewHolder.lv_homepage_item_foodname = (TextView) convertView.findViewById(R.id.lv_homepage_item_foodname);
			mViewHolder.lv_homepage_item_price = (TextView) convertView.findViewById(R.id.lv_homepage_item_price);
			mViewHolder.lv_homepage_item_number = (TextView) convertView.findViewById(R.id.lv_homepage_item_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 食品图片
		bitmapUtils.display(mViewHolder.lv_homepage_item_foodimage, mFoodinfos.get(position).getIamgeurl());
		// 食品名字
		mViewHolder.lv_homepage_item_foodname.setText(mFoodinfos.get(position).getFoodname() + "");
		// 食品价格
		mViewHolder.lv_homepage_item_price.setText(mFoodinfos.get(position).getNewprice() + "");

		// 数量选择
		if (!TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum()) && Integer.parseInt(mFoodinfos.get(position).getChoicenum()) != 0) {
			// Reached only when choicenum is non-empty and parses to a nonzero value. For example,
			// "2" shows the minus button and "2", while "0" or "" hides both. A non-numeric value
			// throws in the condition above.
			mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
			mViewHolder.lv_homepage_item_number.setVisibility(View.VISIBLE);
			mViewHolder.lv_homepage_item_number.setText("" + mFoodinfos.get(position).getChoicenum());
		} else {
			// INVISIBLE rather than GONE keeps the space these views take, so the row layout does
			// not shift as the count goes from 1 to 0.
			mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
			mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
		}

		// The listener is set again on every bind because a recycled row may now show another
		// position; the captured final position ties the click to this item.
		mViewHolder.lv_homepage_item_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty or null choicenum, which the row shows as nothing chosen, counts as "0";
				// "0" becomes "1".
				int choicenum = (TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum()) ? 0 : Integer.parseInt(mFoodinfos.get(position).getChoicenum())) + 1;
				Log.e("choicenum--->", "" + choicenum);
				mFoodinfos.get(position).setChoicenum("" + choicenum);
				// The redraw re-runs the visibility check, so going from "0" to "1" makes the
				// minus button and the count appear.
				notifyDataSetChanged();
			}
		});

		mViewHolder.lv_homepage_item_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The minus button is shown only when the count is nonzero, so a click takes "1"
				// to "0", and the redraw then hides the button and the count again.
				int choicenum = Integer.parseInt(mFoodinfos.get(position).getChoicenum()) - 1;
				mFoodinfos.get(position).setChoicenum("" + choicenum);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		/**
		 * Caches the lookups for one row so that findViewById runs only when a row is first
		 * inflated.
		 */
		private ImageView lv_homepage_item_foodimage, lv_homepage_item_jia,
				lv_homepage_item_jian;
		private TextView lv_homepage_item_foodname, lv_homepage_item_price,
				lv_homepage_item_number;
	}

}
