/*
 * Shows consumption records, one row per ConsumptionRecordInfo with its date, amount and voucher
 * number. The caller's list is read as-is by getCount, getItem and getView, so it must be
 * non-null, and edits to it appear on the next redraw. Rows follow the ViewHolder pattern: three
 * TextViews are found once when a row is inflated, kept in a holder stored as the row tag, and
 * fetched back on reuse.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.ConsumptionRecordInfo;

import java.util.List;

/**
 * @category 消费记录适配器
 * 
 */
public class ConsumptionRecordAdapter extends BaseAdapter {

	private List<ConsumptionRecordInfo> mConsumptionRecordInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * @Description:消费记录
	 * @param mConsumptionRecordInfos
	 *            消费记录实体类集合
	 * @param context
	 */
	public ConsumptionRecordAdapter(
			List<ConsumptionRecordInfo> mConsumptionRecordInfos, Context context) {
		super();

		this.mConsumptionRecordInfos = mConsumptionRecordInfos;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return this.mConsumptionRecordInfos.size();

	}

	@Override
	public Object getItem(int position) {
		return this.mConsumptionRecordInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only a fresh row is inflated. The holder is tagged here so the else branch can cast
		// getTag() back to a ViewHolder.
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_consumptionrecord_item,
					null);
			mHolder.lv_consumptionrecord_item_date = (TextView) convertView
					.findViewById(R.id.lv_consumptionrecord_item_date);
			mHolder.lv_consumptionrecord_item_costnumber = (TextView) convertView
					.findViewById(R.id.lv_consumptionrecord_item_costnumber);
			mHolder.lv_consumptionrecord_item_voucher = (TextView) convertView
					.findViewById(R.id.lv_consumptionrecord_item_voucher);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();

		}
		// All three fields are rewritten for each position because a recycled row still shows the
		// previous record's values.
		mHolder.lv_consumptionrecord_item_date.setText(mConsumptionRecordInfos
				.get(position).getDate());
		mHolder.lv_consumptionrecord_item_costnumber
				.setText(mConsumptionRecordInfos.get(position).getMoneynumber());
		mHolder.lv_consumptionrecord_item_voucher
				.setText(mConsumptionRecordInfos.get(position)
						.getVounchernumber());
		return convertView;
	}

	private static class ViewHolder {
		private TextView lv_consumptionrecord_item_date;
		private TextView lv_consumptionrecord_item_costnumber;
		private TextView lv_consumptionrecord_item_voucher;
	}

}
