/*
 * Counts down from the duration set by setCountDownTimes. start fixes an end time on the
 * elapsed-realtime clock and posts mTick to the main looper. Each tick recomputes the remaining
 * time from that end time and reschedules itself, so handler delays do not pile up as drift. At
 * zero it stops and calls the listener once. Detaching removes pending ticks but keeps isRunning,
 * so reattaching resumes against the same end time.
 */
package com.garbenor.zsyct.commonutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本：显示剩余的 时:分:秒，每秒减一，到零时通知监听
 */
public class TimeCountDownTextView extends TextView {

	public interface onCountDownFinishListener {
		void onFinish();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mCountDownTimes;
	private long mEndTime;
	private boolean isRunning;
	private onCountDownFinishListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// elapsedRealtime is not affected by changes to the wall clock.
			long left = mEndTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				isRunning = false;
				showTime(0);
				if (mListener != null) {
					mListener.onFinish();
				}
				return;
			}
			showTime(left);
			// Waits at most one second, and less near the end so the finish is not late.
			mHandler.postDelayed(this, Math.min(1000, left));
		}
	};

	public TimeCountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountDownFinishListener(onCountDownFinishListener listener) {
		this.mListener = listener;
	}

	/** 设置倒计时的总毫秒数，未开始前显示该时长 */
	public void setCountDownTimes(long millis) {
		// Stopping first means a new duration never leaves an old tick running.
		stop();
		mCountDownTimes = millis;
		showTime(millis);
	}

	public void start() {
		stop();
		mEndTime = SystemClock.elapsedRealtime() + mCountDownTimes;
		isRunning = true;
		mHandler.post(mTick);
	}

	public void stop() {
		isRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	private void showTime(long millis) {
		// Rounds up to whole seconds, so 1500 ms shows 00:00:02 and 00:00:00 appears only at the
		// finish. Hours are not capped, so 100 h prints as 100:00:00.
		long seconds = (millis + 999) / 1000;
		setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isRunning) {
			// Pending ticks are removed so a detached view is not updated. isRunning stays true so
			// onAttachedToWindow can restart them.
			mHandler.removeCallbacks(mTick);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isRunning) {
			// Removing before posting prevents two tick chains from running at once.
			mHandler.removeCallbacks(mTick);
			mHandler.post(mTick);
		}
	}
}
