/*
 * Shows the about screen: a back icon that finishes the activity, and a label holding the version
 * name read from TApplication.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.context.TApplication;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ImageView iv_aboutus_back = (ImageView) findViewById(R.id.iv_aboutus_back);
		TextView tv_aboutus_version = (TextView) findViewById(R.id.tv_aboutus_version);
		iv_aboutus_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any exception from the version lookup is caught, so the screen still opens and shows the
		// unknown-version text instead.
		try {
			tv_aboutus_version.setText("当前版本：" + ((TApplication) getApplication()).getVersionName());
		} catch (Exception e) {
			tv_aboutus_version.setText("当前版本：未知");
		}
	}
}
