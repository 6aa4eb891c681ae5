/*
 * Shows one merchant's details, given the id passed in the launching Intent, by sending a
 * DES-encrypted query, filling text views from the JSON reply and building an image banner with
 * one dot indicator per image. Loading the data on create and on a top pull-to-refresh both go
 * through the same steps: clear the banner lists, request, then call initBannerView once per
 * image, or once with a placeholder entry on error, on a non-"0" code or on an empty image list. A
 * single-thread scheduler advances the banner every three seconds through the Handler, which moves
 * the ViewPager on the main thread. Scrolling the page fades the header bar in, and the header
 * buttons start a phone call, open the payment screen or close the activity.
 */
package com.garbenor.zsyct.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.lidroid.xutils.BitmapUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.BannerViewinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.myview.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantDetailsActivity extends BaseActivity {
    /**
     * Indicator dots, one per banner page in page order; onPageSelected switches their backgrounds
     * by index.
     */
    private List<View> dots;
    private ViewPager banner_viewpager_merchantdetail;
    /**
     * Banner entries (image path and alt text) that the adapter counts; every entry added is
     * followed by one initBannerView call, so this list stays the same length as imageViews.
     */
    private List<BannerViewinfo> mBannerViewinfos;
    /**
     * Banner page views, indexed by the same position as mBannerViewinfos and dots.
     */
    private List<ImageView> imageViews;
    private MyAdapter adapter;
    private LinearLayout layout_dot_merchantdetail;
    /**
     * Page the auto-scroll moves to next. It is written on the scheduler thread and read by the
     * Handler on the main thread.
     */
    private int currentItem = 0;
    /**
     * Auto-scroll timer; it is replaced on each successful load and shut down on refresh and in
     * onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private TextView tv_merchantdetail_merchantname, tv_merchandetail_recommendeddishes, tv_merchandetail_everypayment
            , tv_merchandetail_fittype, tv_merchatdetail_merchatdetailintroduction
            , iv_merchantdetil_bannermerchantname;
    private ImageView iv_merchantdetail_merchantphonenumber;
    private TextView iv_merchantdetail_ordermenu;
    private ImageView iv_merchantdetail_back;
    private String id;
    /**
     * Filled from the server reply; the call button only dials once this is non-empty.
     */
    private String phone;
    /**
     * Both stay null until a load succeeds, and are passed on as extras to PayToBusinessActivity.
     */
    private String merchantname, merchantid;
    private RelativeLayout layout_merchantdetail_headview;
    private MyScrollView sl_merchantdetail;
    private TextView tv_merchantdetail_merchantaddress;
    private SwipyRefreshLayout merchantdetail_swipyrefreshlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_details);
        // The merchant id is the only extra read; with no extras it stays null and is still
        // appended to the query.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getString("id");
        }
        mBannerViewinfos = new ArrayList<>();
        imageViews = new ArrayList<>();
        dots = new ArrayList<>();
        // Views must be bound before initData, because its callback writes to them.
        initView();
        initData();
    }

    private void initData() {
        showDialog("加载中...");
        // The query names the server endpoint and the merchant id as key/value pairs. The whole
        // string is DES-encrypted before MyHttpUtils sends it.
        String value = KeyValueAppender.build("server", "app/merchantinfo/queryMerchantDetail").append("id", this.id).done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                // The reply can arrive after the user has left; the guard stops the callback from
                // touching views or lists of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                dismissDialog();
                // Clearing all three lists and the dot layout before adding new pages makes
                // positions restart at 0. This matches initBannerView, which expects index to
                // equal the number of image views already added.
                dots.clear();
                mBannerViewinfos.clear();
                imageViews.clear();
                layout_dot_merchantdetail.removeAllViews();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // On a failed request the error data is shown as a toast. A single placeholder
                // page with an empty image path keeps the banner at one page.
                if (isError) {
                    UIHelper.showToast(MerchantDetailsActivity.this, data.toString());
                    mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
                    initBannerView("", 0);
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    // Only the code "0" counts as success. Any other value, including an empty
                    // one, falls through to the placeholder page.
                    if (code.equals("0")) {
                        phone = result_data.optString("phone");
                        merchantid = result_data.optString("merchantid");
                        merchantname = result_data.optString("merchantname");
                        String introduce = result_data.optString("introduce");
                        String merchantapply = result_data.optString("merchantapply");
                        String avgmoney = result_data.optString("avgmoney");
                        String recommentdish = result_data.optString("recommentdish");
                        String address = result_data.optString("address");
                        tv_merchantdetail_merchantaddress.setText(address);
                        tv_merchandetail_recommendeddishes.setText("推荐内容:" + recommentdish);
                        tv_merchantdetail_merchantname.setText(merchantname);
                        tv_merchandetail_everypayment.setText("人均消费:" + avgmoney + "元");
                        tv_merchandetail_fittype.setText("适合:" + merchantapply);
                        // The leading full-width spaces indent the first line of the introduction
                        // text.
                        tv_merchatdetail_merchatdetailintroduction.setText("　　" + introduce);
                        //商家详情数据遍历
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist != null && viewlist.length() != 0) {
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String alt = viewlist_data.optString("alt");
                                String image = viewlist_data.optString("image");
                                Log.e("image", "" + image);
                                Log.e("alt", "" + alt);
                                mBannerViewinfos.add(new BannerViewinfo(image, alt));
                                // Each image is added to the info list before initBannerView runs,
                                // so mBannerViewinfos.get(0) exists when index 0 sets the banner
                                // caption.
                                initBannerView(image, i);
                            }
                            // An earlier scheduler is stopped before a new one is created, so only
                            // one ScrollTask keeps posting page changes.
                            if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                                scheduledExecutorService.shutdown();
                            }
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            Log.e("scheduledExecutorService-->", "噢噢噢噢");
                            // First advance after 1 second, then every 3 seconds. With three
                            // images the pages go 1, 2, 0, 1, and so on.
                            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
                        } else {
                            // A reply with no image list still gets one placeholder page so the
                            // banner is not empty.
                            mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
                            initBannerView("", 0);
                        }
                    } else {
                        mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
                        initBannerView("", 0);
                    }
                }
            }
        });

    }

    /**
     * Binds every view, attaches the click, scroll and refresh listeners, and installs the banner
     * adapter once. initData relies on the adapter existing so its notifyDataSetChanged calls
     * reach the pager.
     */
    private void initView() {
        iv_merchantdetail_merchantphonenumber = (ImageView) findViewById(R.id.iv_merchantdetail_merchantphonenumber);
        iv_merchantdetil_bannermerchantname = (TextView) findViewById(R.id.iv_merchantdetil_bannermerchantname);
        tv_merchatdetail_merchatdetailintroduction = (TextView) findViewById(R.id.tv_merchatdetail_merchatdetailintroduction);
        tv_merchandetail_fittype = (TextView) findViewById(R.id.tv_merchandetail_fittype);
        tv_merchandetail_everypayment = (TextView) findViewById(R.id.tv_merchandetail_everypayment);
        tv_merchandetail_recommendeddishes = (TextView) findViewById(R.id.tv_merchandetail_recommendeddishes);
        tv_merchantdetail_merchantname = (TextView) findViewById(R.id.tv_merchantdetail_merchantname);
        tv_merchantdetail_merchantaddress = (TextView) findViewById(R.id.tv_merchantdetail_merchantaddress);
        banner_viewpager_merchantdetail = (ViewPager) findViewById(R.id.banner_viewpager_merchantdetail);
        layout_dot_merchantdetail = (LinearLayout) findViewById(R.id.layout_dot_merchantdetail);
        merchantdetail_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.merchantdetail_swipyrefreshlayout);
        iv_merchantdetail_ordermenu = (TextView) findViewById(R.id.iv_merchantdetail_ordermenu);
        iv_merchantdetail_back = (ImageView) findViewById(R.id.iv_merchantdetail_back);
        layout_merchantdetail_headview = (RelativeLayout) findViewById(R.id.layout_merchantdetail_headview);
        sl_merchantdetail = (MyScrollView) findViewById(R.id.sl_merchantdetail);
        iv_merchantdetail_merchantphonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is empty until a load succeeds or when the reply had no phone,
                // so the toast covers both cases.
                if (TextUtils.isEmpty(phone)) {
                    UIHelper.showToast(MerchantDetailsActivity.this, "暂无该商家电话号码！");
                } else {
                    // ACTION_CALL places the call without a dialer confirmation and needs the
                    // CALL_PHONE permission at runtime.
                    Intent intent = new Intent(Intent.ACTION_CALL);//直接拨打电话
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        sl_merchantdetail.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScroll(int scrollY) {

                // The fade distance is how far the banner's bottom lies below the header's bottom.
                // For example, a banner bottom at 600 and a header bottom at 150 give 450, and
                // scrollY 225 gives alpha 0.5.
                int totilY = banner_viewpager_merchantdetail.getBottom() - layout_merchantdetail_headview.getBottom();
                float alpha = (float) scrollY / totilY;
                Log.e("scrollY-------->", "" + scrollY);
                Log.e("totilY-------->", "" + totilY);
                Log.e("alpha-------->", "" + alpha);
                // At the very top the header switches to the alphgreen color at full opacity. When
                // scrolled, it uses the green color with opacity proportional to the scroll
                // distance.
                if (0 == scrollY) {
                    layout_merchantdetail_headview.setBackgroundColor(getResources().getColor(R.color.alphgreen));
                    layout_merchantdetail_headview.setAlpha(1f);
                } else {
                    layout_merchantdetail_headview.setBackgroundColor(getResources().getColor(R.color.green));
                    layout_merchantdetail_headview.setAlpha(alpha);
                }
            }

        });
        merchantdetail_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull down from the top reloads data; a pull up from the bottom just logs.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    System.err.println("------上拉更多--------");
                } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                    System.err.println("------下拉刷新--------");
                    onPullDownRefresh();
                }
            }
        });
        iv_merchantdetail_ordermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MerchantDetailsActivity.this, PayToBusinessActivity.class);
                // The merchant id and name come from the last successful reply and are null before
                // one arrives.
                intent.putExtra("merchantid", merchantid);
                intent.putExtra("merchantname", merchantname);
                startActivity(intent);
            }
        });
        iv_merchantdetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter and page listener are created only once. Later reloads refill the shared
        // lists and call notifyDataSetChanged instead of replacing the adapter.
        if (adapter == null) {
            adapter = new MyAdapter();
            banner_viewpager_merchantdetail.setAdapter(adapter);
            banner_viewpager_merchantdetail.setOnPageChangeListener(new MyPageChangeListener());
        }
    }

    /**
     * Reloads the merchant data for a pull-down. It clears the banner state and stops auto-scroll
     * first, then repeats the initData reply handling, but ends the refresh spinner instead of a
     * loading dialog.
     */
    protected void onPullDownRefresh() {
        mBannerViewinfos.clear();
        imageViews.clear();
        dots.clear();
        layout_dot_merchantdetail.removeAllViews();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Stopping the scheduler before clearing is complete keeps ScrollTask from advancing pages
        // while the lists are empty. A new scheduler is started only if the reply has images.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            Log.e("scheduledExecutorService.shutdown()--->",""+ scheduledExecutorService.isShutdown());
        }
        String value = KeyValueAppender.build("server", "app/merchantinfo/queryMerchantDetail").append("id", this.id).done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                if (isFinishing()) {
                    return;
                }
                // The spinner is stopped for every outcome, including errors, so the layout does
                // not stay in its refreshing state.
                merchantdetail_swipyrefreshlayout.setRefreshing(false);
                if (isError) {
                    mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
                    initBannerView("", 0);
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        phone = result_data.optString("phone");
                        merchantid = result_data.optString("merchantid");
                        merchantname = result_data.optString("merchantname");
                        String introduce = result_data.optString("introduce");
                        String merchantapply = result_data.optString("merchantapply");
                        String avgmoney = result_data.optString("avgmoney");
                        String recommentdish = result_data.optString("recommentdish");
                        String address = result_data.optString("address");
                        tv_merchantdetail_merchantaddress.setText(address);
                        tv_merchandetail_recommendeddishes.setText("推荐内容:" + recommentdish);
                        tv_merchantdetail_merchantname.setText(merchantname);
                        tv_merchandetail_everypayment.setText("人均消费:" + avgmoney + "元");
                        tv_merchandetail_fittype.setText("适合:" + merchantapply);
                        tv_merchatdetail_merchatdetailintroduction.setText("　　" + introduce);
                        //商家详情数据遍历
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist != null && viewlist.length() != 0) {
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String alt = viewlist_data.optString("alt");
                                String image = viewlist_data.optString("image");
                                Log.e("image", "" + image);
                                Log.e("alt", "" + alt);
                                mBannerViewinfos.add(new BannerViewinfo(image, alt));
                                initBannerView(image, i);
                            }
                            if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                                scheduledExecutorService.shutdown();
                            }
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            Log.e("scheduledExecutorService-->", "噢噢噢噢");
                            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
                        } else {
                            mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
                            initBannerView("", 0);
                        }
                    } else {
                        mBannerViewinfos.add(new BannerViewinfo("", "暂无描述！"));
                        initBannerView("", 0);
                    }
                }
            }
        });

    }

    /**
     * Builds the banner page and dot for one image and appends both. index must equal the number
     * of image views before the call, because the click listener is attached through
     * imageViews.get(index) right after the add.
     */
    private void initBannerView(String bannerviewurl, int index) {
        // Only the first page sets the caption at load time. Later captions change through
        // onPageSelected.
        if (!mBannerViewinfos.isEmpty()) {
            if (index == 0) {
                iv_merchantdetil_bannermerchantname.setText(mBannerViewinfos.get(0).getAlt());
            }
        }
        ImageView imageView = new ImageView(this);
        // Each page gets its own BitmapUtils. Memory caching is off and disk caching is on, so
        // reloads can read from disk.
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.failue_load);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.failue_load);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(false);
        bitmapUtils.configDiskCacheEnabled(true);
        // The image path is appended to the server's image folder. The placeholder passes an empty
        // path, so the request points at the folder itself, and the load-failed drawable covers an
        // unsuccessful load.
        bitmapUtils.display(imageView, URLs.SERVER_HOST + "/ImageServer/" + bannerviewurl);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageViews.add(imageView);
        // The click opens the full-screen viewer with the whole info list and the tapped position,
        // so it can page through the same images.
        imageViews.get(index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MerchantDetailsActivity.this, PhotoViewActivity.class);
                i.putExtra("mBannerViewinfos", (Serializable) mBannerViewinfos);
                i.putExtra("position", index);
                startActivity(i);

            }
        });
        View view = new View(this);
        // Each dot is 20 by 20 pixels with 2 pixels of space on each side.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
        mParams.setMargins(2, 0, 2, 0);
        view.setLayoutParams(mParams);
        // The first dot starts in the focused style and the rest in the normal style, until the
        // first page change.
        if (index == 0) {
            view.setBackgroundResource(R.drawable.dot_focus_baise);
            layout_dot_merchantdetail.addView(view);
            dots.add(view);
        } else {
            view.setBackgroundResource(R.drawable.dot_normal_qianhei);
            layout_dot_merchantdetail.addView(view);
            dots.add(view);
        }
        // The pager is told about each new page as soon as it is added, so getCount always matches
        // the pages built so far.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves the banner pages straight from imageViews, using each view as its own page key.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count comes from the info list, which grows together with imageViews, so each
            // position in range has a built view.
            return mBannerViewinfos.size();
        }

        /**
         * The prebuilt view for the position is attached to the pager and returned as the page
         * key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Page keys are the views themselves, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * Returning null means no pager state is saved across configuration changes.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Keeps the dot indicator and the caption in step with the visible banner page.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) { // 选中页面时更新指示点和标题
            // The dot at the selected position is focused and all others are reset, so exactly one
            // dot is focused when the position is in range.
            for (int i = 0; i < dots.size(); i++) {
                if (i == position) {
                    dots.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    dots.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
            // An empty alt text keeps the previous caption instead of blanking it.
            if (!TextUtils.isEmpty(mBannerViewinfos.get(position).getAlt())) {
                iv_merchantdetil_bannermerchantname.setText(mBannerViewinfos.get(position).getAlt());
                Log.e("mBannerViewinfos.get(position).getAlt()", "" + mBannerViewinfos.get(position).getAlt());
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Runs on the scheduler thread. It only computes the next page and posts a message, because
     * the pager must be changed on the main thread.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (banner_viewpager_merchantdetail) {
                System.out.println("currentItem: " + currentItem);
                // The modulo wraps the last page back to the first. For example, with 3 images,
                // currentItem 2 becomes 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // An empty message is enough: the Handler reads currentItem itself when the
                // message arrives.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can move the
     * ViewPager.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The check skips the move while a refresh has cleared the pages.
            if (imageViews.size() != 0) {
                banner_viewpager_merchantdetail.setCurrentItem(currentItem);
            }
        }
    };

    @Override
    public void onStart() {
        System.err.println("----onStart---->");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        System.err.println("----onStop---->");
        // Stopping the scheduler here keeps the timer thread from posting page changes after the
        // activity is destroyed.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        super.onDestroy();
    }
}
