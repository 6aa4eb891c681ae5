/*
 * Binds a list of MyOrderSaleInfo records to rows of the sale-order list. Each row shows the
 * order's id, money, add date, name, goods name, phone and number. The order status code becomes a
 * Chinese label, or is shown as-is when it is not one of "0" to "8". Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.MyOrderSaleInfo;

import java.util.List;

/**
 * 我的售货订单列表适配器
 * 
 */
public class MyOrderSaleAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later changes appear once the list is notified.
	 */
	private List<MyOrderSaleInfo> mMyOrderSaleInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyOrderSaleAdapter(List<MyOrderSaleInfo> mMyOrderSaleInfos, Context mContext) {
		this.mMyOrderSaleInfos = mMyOrderSaleInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMyOrderSaleInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyOrderSaleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;
		// Inflates only when no recycled view is given, and stores the looked-up views as the
		// row's tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_fragment_myordersale_item, null);
			mViewHolder.lv_fragment_tobetakenmeal_item_orderid = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_orderid);
			mViewHolder.lv_fragment_tobetakenmeal_item_state = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_state);
			mViewHolder.lv_fragment_tobetakenmeal_item_payment = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_payment);
			mViewHolder.lv_fragment_tobetakenmeal_setordertime = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_setordertime);
			mViewHolder.lv_fragment_tobetakenmeal_item_boxid = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_boxid);
			mViewHolder.lv_fragment_tobetakenmeal_item_foodname = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_foodname);
			mViewHolder.lv_fragment_tobetakenmeal_item_discount = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_discount);
			mViewHolder.lv_fragment_tobetakenmeal_item_eattime = (TextView) convertView.findViewById(R.id.lv_fragment_tobetakenmeal_item_eattime);
			convertView.setTag(mViewHolder);
			
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.lv_fragment_tobetakenmeal_item_orderid.setText(mMyOrderSaleInfos.get(position).getSsid());
		
		// Comparing with the literal first means a null status skips every branch without an
		// exception and reaches the final else. Codes "3" and "4" both read as paid, and "5" and
		// "6" both read as awaiting pickup.
		if ("0".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("已完成");
		}else if ("1".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("待付款");
		}else if ("2".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("已取消");
		}else if ("3".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("已付款");
		}else if ("4".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("已付款");
		}else if ("5".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("待取货");
		}else if ("6".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("待取货");
		}else if ("7".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("完成取货");
		}else if ("8".equals(mMyOrderSaleInfos.get(position).getOrderstatus())) {
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText("异常消单");
		}else{
			// Any other code is shown unchanged.
			mViewHolder.lv_fragment_tobetakenmeal_item_state.setText(mMyOrderSaleInfos.get(position).getOrderstatus());
		}
		
		// Views are filled by their ids as they stand: boxid gets the name, discount gets the
		// phone, and eattime gets the number.
		mViewHolder.lv_fragment_tobetakenmeal_item_payment.setText(mMyOrderSaleInfos.get(position).getMoney());
		mViewHolder.lv_fragment_tobetakenmeal_setordertime.setText(mMyOrderSaleInfos.get(position).getAdddate());
		mViewHolder.lv_fragment_tobetakenmeal_item_boxid.setText(mMyOrderSaleInfos.get(position).getName());
		mViewHolder.lv_fragment_tobetakenmeal_item_foodname.setText(mMyOrderSaleInfos.get(position).getGoodsname());
		mViewHolder.lv_fragment_tobetakenmeal_item_discount.setText(mMyOrderSaleInfos.get(position).getPhone());
		mViewHolder.lv_fragment_tobetakenmeal_item_eattime.setText(mMyOrderSaleInfos.get(position).getNumber());
		
		
		
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		private TextView lv_fragment_tobetakenmeal_item_orderid;
		private TextView lv_fragment_tobetakenmeal_item_state;
		private TextView lv_fragment_tobetakenmeal_item_payment;
		private TextView lv_fragment_tobetakenmeal_setordertime;
		private TextView lv_fragment_tobetakenmeal_item_boxid;
		private TextView lv_fragment_tobetakenmeal_item_foodname;
		private TextView lv_fragment_tobetakenmeal_item_discount;
		private TextView lv_fragment_tobetakenmeal_item_eattime;
	}
}
