/*
 * Shows eating times as check boxes of which only one can be selected. Each box's state is drawn
 * from its EatTimeinfo flag. A click clears every flag, sets the clicked one and redraws, so the
 * data, not the widget, decides what is checked.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.EatTimeinfo;

import java.util.List;

public class MyMenuEatTimeAdapter extends BaseAdapter {

	private List<EatTimeinfo> mEatTimeinfos;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyMenuEatTimeAdapter(List<EatTimeinfo> mEatTimeinfos, Context mContext) {
		this.mEatTimeinfos = mEatTimeinfos;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mEatTimeinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mEatTimeinfos.get(position);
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
			convertView = mInflater.inflate(R.layout.gv_mymenu_item,null);
			mViewHolder.gv_mymenu_item_choicetime = (CheckBox) convertView
					.findViewById(R.id.gv_mymenu_item_choicetime);

			 convertView.setTag(mViewHolder);
		}
		else{
			 mViewHolder = (ViewHolder) convertView.getTag();
			}

		// Set on every bind so a recycled view acts on the position it currently shows.
		mViewHolder.gv_mymenu_item_choicetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0;i<mEatTimeinfos.size();i++){
					mEatTimeinfos.get(i).setIschexked(false);
				}
				mEatTimeinfos.get(position).setIschexked(true);
				// The redraw resets every box from its flag. A CheckBox toggles itself before the
				// listener runs, so clicking the time already chosen leaves it checked rather than
				// cleared.
				notifyDataSetChanged();
			}
		});


		// setChecked does not fire an OnClickListener, so binding the state here never changes the
		// selection.
		mViewHolder.gv_mymenu_item_choicetime.setChecked(mEatTimeinfos.get(position).isIschexked());
		mViewHolder.gv_mymenu_item_choicetime.setText(mEatTimeinfos.get(position).getTime());

		return convertView;
	}

	public class ViewHolder{
		CheckBox gv_mymenu_item_choicetime;
	}
}
