/*
 * Lists recharge rules, each row showing the top-up amount, the returned voucher and a check mark
 * for the rule flagged as chosen. Taps are not handled here: the row's layout hands the tapped
 * position to the MyWalletCallBack passed in. The adapter changes no selection itself. What a row
 * shows comes only from its Rechargeruleinfo, so a changed flag appears only when getView runs
 * again for that row.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.Rechargeruleinfo;
import com.garbenor.zsyct.commonutils.MyWalletCallBack;

import java.util.List;

public class RechargeRuleAdapter extends BaseAdapter {
	private List<Rechargeruleinfo> mRechargeruleinfos;
	private Context mContext;
	private LayoutInflater mInflater;
	private MyWalletCallBack mMyWalletCallBack;

	public RechargeRuleAdapter(List<Rechargeruleinfo> mRechargeruleinfos,
			Context mContext, MyWalletCallBack mMyWalletCallBack) {
		super();
		this.mRechargeruleinfos = mRechargeruleinfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mMyWalletCallBack = mMyWalletCallBack;
	}

	@Override
	public int getCount() {
		return mRechargeruleinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mRechargeruleinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_mywallet_rechargerule,
					null);
			mViewHolder.lv_mywallet_item_chongzhinumber = (TextView) convertView
					.findViewById(R.id.lv_mywallet_item_chongzhinumber);
			mViewHolder.lv_mywallet_item_returnvonchar = (TextView) convertView
					.findViewById(R.id.lv_mywallet_item_returnvonchar);
			mViewHolder.lv_mywallet_item_checkbox = (CheckBox) convertView
					.findViewById(R.id.lv_mywallet_item_checkbox);
			mViewHolder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty treats null and "" alike, so both show "0元", while "50" shows as
		// "50元".
		if (TextUtils.isEmpty(mRechargeruleinfos.get(position).getTopupmoney())) {
			mViewHolder.lv_mywallet_item_chongzhinumber.setText("0元");
		} else {
			mViewHolder.lv_mywallet_item_chongzhinumber
					.setText(mRechargeruleinfos.get(position).getTopupmoney()
							+ "元");
		}
		// An empty or null voucher shows "0", with no unit added, unlike the amount above.
		if (TextUtils
				.isEmpty(mRechargeruleinfos.get(position).getReturnvoucher())) {
			mViewHolder.lv_mywallet_item_returnvonchar.setText("0");
		} else {
			mViewHolder.lv_mywallet_item_returnvonchar
					.setText(mRechargeruleinfos.get(position)
							.getReturnvoucher());
		}

		// The flag controls visibility, not the checked state. The chosen rule shows the CheckBox,
		// and every other row hides it with GONE, which also gives back its space.
		if (mRechargeruleinfos.get(position).isIschexked()) {
			mViewHolder.lv_mywallet_item_checkbox.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.lv_mywallet_item_checkbox.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row reports its current position,
		// captured through the final parameter. The callback gets only the index into this
		// adapter's list, not the item.
		mViewHolder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMyWalletCallBack.onclik(position);
			}
		});
		return convertView;

	}

	private static class ViewHolder {
		private TextView lv_mywallet_item_chongzhinumber,
				lv_mywallet_item_returnvonchar;
		private RelativeLayout layout1;
		private CheckBox lv_mywallet_item_checkbox;
	}

}
