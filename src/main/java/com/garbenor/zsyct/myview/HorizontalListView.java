/*
 * Creates a view for every adapter item at once and lines them up in a horizontal LinearLayout
 * inside the scroll view. Only the child already at each index is offered for reuse. The data-set
 * observer re-runs fillItems on any change, and setAdapter moves the observer to the new adapter
 * before filling. Click listeners are set again on each fill, and the parent argument they receive
 * is null.
 */
package com.garbenor.zsyct.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：按适配器的数据横向排列每一项，数据变化时重新排列，点击项时通知监听
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering stops the old adapter from triggering refills of this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void fillItems() {
		// A null adapter gives a count of 0, so every child is removed.
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The existing child at this index is offered to the adapter as its convertView.
			View old = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
			View item = mAdapter.getView(i, old, mContainer);
			// Only a different view is swapped in. A reused view keeps its place.
			if (item != old) {
				if (old != null) {
					// Removing at i and then adding at i keeps the order of the children.
					mContainer.removeViewAt(i);
				}
				mContainer.addView(item, i);
			}
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The parent argument is null, so listeners must not rely on it.
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
		}
		// Drops leftover children when the count shrank. With 5 children and a count of 3, index 3
		// is removed twice.
		while (mContainer.getChildCount() > count) {
			mContainer.removeViewAt(count);
		}
	}
}
