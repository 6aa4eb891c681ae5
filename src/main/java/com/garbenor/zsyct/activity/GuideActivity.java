/*
 * Works as the launch screen. If the shared-preference flag GUIDE_SEEN holds "1", it goes straight
 * to MainActivity; otherwise it shows a four-page ViewPager of GuideFragment pages. Selecting page
 * index 3 stores the flag and opens MainActivity, so the guide keeps appearing until that last
 * page has been reached once.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.fragment.GuideFragment;
import com.garbenor.zsyct.commonutils.BaseSharedUtil;

/**
 * 启动页：首次启动显示引导页，滑到最后一页（空白页）进入首页；以后直接进入首页
 */
public class GuideActivity extends BaseActivity {
	private static final String GUIDE_SEEN = "guideseen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before setContentView, so a returning user never inflates the guide layout.
		if ("1".equals(BaseSharedUtil.getString(this, GUIDE_SEEN))) {
			toMain();
			return;
		}
		setContentView(R.layout.activity_guide);
		ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		vp_guide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				GuideFragment fragment = new GuideFragment();
				fragment.setGuidePostion(position);
				return fragment;
			}

			@Override
			public int getCount() {
				// The page count of 4 and the index 3 check in onPageSelected must change
				// together.
				return 4;
			}
		});
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 3) {
					BaseSharedUtil.putString(GuideActivity.this, GUIDE_SEEN, "1");
					toMain();
				}
			}
		});
	}

	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes this screen from the back stack, so it is not returned to from
		// MainActivity.
		finish();
	}
}
