/*
 * Base for every activity shown here. onCreate adds each instance to TApplication.listActivity,
 * and the class owns one lazily created progress dialog that subclasses show and hide around their
 * requests.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garbenor.zsyct.context.TApplication;

public class BaseActivity extends FragmentActivity {
	/**
	 * 显示加载dialog的控件
	 */
	private SweetAlertDialog sweet_alterdialog;

	/**
	 * Set in onDestroy so that a late showDialog call, for example from a network callback, does
	 * not open a dialog on a destroyed activity.
	 */
	private boolean isDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.listActivity.add(this);
	}

	public void showDialog() {
		showDialog("加载中...");
	}

	public void showDialog(String msg) {
		if (!isDestroy) {
			// Created once and reused. Later calls only change the title and show it again if it
			// is hidden.
			if (sweet_alterdialog == null) {
				sweet_alterdialog = new SweetAlertDialog(this,
						SweetAlertDialog.PROGRESS_TYPE);
				sweet_alterdialog.setCanceledOnTouchOutside(false);
			}
			sweet_alterdialog.setTitleText(msg);
			if (!sweet_alterdialog.isShowing())
				sweet_alterdialog.show();
		}
	}

	public void dismissDialog() {
		if (sweet_alterdialog != null && sweet_alterdialog.isShowing())
			sweet_alterdialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before dismissing so that no showDialog call can reopen the dialog
		// during teardown.
		isDestroy = true;
		dismissDialog();
		super.onDestroy();
	}

}
