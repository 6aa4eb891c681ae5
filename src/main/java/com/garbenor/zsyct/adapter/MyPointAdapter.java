/*
 * Binds MyPointInfo records to points-list rows, showing each entry's date, point number and
 * voucher number. Views are cached in a ViewHolder on the recycled row.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.MyPointInfo;

import java.util.List;

/**
 * 我的积分列表适配器
 *
 */
public class MyPointAdapter extends BaseAdapter{

	/**
	 * Held by reference, so the caller's changes show after the list is notified.
	 */
	private List<MyPointInfo> mMyPointInfos;
	private Context mContext;
	private LayoutInflater mInflater; 
	
	public MyPointAdapter(List<MyPointInfo> mMyPointInfos, Context mContext) {
		this.mMyPointInfos = mMyPointInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mMyPointInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyPointInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Inflates only when nothing is recycled; otherwise it reuses the holder from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_mypoint_item, null);
			mViewHolder.lv_mypoint_item_date= (TextView) convertView.findViewById(R.id.lv_mypoint_item_date);
			mViewHolder.lv_mypoint_item_pointnumber= (TextView) convertView.findViewById(R.id.lv_mypoint_item_pointnumber);
			mViewHolder.lv_mypoint_item_voucher= (TextView) convertView.findViewById(R.id.lv_mypoint_item_voucher);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder =  (ViewHolder) convertView.getTag();
		}
		
		// Every field is a direct getter-to-view copy, with no formatting or defaults.
		mViewHolder.lv_mypoint_item_date.setText(mMyPointInfos.get(position).getDate());
		mViewHolder.lv_mypoint_item_pointnumber.setText(mMyPointInfos.get(position).getPointnumber());
		mViewHolder.lv_mypoint_item_voucher.setText(mMyPointInfos.get(position).getVounchernumber());
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView lv_mypoint_item_date;
		private TextView lv_mypoint_item_pointnumber;
		private TextView lv_mypoint_item_voucher;
	}

}
