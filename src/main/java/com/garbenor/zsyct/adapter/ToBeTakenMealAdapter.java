/*
 * Shows each ToBeTakenMealInfo as an order row with eight fields: order id, state, payment, order
 * time, box, food name, discount and eating time. getView reuses rows through a ViewHolder kept in
 * the view's tag and rewrites all eight fields on every call, so no value from a recycled row
 * survives. The state is a string code mapped to a fixed label. The discount and box fields fall
 * back to fixed text when they are empty.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.ToBeTakenMealInfo;

import java.util.List;

public class ToBeTakenMealAdapter extends BaseAdapter {
	private List<ToBeTakenMealInfo> mToBeTakenMealInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	public ToBeTakenMealAdapter(List<ToBeTakenMealInfo> mToBeTakenMealInfos,
			Context mContext) {
		super();
		this.mToBeTakenMealInfos = mToBeTakenMealInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mToBeTakenMealInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mToBeTakenMealInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv_fragment_tobetakenmeal_item, null);
			// These eight lookups run only when a row is first inflated. Each id must exist in
			// lv_fragment_tobetakenmeal_item; otherwise its holder field stays null and the first
			// setText on it throws.
			mViewHolder.lv_fragment_tobetakenmeal_item_orderid = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_orderid);
			mViewHolder.lv_fragment_tobetakenmeal_item_state = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_state);
			mViewHolder.lv_fragment_tobetakenmeal_item_payment = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_payment);
			mViewHolder.lv_fragment_tobetakenmeal_setordertime = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_setordertime);
			mViewHolder.lv_fragment_tobetakenmeal_item_boxid = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_boxid);
			mViewHolder.lv_fragment_tobetakenmeal_item_foodname = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_foodname);
			mViewHolder.lv_fragment_tobetakenmeal_item_discount = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_discount);
			mViewHolder.lv_fragment_tobetakenmeal_item_eattime = (TextView) convertView
					.findViewById(R.id.lv_fragment_tobetakenmeal_item_eattime);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.lv_fragment_tobetakenmeal_item_orderid
				.setText(mToBeTakenMealInfos.get(position).getOrderid());
		// Codes "0" to "8" each map to a fixed label. Codes "5" and "6" share the same label, so
		// those two states look alike in the list. Calling equals on the literal keeps a null
		// state from throwing here.
		if ("0".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("已完成");
		} else if ("1".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("待付款");
		} else if ("2".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("已取消");
		} else if ("3".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("备料中");
		}

		else if ("4".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("烹饪中");
		}

		else if ("5".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("待取餐");
		} else if ("6".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("待取餐");
		}

		else if ("7".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("完成取餐");
		}

		else if ("8".equals(mToBeTakenMealInfos.get(position).getState())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("异常消单");
		} else {
			// Any other code, such as "9", is shown as the raw code. An unknown state is therefore
			// still visible, and the row never keeps a recycled label.
			mViewHolder.lv_fragment_tobetakenmeal_item_state
					.setText(mToBeTakenMealInfos.get(position).getState());
		}

		// Payment, order time and food name are copied straight from the item, with no formatting
		// or fallback.
		mViewHolder.lv_fragment_tobetakenmeal_item_payment
				.setText(mToBeTakenMealInfos.get(position).getPayment());
		mViewHolder.lv_fragment_tobetakenmeal_setordertime
				.setText(mToBeTakenMealInfos.get(position).getSetordertime());
		mViewHolder.lv_fragment_tobetakenmeal_item_foodname
				.setText(mToBeTakenMealInfos.get(position).getFoodname());
		// A null or empty discount shows 无 instead of leaving the field blank.
		if (TextUtils.isEmpty(mToBeTakenMealInfos.get(position).getDiscount())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_discount.setText("无");
		} else {
			mViewHolder.lv_fragment_tobetakenmeal_item_discount
					.setText(mToBeTakenMealInfos.get(position).getDiscount());
		}
		// With no box id, the field shows a notice about a text message instead of a box number. A
		// box id such as "B3" is shown as it is.
		if (TextUtils.isEmpty(mToBeTakenMealInfos.get(position).getBoxid())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_boxid
					.setText("注意查收短信！");
		} else {
			mViewHolder.lv_fragment_tobetakenmeal_item_boxid
					.setText(mToBeTakenMealInfos.get(position).getBoxid());
		}

		// Eating time is copied unchanged, like the other plain fields.
		mViewHolder.lv_fragment_tobetakenmeal_item_eattime
				.setText(mToBeTakenMealInfos.get(position).getEattime());
		return convertView;
	}

	/**
	 * Holds all eight text views of a row. Because the class is static, it keeps no reference to
	 * the adapter.
	 */
	private static class ViewHolder {
		private TextView lv_fragment_tobetakenmeal_item_orderid,
				lv_fragment_tobetakenmeal_item_state,
				lv_fragment_tobetakenmeal_item_payment,
				lv_fragment_tobetakenmeal_setordertime,
				lv_fragment_tobetakenmeal_item_boxid,
				lv_fragment_tobetakenmeal_item_foodname,
				lv_fragment_tobetakenmeal_item_discount,
				lv_fragment_tobetakenmeal_item_eattime;
	}
}
