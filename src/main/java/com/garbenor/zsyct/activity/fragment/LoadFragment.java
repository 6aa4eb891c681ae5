/*
 * Base for fragments that swap one container between three states: loading, content, and load
 * failure. onCreateView inflates the subclass's content layout without showing it, shows the
 * loading view and calls initData. The subclass then reports the outcome through setWhichView.
 * Choosing content also runs initView and finishInitData. The failure view's reload button shows
 * loading again and repeats initData.
 */
package com.garbenor.zsyct.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.inface.BaseFragmenytInterface;

public abstract class LoadFragment extends BaseFragment implements
		BaseFragmenytInterface {
	/**
	 * Returned from onCreateView; it holds at most one state view at a time.
	 */
	private RelativeLayout rootView = null;
	private View mContentView = null;
	private View mLoadingView = null;
	private View mLoadingFailureView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("-getActivity()-->", ""+getActivity().toString());
		beforeSetContentView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root and content view are kept across onCreateView calls, so initData runs only on
		// the first one.
		if (rootView == null) {
			rootView = new RelativeLayout(getActivity());
		}
		if (mContentView == null) {
			mContentView = setContentView(getContentViewID());
			Log.e("this", ""+this.toString());
			showLoadingView();
			initData();
		}
		return rootView;
	}
	

	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Inflated with no parent, so attributes on the layout's root that depend on a parent are not
	 * applied; the view is sized by the LayoutParams given in addView.
	 */
	private View setContentView(int layoutID) {
		View mContentView = LayoutInflater.from(getActivity()).inflate(
				layoutID, null);
		return mContentView;
	}

	// 1: 加载中, 2: 内容, 3: 加载失败
	public void setWhichView(int viewID) {
		// Codes: 1 loading, 2 content, 3 failure. Any other value leaves the screen unchanged.
		switch (viewID) {
		case 1:
			showLoadingView();
			break;
		case 2:
			showContentView();
			initView();
			finishInitData();
			break;
		case 3:
			showLoadFailureView();
			break;
		default:
		}

	}

	// 加载界面显示
	private void showLoadingView() {
		// If this view is already the shown child, nothing is rebuilt.
		if (rootView.getChildCount() > 0) {
			if (mLoadingView == rootView.getChildAt(0)) {
				return;
			}
		}
		rootView.removeAllViews();
		if (mLoadingView == null) {
			mLoadingView = LayoutInflater.from(getActivity()).inflate(
					R.layout.base_view_loading, null);
		}
		// addView fails on a view that still has a parent, so the view is detached first.
		BaseViewUtil.removeSelfFromParent(mLoadingView);
		rootView.addView(mLoadingView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	// 加载失败界面
	private void showLoadFailureView() {
		if (rootView.getChildCount() > 0) {
			if (mLoadingFailureView == rootView.getChildAt(0)) {
				return;
			}
		}
		rootView.removeAllViews();
		if (mLoadingFailureView == null) {
			mLoadingFailureView = LayoutInflater.from(getActivity()).inflate(
					R.layout.base_page_error, null);
			// Set up only when the failure view is first inflated, because the view is reused
			// afterwards.
			mLoadingFailureView.findViewById(R.id.btn_reload).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingView();
							initData();
							
						}
					});
		}
		BaseViewUtil.removeSelfFromParent(mLoadingFailureView);
		rootView.addView(mLoadingFailureView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	// 加载成功界面
	private void showContentView() {
		if (rootView.getChildCount() > 0) {
			if (mContentView == rootView.getChildAt(0)) {
				return;
			}
		}
		rootView.removeAllViews();
		BaseViewUtil.removeSelfFromParent(mContentView);
		rootView.addView(mContentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces the content view with a caller-built one. Unlike setWhichView(2), it does not call
	 * initView or finishInitData, and it always rebuilds the container.
	 */
	public void showContentView(View view) {
		rootView.removeAllViews();
		BaseViewUtil.removeSelfFromParent(mContentView);
		mContentView = view;
		rootView.addView(mContentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public View getmContentView() {
		return mContentView;
	}
}
