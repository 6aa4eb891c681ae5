// Stand-in for the kankan WheelView: a list of the adapter's items; tapping one makes it the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends ListView {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Selection here is by tapping a row of a plain list; the library's WheelView is a drawn
		// wheel whose current item changes by scrolling.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	/** every item is listed here */
	public void setVisibleItems(int count) {
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return viewAdapter.getItemsCount();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = viewAdapter.getItem(position, convertView, parent);
				view.setBackgroundColor(position == currentItem ? 0xFFD8F0D8 : 0x00000000);
				return view;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}
}
