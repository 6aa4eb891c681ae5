/*
 * After enable(), touches go to a ScaleGestureDetector, to a RotateGestureDetector given this view
 * as its listener, and to a drag step. All three post transforms onto one shared Matrix that is
 * pushed to the view. On the first handled touch the displayed matrix is copied and the scale type
 * becomes MATRIX, so later changes start from what is on screen. Zoom is tracked in mScale and
 * clamped to 1 through 4.
 */
package com.garbenor.zsyct.myview.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以两指缩放、旋转，单指拖动的图片（调用 enable() 后生效）
 */
public class PhotoView extends ImageView implements OnRotateListener {

	private static final float MAX_SCALE = 4f;

	private boolean isEnable;
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private float mLastX, mLastY, mScale = 1f;
	private int mPointerCount;

	public PhotoView(Context context) {
		super(context);
	}

	/** 打开缩放、拖动和旋转 */
	public void enable() {
		isEnable = true;
		mRotateDetector = new RotateGestureDetector(this);
		mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamping the target and then recomputing the factor keeps the matrix in range.
				// For example, with mScale 3.5 and a factor of 1.5, the target is 4 and the
				// applied factor is 4/3.5, about 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void onRotate(float rotationDegree, float focusX, float focusY) {
		// Rotation is applied directly to the matrix and is not counted in mScale.
		mMatrix.postRotate(rotationDegree, focusX, focusY);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// isEnable guards the detectors, which exist only after enable(). Without a drawable there
		// is nothing to transform.
		if (!isEnable || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		// Uses the centroid of all pointers, so a two-finger move pans by the midpoint of the
		// fingers.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// When the pointer count changes, the centroid jumps. Resetting the last point here
		// prevents that jump from becoming a pan.
		if (count != mPointerCount) {
			mLastX = x;
			mLastY = y;
			mPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Panning happens only when zoomed in or with two or more fingers, so a single finger
			// at 1× leaves the image still.
			if (mScale > 1f || count > 1) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPointerCount = 0;
			break;
		default:
		}
		// 放大后自己处理拖动，不让 ViewPager 翻页
		if (mScale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// While enabled, every event is consumed so the rest of the gesture arrives here.
		return true;
	}
}
