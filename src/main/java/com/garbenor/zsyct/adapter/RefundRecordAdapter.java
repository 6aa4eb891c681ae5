/*
 * Turns each RefundRecordInfo into one sentence on a single text row, built from the record's
 * date, its refund amount and a wording chosen by its status. The status is compared against the
 * four REFUND_RECORD constants in Contant in order, and the first equal one wins. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.RefundRecordInfo;
import com.garbenor.zsyct.context.Contant;

import java.util.List;

public class RefundRecordAdapter extends BaseAdapter {
	private List<RefundRecordInfo> mRefundRecordInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	public RefundRecordAdapter(List<RefundRecordInfo> mRefundRecordInfos,
			Context mContext) {
		super();
		this.mRefundRecordInfos = mRefundRecordInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mRefundRecordInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mRefundRecordInfos.get(position);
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
			// The row layout has only one text view, so the whole record is rendered as that one
			// sentence.
			convertView = mInflater.inflate(R.layout.lv_refundrecord_item, null);
			mViewHolder.lv_refundrecord_item_content = (TextView) convertView
					.findViewById(R.id.lv_refundrecord_item_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Status "0" to "3" each pick the wording of the sentence; any other status, including
		// null, shows no sentence rather than a recycled row's previous one.
		if (Contant.REFUND_RECORD_APPLYING.equals(mRefundRecordInfos.get(position).getStatus())) {
			// Each branch builds the same shape: 您于 + adddate + wording + refundmoney + 元. A
			// refundmoney of "20" therefore always ends the sentence with "20元", and only the
			// middle wording differs between branches.
			mViewHolder.lv_refundrecord_item_content.setText("您于"
					+ mRefundRecordInfos.get(position).getAdddate() + "申请退款"
					+ mRefundRecordInfos.get(position).getRefundmoney() + "元");
		} else if (Contant.REFUND_RECORD_SUCCESS.equals(mRefundRecordInfos.get(position).getStatus())) {
			mViewHolder.lv_refundrecord_item_content.setText("您于"
					+ mRefundRecordInfos.get(position).getAdddate() + "成功退款"
					+ mRefundRecordInfos.get(position).getRefundmoney() + "元");
		} else if (Contant.REFUND_RECORD_FAILURE.equals(mRefundRecordInfos.get(position).getStatus())) {
			mViewHolder.lv_refundrecord_item_content.setText("您于"
					+ mRefundRecordInfos.get(position).getAdddate() + "失败退款"
					+ mRefundRecordInfos.get(position).getRefundmoney() + "元");
		} else if (Contant.REFUND_RECORD_REJECT.equals(mRefundRecordInfos.get(position).getStatus())) {
			mViewHolder.lv_refundrecord_item_content.setText("您于"
					+ mRefundRecordInfos.get(position).getAdddate() + "被驳回退款"
					+ mRefundRecordInfos.get(position).getRefundmoney() + "元");
		} else {
			mViewHolder.lv_refundrecord_item_content.setText("");
		}

		return convertView;
	}

	/**
	 * Only one view is cached here, the sentence TextView.
	 */
	private static class ViewHolder {
		private TextView lv_refundrecord_item_content;
	}
}
