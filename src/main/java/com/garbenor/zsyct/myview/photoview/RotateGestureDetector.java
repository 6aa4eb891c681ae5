/*
 * Turns a two-finger touch stream into rotation steps. The second pointer going down records the
 * angle of the line from pointer 0 to pointer 1. Each later move reports the change since the
 * previous event, together with the midpoint of those two pointers. Any pointer lifting, or a
 * cancel, stops the reports until two fingers are down again.
 */
package com.garbenor.zsyct.myview.photoview;

import android.view.MotionEvent;

/**
 * 两指旋转手势：每次两指连线的角度变化时报告旋转的度数和两指的中点
 */
class RotateGestureDetector {

	private final OnRotateListener mListener;
	private float mPrevAngle;
	private boolean isRotating;

	RotateGestureDetector(OnRotateListener listener) {
		this.mListener = listener;
	}

	void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mPrevAngle = angle(event);
				isRotating = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRotating && event.getPointerCount() >= 2) {
				float angle = angle(event);
				mListener.onRotate(angle - mPrevAngle, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mPrevAngle = angle;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRotating = false;
			break;
		default:
		}
	}

	private float angle(MotionEvent event) {
		// atan2(dy, dx) in degrees lies in (-180, 180]. Screen y grows downward, so turning the
		// fingers clockwise raises the angle.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
