/*
 * Measures the grid with an AT_MOST height so large that it lays out every row, so the grid shows
 * all rows itself.
 */
package com.garbenor.zsyct.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部行的高度显示
 */
public class NoScrollGridview extends GridView {

	public NoScrollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest value that fits the 30-bit size field without
		// touching the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
