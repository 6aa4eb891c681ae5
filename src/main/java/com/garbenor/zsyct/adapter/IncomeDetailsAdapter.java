/*
 * Turns IncomeDetailsInfo records into short sentences about money moving in or out of the
 * account. The mctype field chooses the direction, "0" for incoming and "1" for outgoing. The
 * mcobj field chooses whether mcuser fills the name field or the phone field. The four
 * combinations of these fields fill the name, phone and payword views, and the date is set on
 * every row. Rows are reused through a tagged ViewHolder, and no images are loaded.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.IncomeDetailsInfo;

import java.util.List;

/**
 * 收益明细    lv
 * 
 */
public class IncomeDetailsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<IncomeDetailsInfo> mIncomeDetailsInfos;

	/**
	 * Unlike some sibling adapters, this one takes the list first and the context second.
	 */
	public IncomeDetailsAdapter(List<IncomeDetailsInfo> mIncomeDetailsInfos,
			Context context) {
		super();
		this.mIncomeDetailsInfos = mIncomeDetailsInfos;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return mIncomeDetailsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mIncomeDetailsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_incomedetails_item,
					null);
			mViewHolder.lv_incomedetails_item_username = (TextView) convertView
					.findViewById(R.id.lv_incomedetails_item_username);// 用户名字
			mViewHolder.lv_incomedetails_item_phonenumber =(TextView) convertView
					.findViewById(R.id.lv_incomedetails_item_phonenumber);// 用户电话
			mViewHolder.lv_incomedetails_item_payword = (TextView) convertView
					.findViewById(R.id.lv_incomedetails_item_payword);// 向你支付了
			mViewHolder.lv_incomedetails_item_date = (TextView) convertView
					.findViewById(R.id.lv_incomedetails_item_date);// 时间
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 0--表示入账,1--表示出账
		if ("0".equals(mIncomeDetailsInfos.get(position).getMctype())) {
			// Incoming with mcobj "0": mcuser goes into the name field and the phone field is
			// cleared. For example, amount 5 gives "向你支付了5元". When mctype or mcobj is neither "0"
			// nor "1", the three text views are not touched, so a reused row keeps the text of the
			// item it showed before.
			if ("0".equals(mIncomeDetailsInfos.get(position).getMcobj())) {
				
				mViewHolder.lv_incomedetails_item_username.setText(""
						+ mIncomeDetailsInfos.get(position).getMcuser());
				mViewHolder.lv_incomedetails_item_phonenumber.setText("");
				mViewHolder.lv_incomedetails_item_payword.setText("向你支付了"
						+ mIncomeDetailsInfos.get(position).getAmountnumber()
						+ "元");
			} else if ("1".equals(mIncomeDetailsInfos.get(position).getMcobj())) {
				
				// Incoming with mcobj "1": the name field shows the fixed word "用户" and mcuser
				// moves to the phone field.
				mViewHolder.lv_incomedetails_item_username.setText("用户");
				mViewHolder.lv_incomedetails_item_phonenumber.setText(""
						+ mIncomeDetailsInfos.get(position).getMcuser());
				mViewHolder.lv_incomedetails_item_payword.setText("向你支付了"
						+ mIncomeDetailsInfos.get(position).getAmountnumber()
						+ "元");
			}
		} else if ("1".equals(mIncomeDetailsInfos.get(position).getMctype())) {
			// Outgoing with mcobj "0": the row reads "您向" then mcuser then "支付了…元". String
			// concatenation turns a null amount into the text "null".
			if ("0".equals(mIncomeDetailsInfos.get(position).getMcobj())) {
				
				mViewHolder.lv_incomedetails_item_username.setText("您向");
				mViewHolder.lv_incomedetails_item_phonenumber.setText(""
						+ mIncomeDetailsInfos.get(position).getMcuser());
				mViewHolder.lv_incomedetails_item_payword.setText("支付了"
						+ mIncomeDetailsInfos.get(position).getAmountnumber()
						+ "元");
			} else if ("1".equals(mIncomeDetailsInfos.get(position).getMcobj())) {
				
				// Outgoing with mcobj "1": the same sentence, with "您向用户" in front of mcuser.
				mViewHolder.lv_incomedetails_item_username.setText("您向用户");
				mViewHolder.lv_incomedetails_item_phonenumber.setText(""
						+ mIncomeDetailsInfos.get(position).getMcuser());
				mViewHolder.lv_incomedetails_item_payword.setText("支付了"
						+ mIncomeDetailsInfos.get(position).getAmountnumber()
						+ "元");
			}
		}

		// Set outside the type branches, so every row shows its date whatever mctype holds.
		mViewHolder.lv_incomedetails_item_date
				.setText(mIncomeDetailsInfos.get(position).getDate());

		return convertView;
	}

	private static class ViewHolder {
		private TextView lv_incomedetails_item_username,
				lv_incomedetails_item_phonenumber,
				lv_incomedetails_item_payword, lv_incomedetails_item_date;
	}
}
