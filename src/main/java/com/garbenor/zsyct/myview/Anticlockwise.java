/*
 * Uses Chronometer only for its once-per-second tick. Each tick shows the remaining seconds and
 * then decrements. The tick that finds zero stops the chronometer, shows 00:00 and notifies the
 * listener. The inherited start() must be called after initTime for ticks to begin.
 */
package com.garbenor.zsyct.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * 倒计时控件：按秒递减，显示为 分:秒，到0时停止并通知
 */
public class Anticlockwise extends Chronometer {
	private long mTime;
	private OnTimeCompleteListener mListener;

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (mTime <= 0) {
					stop();
					showTime();
					if (mListener != null) {
						mListener.onTimeComplete();
					}
					return;
				}
				showTime();
				// Decrementing after showing means initTime(3) shows 00:03, 00:02 and 00:01 on
				// successive ticks, and the fourth tick completes.
				mTime--;
			}
		});
	}

	/** 设置倒计时的秒数 */
	public void initTime(long seconds) {
		// A negative value is clamped to 0, so the first tick completes at once.
		mTime = seconds < 0 ? 0 : seconds;
		showTime();
	}

	private void showTime() {
		// Minutes are not capped at 59, so 3600 seconds shows as 60:00.
		setText(String.format(Locale.CHINA, "%02d:%02d", mTime / 60, mTime % 60));
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener l) {
		mListener = l;
	}

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}
}
