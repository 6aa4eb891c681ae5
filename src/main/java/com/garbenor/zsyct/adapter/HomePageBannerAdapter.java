/*
 * Pages a fixed list of prebuilt ImageViews in a ViewPager. Each view is added to the container
 * when its page is created and removed when the page is destroyed.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告图片的适配器
 */
public class HomePageBannerAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public HomePageBannerAdapter(Context context, List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged, instead of keeping the old pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		// The same ImageView may still be attached from an earlier pass. It has to be detached
		// first, because adding a view that already has a parent throws.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
