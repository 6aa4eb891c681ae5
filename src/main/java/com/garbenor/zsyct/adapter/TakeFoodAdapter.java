/*
 * Lists food waiting to be taken, one row per Takefoodinfo, each with its order id, its box name
 * and a take button. Pressing the button passes the row's position to the TakeFoodCallBack given
 * to the constructor. The adapter does nothing else with the press.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.Takefoodinfo;
import com.garbenor.zsyct.commonutils.TakeFoodCallBack;

import java.util.List;

public class TakeFoodAdapter extends BaseAdapter {
	private Context mcontext;

	/**
	 * Public, so other code can read or change this same list. The adapter holds no copy of its
	 * own, so any change shows on rows bound afterwards.
	 */
	public List<Takefoodinfo> mTakefoodinfos;
	private LayoutInflater mInflater;
	private TakeFoodCallBack mTakeFoodCallBack;

	public TakeFoodAdapter(List<Takefoodinfo> mTakefoodinfos, Context mcontext,TakeFoodCallBack takeFoodCallBack) {
		super();
		this.mTakefoodinfos = mTakefoodinfos;
		this.mcontext = mcontext;
		this.mInflater = LayoutInflater.from(mcontext);
		this.mTakeFoodCallBack =takeFoodCallBack;
	}

	@Override
	public int getCount() {
		return mTakefoodinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mTakefoodinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.err.println("----position-------" + position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_takefood_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.lv_takefood_item_boxname = (TextView) convertView
					.findViewById(R.id.lv_takefood_item_boxname);
			mViewHolder.lv_takefood_item_orderid = (TextView) convertView
					.findViewById(R.id.lv_takefood_item_orderid);
			mViewHolder.lv_takefood_item_button = (TextView) convertView
					.findViewById(R.id.lv_takefood_item_button);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The box label is the box's name (boxname), the box the food waits in.
		mViewHolder.lv_takefood_item_orderid.setText("订单号:"
				+ mTakefoodinfos.get(position).getOrderid());
		// Both labels get a prefix: an order id "1001" shows as "订单号:1001", and the box name
		// follows "箱号:".
		mViewHolder.lv_takefood_item_boxname.setText("箱号:"
				+ mTakefoodinfos.get(position).getBoxname());
		// The listener is replaced on every bind, because otherwise a recycled row's button would
		// keep reporting the position it was first bound to.
		mViewHolder.lv_takefood_item_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTakeFoodCallBack.onclik(position);
					}
				});

		return convertView;
	}

	class ViewHolder {
		TextView lv_takefood_item_orderid, lv_takefood_item_boxname,
				lv_takefood_item_button;

	}
}
