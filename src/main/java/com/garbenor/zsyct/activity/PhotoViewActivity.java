/*
 * Presents banner images in a swipeable full-screen pager of zoomable views, with a row of dot
 * indicators. onCreate reads the BannerViewinfo list and the start position from the intent extras
 * and builds one dot and one PhotoView per entry. It then hands the views to MyPageAdapter and
 * jumps to the requested page. The page-change listener keeps the focused dot and the caption in
 * step with the current page. dots, listViews and mBannerViewinfos are indexed the same way, so
 * all three must stay the same length.
 */
package com.garbenor.zsyct.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.BannerViewinfo;
import com.garbenor.zsyct.myview.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class PhotoViewActivity extends Activity {
	
    private ArrayList<View> listViews = null;
    private ViewPager pager;
    private MyPageAdapter adapter;
    /**
     * Index of the page on screen, updated by the page-change listener.
     */
    private int currentItem=0;
    private List<View> dots;
    public static List<Bitmap> bitmap=new ArrayList<Bitmap>();
    /**
     * Start page read from the extra of the same name; it is 0 when absent.
     */
    int position;
	private TextView iv_merchantdetil_bannermerchantname;
    /**
     * Empty until onCreate reads the extras; without them it stays empty and no dots or pages are
     * built.
     */
    List<BannerViewinfo> mBannerViewinfos = new ArrayList<BannerViewinfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        dots = new ArrayList<View>();
        Bundle mExtras = getIntent().getExtras();
      if(mExtras != null){
		 mBannerViewinfos = (List<BannerViewinfo>) mExtras.getSerializable("mBannerViewinfos");
		 position= mExtras.getInt("position", 0);
      }
	  iv_merchantdetil_bannermerchantname=(TextView)findViewById(R.id.iv_merchantdetil_bannermerchantname);
      pager = (ViewPager) findViewById(R.id.viewpager);
      
		// The caption starts from entry 0's alt text.
		if (!mBannerViewinfos.isEmpty()) {
			iv_merchantdetil_bannermerchantname.setText(mBannerViewinfos
					.get(0).getAlt());
		}
      LinearLayout layout_dot_merchantdetail = (LinearLayout) findViewById(R.id.layout_dot_merchantdetail);
        for (int j = 0; j < mBannerViewinfos.size(); j++) {
			View view = new View(PhotoViewActivity.this);
			// Each dot is 20 by 20 pixels with a 2-pixel margin on each side. Only dot 0 starts
			// focused, which matches the listener's initial oldPosition of 0.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
			mParams.setMargins(2, 0, 2, 0);
			view.setLayoutParams(mParams);

			if (j == 0) {
				view.setBackgroundResource(R.drawable.dot_focus_baise);
				layout_dot_merchantdetail.addView(view);
				dots.add(view);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal_qianhei);
				layout_dot_merchantdetail.addView(view);
				dots.add(view);
			}

		}
        // The listener is attached before the adapter and the start page are set.
        pager.setOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < mBannerViewinfos.size(); i++) {

        	initListViews(mBannerViewinfos.get(i).getBannerviewurl());
		}
        
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

       
    }


	/** 图片切换监听 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// Index of the dot last focused. On a move from page 0 to page 2, dot 0 goes back to
		// normal, dot 2 is focused, and this becomes 2.
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal_qianhei);
			dots.get(position).setBackgroundResource(R.drawable.dot_focus_baise);
			oldPosition = position;
			// An empty alt text leaves the previous page's caption in place.
			if (!TextUtils.isEmpty(mBannerViewinfos.get(position).getAlt())) {
				iv_merchantdetil_bannermerchantname.setText(mBannerViewinfos
						.get(position).getAlt());

				Log.e("mBannerViewinfos.get(position).getAlt()",
						"" + mBannerViewinfos.get(position).getAlt());

			}
		}
	};

	private void initListViews(String mImageurl) {
       
        // Created on the first call, so with no banners listViews stays null and the adapter
        // reports zero pages.
        if (listViews == null)
        	listViews = new ArrayList<View>();
        PhotoView img = new PhotoView(this);
        img.enable();
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Each page gets its own BitmapUtils with memory caching on. no_image shows while loading
		// and on failure, and RGB_565 halves memory per pixel.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.display(img, URLs.SERVER_HOST + "/MaiMaiHaoDing/" + mImageurl);
        img.setBackgroundColor(Color.BLACK);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listViews.add(img);
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Positions are taken modulo size, and size
     * is cached at construction or in setListViews.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        private int size;
        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild them all.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(listViews.get(arg1 % size));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Any exception from addView is ignored, and the same view is still returned as the
            // page's key.
            try {
                ((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);

            } catch (Exception e) {
            }
            return listViews.get(arg1 % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key is its view itself, so view and key match by identity.
            return arg0 == arg1;
        }
    }
}
