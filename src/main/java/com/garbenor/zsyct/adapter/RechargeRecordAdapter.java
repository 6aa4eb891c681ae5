/*
 * Shows each RechargeRecordInfo as a row of three text fields: its date, its money amount and its
 * voucher number. getView inflates a row only when no recycled view is passed in, and keeps that
 * row's views in a ViewHolder set as the view's tag. It then writes all three fields from the item
 * at that position.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.RechargeRecordInfo;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private List<RechargeRecordInfo> mRechargeRecordInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	public RechargeRecordAdapter(
			List<RechargeRecordInfo> mRechargeRecordInfos, Context mContext) {
		super();
		this.mRechargeRecordInfos = mRechargeRecordInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mRechargeRecordInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mRechargeRecordInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id is only valid for the list as it stands now.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_recharge_item, null);
			mViewHolder.lv_recharge_item_date = (TextView) convertView
					.findViewById(R.id.lv_recharge_item_date);
			mViewHolder.lv_recharge_item_money = (TextView) convertView
					.findViewById(R.id.lv_recharge_item_money);
			mViewHolder.lv_recharge_item_voucher = (TextView) convertView
					.findViewById(R.id.lv_recharge_item_voucher);
			// The tag lets the else branch below recover the holder from a recycled row instead of
			// searching its views again.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are written on every call, so a recycled row never keeps the previous
		// record's text.
		mViewHolder.lv_recharge_item_date.setText(mRechargeRecordInfos.get(
				position).getDate());
		mViewHolder.lv_recharge_item_money.setText(mRechargeRecordInfos.get(
				position).getMoneynumber());
		mViewHolder.lv_recharge_item_voucher.setText(mRechargeRecordInfos.get(
				position).getVounchernumber());
		return convertView;
	}

	private static class ViewHolder {
		private TextView lv_recharge_item_date, lv_recharge_item_money,
				lv_recharge_item_voucher;
	}
}
