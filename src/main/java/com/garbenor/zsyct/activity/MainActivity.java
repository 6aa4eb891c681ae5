/*
 * Hosts five tab fragments in fl_main_content, driven by a RadioGroup: the checked radio id is
 * matched to its index in tabIds, and showTab swaps in the fragment at that index. showTab
 * detaches the current fragment and then re-attaches the target if it was detached earlier, or
 * adds it the first time. All five instances are created once in onCreate and reused. A matching
 * activity result switches to the my-menu tab, and Back exits the whole application.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.fragment.AfternoonTeaFragment;
import com.garbenor.zsyct.activity.fragment.BusinessAllianceFragment;
import com.garbenor.zsyct.activity.fragment.HomePageFragment;
import com.garbenor.zsyct.activity.fragment.MyMenuFragment;
import com.garbenor.zsyct.activity.fragment.SpecialSellingFragment;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;

/**
 * 主界面：底部五个标签（首页、我的菜单、商家联盟、下午茶、特卖），每个标签一个Fragment，切换时detach/attach
 */
public class MainActivity extends BaseActivity {
	/**
	 * tabIds and fragments are parallel arrays: the id at index i must belong to the tab whose
	 * fragment is at index i.
	 */
	private final int[] tabIds = { R.id.rb_main_homepage, R.id.rb_main_mymenu, R.id.rb_main_businessalliance,
			R.id.rb_main_afternoontea, R.id.rb_main_specialselling };
	private Fragment[] fragments;
	private Fragment currentFragment;
	private RadioGroup rg_main_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragments = new Fragment[] {
				new HomePageFragment(),
				new MyMenuFragment(),
				new BusinessAllianceFragment(),
				new AfternoonTeaFragment(),
				new SpecialSellingFragment() };
		rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
		rg_main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// Checking the first tab fires the listener, which adds the home fragment; without this
		// the content area starts empty.
		rg_main_tab.check(R.id.rb_main_homepage);
	}

	private void showTab(int index) {
		Fragment fragment = fragments[index];
		// Selecting the tab already shown does nothing.
		if (fragment == currentFragment) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.detach(currentFragment);
		}
		// A fragment that was never added is not detached, so it is added; one shown before was
		// detached by an earlier call and is re-attached as the same instance.
		if (fragment.isDetached()) {
			ft.attach(fragment);
		} else {
			ft.add(R.id.fl_main_content, fragment);
		}
		ft.commit();
		currentFragment = fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 抢购的菜品已加入我的菜单
		if (requestCode == Contant.FORRESULT_PANYING && resultCode == Contant.FORRESULT_PANYING) {
			// Checking the radio fires the listener, so this switch also goes through showTab.
			rg_main_tab.check(R.id.rb_main_mymenu);
		}
	}

	/**
	 * Back exits the application through TApplication instead of only finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		((TApplication) getApplication()).exit();
	}
}
