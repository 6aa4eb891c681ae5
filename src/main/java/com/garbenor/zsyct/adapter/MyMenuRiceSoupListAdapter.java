/*
 * Backs the rice and soup rows of the user's menu. Each row shows one Foodinfo's image, name,
 * prices and selected count, with plus and minus buttons. A click changes that item's count string
 * in the passed-in list and redraws the row in place through the list view given to setListView.
 * It then copies the count into the application-wide cart in TApplication and recomputes the
 * static totals and total labels held on MyMenuFragment. When minus brings a count to zero, the
 * item leaves both the cart and this adapter's list.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.activity.fragment.MyMenuFragment;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.NumericalUtil;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.myview.ListViewForScrollView;

import java.util.List;

/**
 * 我的菜单中米饭、汤类列表适配器
 *
 */
public class MyMenuRiceSoupListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so count changes and zero-count removals made here also
	 * change the caller's list.
	 */
	private List<Foodinfo> mFoodinfos;
	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Stays null until setListView is called, and updateItem does nothing while it is null.
	 */
	private ListViewForScrollView mListView;
	/**
	 * Application object whose mFoodinfos collection serves as the cart shared across screens.
	 */
	TApplication mTApplication;

	public MyMenuRiceSoupListAdapter(List<Foodinfo> mFoodinfos, Context mContext) {
		this.mFoodinfos = mFoodinfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		
		// One loader per adapter: rows show the default_head drawable while loading and on
		// failure, bitmaps decode as RGB_565, and caching goes to disk only.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(true);
		
		// The cast only works if the app's Application class is TApplication; otherwise it throws
		// ClassCastException.
		this.mTApplication = (TApplication) mContext.getApplicationContext();

	}
	
	/**
	 * Pass the list view that shows this adapter so that clicks can refresh a row's count without
	 * rebuilding the whole list.
	 */
	public void setListView(ListViewForScrollView lisv) {
		mListView = lisv;
	}
	
	/**
	 * Maps the adapter position to a child of the list view by subtracting the first visible
	 * position (position 7 with row 5 first visible gives child 2). It then shows or hides the
	 * minus button and count text.
	 */
	private void updateItem(int position, String choicenum) {
		if (mListView != null) {
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(position - visiblePosition);
			TextView txt = (TextView) view.findViewById(R.id.lv_homepage_item_number);
			ImageView lv_homepage_item_jian = (ImageView) view.findViewById(R.id.lv_homepage_item_jian);
			// A count that is empty or "0" hides both views with GONE. A non-numeric count makes
			// parseInt throw NumberFormatException.
			if (!TextUtils.isEmpty(choicenum)&&Integer.parseInt(choicenum)!=0) {
				lv_homepage_item_jian.setVisibility(View.VISIBLE);
				txt.setVisibility(View.VISIBLE);
			} else {
				lv_homepage_item_jian.setVisibility(View.GONE);
				txt.setVisibility(View.GONE);
			}
			txt.setText(choicenum);
		}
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
		// The id is just the position, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Inflates a row only when there is no recycled view, caching its child views in a
		// ViewHolder stored as the view's tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_homepage_item_foodlist, null);
			mViewHolder.lv_homepage_item_foodimage = (ImageView) convertView
					.findViewById(R.id.lv_homepage_item_foodimage);
			mViewHolder.lv_homepage_item_jia= (ImageView) convertView
					.findViewById(R.id.lv_homepage_item_jia);
			mViewHolder.lv_homepage_item_jian= (ImageView) convertView
					.findViewById(R.id.lv_homepage_item_jian);
			mViewHolder.lv_homepage_item_foodname = (TextView) convertView.findViewById(R.id.lv_homepage_item_foodname);
			mViewHolder.lv_homepage_item_price= (TextView) convertView.findViewById(R.id.lv_homepage_item_price);
			mViewHolder.lv_homepage_item_yuanfen = (TextView) convertView.findViewById(R.id.lv_homepage_item_yuanfen);
			mViewHolder.lv_homepage_item_yuanprice = (TextView) convertView.findViewById(R.id.lv_homepage_item_yuanprice);
			mViewHolder.lv_homepage_item_number = (TextView) convertView.findViewById(R.id.lv_homepage_item_number);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The image URL is SERVER_HOST, a fixed path segment and the item's image path joined
		// together.
		bitmapUtils.display(mViewHolder.lv_homepage_item_foodimage,URLs.SERVER_HOST + "/MaiMaiHaoDing/"+ mFoodinfos.get(position).getIamgeurl());
		mViewHolder.lv_homepage_item_foodname.setText(""+mFoodinfos.get(position).getFoodname());
		mViewHolder.lv_homepage_item_price.setText(""+mFoodinfos.get(position).getNewprice());
		// The old price and the specification are concatenated with nothing between them. The next
		// line then replaces the paint's flags with strike-through plus anti-alias.
		mViewHolder.lv_homepage_item_yuanprice.setText("￥"+mFoodinfos.get(position).getOldprice()+""+ mFoodinfos.get(position).getSpecifications());
		mViewHolder.lv_homepage_item_yuanprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		mViewHolder.lv_homepage_item_yuanfen.setText(""+mFoodinfos.get(position).getSpecifications());
		// With a non-zero count, minus, count and plus all show. Otherwise count and minus are
		// INVISIBLE, so they keep their space, and only plus shows.
		if (!TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum())&&Integer.parseInt(mFoodinfos.get(position).getChoicenum())!=0) {
			mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
			mViewHolder.lv_homepage_item_number.setVisibility(View.VISIBLE);
			mViewHolder.lv_homepage_item_jia.setVisibility(View.VISIBLE);
			mViewHolder.lv_homepage_item_number.setText(""+mFoodinfos.get(position).getChoicenum());
		}else{
			mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
			mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
			mViewHolder.lv_homepage_item_jia.setVisibility(View.VISIBLE);
		}
		// Runs after the count check and overrides it for FOODCODE_PANYING items.
		if (mFoodinfos.get(position).getFoodcode().equals(Contant.FOODCODE_PANYING)) {
			//foodcode为3时只显示减号按钮
			mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
			mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
			mViewHolder.lv_homepage_item_jia.setVisibility(View.INVISIBLE);
		}
		
		// Listeners are set again on every getView so that a recycled row's buttons act on the
		// position it now shows.
		mViewHolder.lv_homepage_item_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count, which the row shows as none, counts as zero.
				int choicenum = TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum()) ? 0 : Integer.parseInt(mFoodinfos.get(position).getChoicenum());
				choicenum++;
				Log.e("choicenum--->", ""+choicenum);
				mFoodinfos.get(position).setChoicenum(""+choicenum);
				updateItem(position, ""+choicenum);
				
				// The cart is a HashSet, so an item it already holds is not added again. The loop
				// then sets the count on the entry equal to the item.
				mTApplication.mFoodinfos.add(mFoodinfos.get(position));
				for (Foodinfo foodinfo : mTApplication.mFoodinfos) {
					if (foodinfo.equals(mFoodinfos.get(position))) {
						foodinfo.setChoicenum(""+choicenum);
					}
				}
				
				// Rebuilds the rice and soup total from zero over every row of this adapter. Each
				// row's newprice and count strings go through mulStringToDouble, and the results
				// are summed with addStringToDouble. The label is rewritten on each pass, so it
				// ends with the full sum.
				MyMenuFragment.riceAndSoupAllPrice = 0;
				for (int i = 0; i < mFoodinfos.size(); i++) {
					double onePrice = NumericalUtil.mulStringToDouble(mFoodinfos.get(i).getNewprice(), mFoodinfos.get(i).getChoicenum());
					MyMenuFragment.riceAndSoupAllPrice = NumericalUtil.addStringToDouble(MyMenuFragment.riceAndSoupAllPrice+"",onePrice+"");
					if (TextUtils.isEmpty(MyMenuFragment.riceAndSoupAllPrice+"")) {
						MyMenuFragment.tv_disheslist_riceandsoupallprice.setText("0");
					}else{
						MyMenuFragment.tv_disheslist_riceandsoupallprice.setText(MyMenuFragment.riceAndSoupAllPrice+"");
					}
					
				}
				
				// The menu total combines MyMenuFragment's dishes total with the rice and soup
				// total just computed.
				MyMenuFragment.mAllPrice = NumericalUtil.addStringToDouble(MyMenuFragment.dishesAllPrice+"", MyMenuFragment.riceAndSoupAllPrice+"");
				if (TextUtils.isEmpty(MyMenuFragment.mAllPrice+"")) {
					MyMenuFragment.tv_mymenu_allprice.setText("0");
				}else{
					MyMenuFragment.tv_mymenu_allprice.setText(MyMenuFragment.mAllPrice+"");
				}
				
				
				
				Log.e("---TApplication.mFoodinfos-->", "---"+mTApplication.mFoodinfos.toString());
			}
		});
		
		mViewHolder.lv_homepage_item_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count counts as zero, and the count stops at zero (minus shows at zero on a foodcode "3" dish).
				int choicenum = TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum()) ? 0 : Integer.parseInt(mFoodinfos.get(position).getChoicenum());
				choicenum = Math.max(choicenum - 1, 0);
				mFoodinfos.get(position).setChoicenum(""+choicenum);
				updateItem(position, ""+choicenum);
				
				// At zero, remove(Object) takes the item's one entry out of the cart.
				if (choicenum == 0) {
					mTApplication.mFoodinfos.remove(mFoodinfos.get(position));
				}
				// Copies the new count onto any cart entry equal to this item. Once remove has run
				// at zero, no equal entry is left to match.
				for (Foodinfo foodinfo : mTApplication.mFoodinfos) {
					if (foodinfo.equals(mFoodinfos.get(position))) {
						foodinfo.setChoicenum(""+choicenum);
					}
				}
				
				// Same recomputation as in the plus handler. A row at zero adds nothing, and it is
				// still in the list at this point.
				MyMenuFragment.riceAndSoupAllPrice = 0;
				for (int i = 0; i < mFoodinfos.size(); i++) {
					double onePrice = NumericalUtil.mulStringToDouble(mFoodinfos.get(i).getNewprice(), mFoodinfos.get(i).getChoicenum());
					MyMenuFragment.riceAndSoupAllPrice = NumericalUtil.addStringToDouble(MyMenuFragment.riceAndSoupAllPrice+"",onePrice+"");
					if (TextUtils.isEmpty(MyMenuFragment.riceAndSoupAllPrice+"")) {
						MyMenuFragment.tv_disheslist_riceandsoupallprice.setText("0");
					}else{
						MyMenuFragment.tv_disheslist_riceandsoupallprice.setText(MyMenuFragment.riceAndSoupAllPrice+"");
					}
					
				}
				
				MyMenuFragment.mAllPrice = NumericalUtil.addStringToDouble(MyMenuFragment.dishesAllPrice+"", MyMenuFragment.riceAndSoupAllPrice+"");
				if (TextUtils.isEmpty(MyMenuFragment.mAllPrice+"")) {
					MyMenuFragment.tv_mymenu_allprice.setText("0");
				}else{
					MyMenuFragment.tv_mymenu_allprice.setText(MyMenuFragment.mAllPrice+"");
				}
				
				
				// Removing the row only after the totals are computed keeps the loop above aligned
				// with the list. remove(Object) drops the first element equal to this item, and
				// notifyDataSetChanged rebinds the rows so each listener's captured position
				// matches again.
				if (choicenum == 0) {
					mFoodinfos.remove(mFoodinfos.get(position));
					notifyDataSetChanged();
				}
				Log.e("---mTApplication.mFoodinfos-->", "---"+mTApplication.mFoodinfos.toString());
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView lv_homepage_item_foodimage; 
		ImageView lv_homepage_item_jia; 
		ImageView lv_homepage_item_jian; 
		TextView lv_homepage_item_foodname;
		TextView lv_homepage_item_price;
		TextView lv_homepage_item_yuanfen;
		TextView lv_homepage_item_yuanprice;
		TextView lv_homepage_item_number;
	}
	
	
}
