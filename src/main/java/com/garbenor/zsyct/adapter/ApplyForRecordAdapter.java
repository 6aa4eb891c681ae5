/*
 * Backs a list of withdrawal application records, showing one row per ApplyForRecordInfo with its
 * date and amount. The caller's list is kept by reference, so getCount and getView read it live.
 * It must not be null, since getCount calls size() on it. Rows are built with a ViewHolder cached
 * in each row's tag, so reused rows skip the view lookups.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.ApplyForRecordInfo;

import java.util.List;

/**
 * @category 申请提现记录适配器
 * 
 */
public class ApplyForRecordAdapter extends BaseAdapter {

	private List<ApplyForRecordInfo> mApplyForRecordInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * @Description:申请提现记录
	 * @param mApplyForRecordInfos
	 *            申请提现记录实体类集合
	 * @param context
	 */
	public ApplyForRecordAdapter(List<ApplyForRecordInfo> mApplyForRecordInfos,
			Context context) {
		this.mApplyForRecordInfos = mApplyForRecordInfos;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mApplyForRecordInfos.size();

	}

	@Override
	public Object getItem(int position) {
		return this.mApplyForRecordInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no row is available for reuse, so one is inflated and its two
		// TextViews are looked up once. setTag stores the holder so the else branch can recover it
		// later.
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_applyforrecord_item,
					null);
			mHolder.lv_applyforrecord_item_date = (TextView) convertView
					.findViewById(R.id.lv_applyforrecord_item_date);
			mHolder.lv_applyforrecord_item_amountmoney = (TextView) convertView
					.findViewById(R.id.lv_applyforrecord_item_amountmoney);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();

		}
		// Both texts are set on every call because a reused row still shows the previous record.
		mHolder.lv_applyforrecord_item_date.setText(mApplyForRecordInfos.get(
				position).getApplyfordate());
		mHolder.lv_applyforrecord_item_amountmoney
				.setText(mApplyForRecordInfos.get(position)
						.getApplyforamount());
		return convertView;
	}

	private static class ViewHolder {
		private TextView lv_applyforrecord_item_date;
		private TextView lv_applyforrecord_item_amountmoney;
	}
}
