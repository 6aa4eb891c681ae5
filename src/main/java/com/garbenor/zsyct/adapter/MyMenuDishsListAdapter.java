/*
 * Lists menu dishes with image, name, prices and a plus/minus control for changing each dish's
 * count. A click writes the new count into the row's Foodinfo and refreshes that one row through
 * updateItem. It then brings the application-wide collection in TApplication into step and
 * recomputes the dish total and the overall total into static fields and TextViews of
 * MyMenuFragment. updateItem does nothing until setListView has supplied the list view, and the
 * fragment's views must exist before any click. Lowering a count to zero removes the dish both
 * from the application collection and from this adapter's list.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.activity.fragment.MyMenuFragment;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.NumericalUtil;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.myview.ListViewForScrollView;

import java.util.List;

public class MyMenuDishsListAdapter extends BaseAdapter {

    private List<Foodinfo> mFoodinfos;
    private Context mContext;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils = null;
    private ListViewForScrollView mListView;
    TApplication mTApplication;

    public MyMenuDishsListAdapter(List<Foodinfo> mFoodinfos, Context mContext) {
        this.mFoodinfos = mFoodinfos;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        // Images show default_head while loading and on failure, decode as RGB_565 and are cached
        // on disk only, since memory caching is switched off below.
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(false);
        bitmapUtils.configDiskCacheEnabled(true);

        // The cast requires the app's Application object to be a TApplication; it holds the
        // chosen-dish collection that outlives this adapter.
        mTApplication = (TApplication) mContext.getApplicationContext();

    }

    /**
     * Must be given the list view showing this adapter before plus or minus is clicked, otherwise
     * updateItem returns without touching any row.
     */
    public void setListView(ListViewForScrollView lisv) {
        this.mListView = lisv;

    }

    private void updateItem(int index, String choicenum) {
        if (mListView == null) {
            return;
        }
        //获取当前显示的第一条数据
        int visiblePosition = mListView.getFirstVisiblePosition();
        // getChildAt counts only on-screen children, so the adapter index is shifted by the first
        // visible position; e.g. index 7 with rows from 5 showing gives child 2.
        View view = mListView.getChildAt(index - visiblePosition);
        TextView txt = (TextView) view.findViewById(R.id.lv_homepage_item_number);
        ImageView lv_homepage_item_jian = (ImageView) view
                .findViewById(R.id.lv_homepage_item_jian);

        // An empty or "0" count hides minus and the number with GONE, which also frees their
        // space; any other count shows both. The text is set either way.
        if (TextUtils.isEmpty(choicenum) || Integer.parseInt(choicenum) == 0) {
            lv_homepage_item_jian.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
        } else {
            lv_homepage_item_jian.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);
        }
        txt.setText(choicenum);
    }

    @Override
    public int getCount() {
        return mFoodinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mFoodinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_homepage_item_foodlist, null);
            mViewHolder.lv_homepage_item_foodimage = (ImageView) convertView
                    .findViewById(R.id.lv_homepage_item_foodimage);
            mViewHolder.lv_homepage_item_jia = (ImageView) convertView
                    .findViewById(R.id.lv_homepage_item_jia);
            mViewHolder.lv_homepage_item_jian = (ImageView) convertView
                    .findViewById(R.id.lv_homepage_item_jian);

            mViewHolder.lv_homepage_item_foodname = (TextView) convertView
                    .findViewById(R.id.lv_homepage_item_foodname);
            mViewHolder.lv_homepage_item_price = (TextView) convertView
                    .findViewById(R.id.lv_homepage_item_price);
            mViewHolder.lv_homepage_item_yuanprice = (TextView) convertView
                    .findViewById(R.id.lv_homepage_item_yuanprice);
            mViewHolder.lv_homepage_item_yuanfen = (TextView) convertView
                    .findViewById(R.id.lv_homepage_item_yuanfen);
            mViewHolder.lv_homepage_item_number = (TextView) convertView
                    .findViewById(R.id.lv_homepage_item_number);


            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The image address is the server host, then "/app/", then the dish's stored image path.
        bitmapUtils.display(mViewHolder.lv_homepage_item_foodimage,
                URLs.SERVER_HOST + "/app/" + mFoodinfos.get(position).getIamgeurl());
        mViewHolder.lv_homepage_item_foodname.setText(""
                + mFoodinfos.get(position).getFoodname());
        mViewHolder.lv_homepage_item_price.setText("￥"
                + mFoodinfos.get(position).getNewprice());
        // The old-price label joins the old price and the specifications with no separator between
        // them.
        mViewHolder.lv_homepage_item_yuanprice.setText("￥"
                + mFoodinfos.get(position).getOldprice() + mFoodinfos.get(position).getSpecifications());

        // setFlags replaces every paint flag, so strike-through and anti-aliasing are the only
        // ones left; it is reapplied on each bind.
        mViewHolder.lv_homepage_item_yuanprice.getPaint()
                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);// 中划线 //设置中划线并加清晰

        mViewHolder.lv_homepage_item_yuanfen.setText(""
                + mFoodinfos.get(position).getSpecifications());
        // For an empty or zero count, the number and minus use INVISIBLE, which keeps their space
        // so the row does not shift, while plus stays visible so the dish can be added.
        if (TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum())
                || Integer.parseInt(mFoodinfos.get(position).getChoicenum()) == 0) {

            mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
            mViewHolder.lv_homepage_item_jian.setVisibility(View.INVISIBLE);
            mViewHolder.lv_homepage_item_jia.setVisibility(View.VISIBLE);

        } else {

            mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
            mViewHolder.lv_homepage_item_number.setVisibility(View.VISIBLE);
            mViewHolder.lv_homepage_item_jia.setVisibility(View.VISIBLE);

            mViewHolder.lv_homepage_item_number.setText(""
                    + mFoodinfos.get(position).getChoicenum());
        }

        // This runs after the count check and overrides it: a dish with this food code shows only
        // minus, with plus and the number hidden, so it can be lowered but not raised from this
        // row.
        if (mFoodinfos.get(position).getFoodcode().equals(Contant.FOODCODE_PANYING)) {
            mViewHolder.lv_homepage_item_jian.setVisibility(View.VISIBLE);
            mViewHolder.lv_homepage_item_number.setVisibility(View.INVISIBLE);
            mViewHolder.lv_homepage_item_jia.setVisibility(View.INVISIBLE);

        }

        // Listeners are set anew on every bind so they capture this call's position; a recycled
        // row therefore acts on the dish it currently shows.
        mViewHolder.lv_homepage_item_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty count, which the row shows as none, counts as zero.
                int choicenum = (TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum()) ? 0
                        : Integer.parseInt(mFoodinfos.get(position).getChoicenum())) + 1;
                Log.e("choicenum--->", "" + choicenum);

                // The row's Foodinfo is updated before updateItem so the stored count and the
                // displayed number agree, e.g. "2" becomes "3".
                mFoodinfos.get(position).setChoicenum("" + choicenum);

                updateItem(position, choicenum + "");

                // The application list is a HashSet, so adding a dish it already holds keeps one
                // entry.
                mTApplication.mFoodinfos.add(mFoodinfos.get(position));

                // Each entry equal to this dish gets the new count, so the shared collection and
                // the row hold the same count.
                for (Foodinfo item : mTApplication.mFoodinfos) {
                    if (item.equals(mFoodinfos.get(position))) {
                        item.setChoicenum(choicenum + "");
                    }
                }

                // The dish total is rebuilt from zero over every row. Each row's price and count
                // strings go through NumericalUtil and are added to the running total. The label
                // is rewritten on each pass, so it ends holding the sum over all rows.
                MyMenuFragment.dishesAllPrice = 0;
                for (int i = 0; i < mFoodinfos.size(); i++) {

                    double onePrice = NumericalUtil.mulStringToDouble(
                            mFoodinfos.get(i).getNewprice(), mFoodinfos
                                    .get(i).getChoicenum());

                    MyMenuFragment.dishesAllPrice = NumericalUtil.addStringToDouble(
                            MyMenuFragment.dishesAllPrice + "", onePrice
                                    + "");
                    if (TextUtils.isEmpty(MyMenuFragment.dishesAllPrice + "")) {
                        MyMenuFragment.tv_disheslist_dishallprice.setText("0");
                    } else {
                        MyMenuFragment.tv_disheslist_dishallprice.setText(MyMenuFragment.dishesAllPrice + "");

                    }
                }
                // The overall total adds the rice-and-soup total kept on MyMenuFragment to the
                // dish total just rebuilt.
                MyMenuFragment.mAllPrice = NumericalUtil.addStringToDouble(MyMenuFragment.dishesAllPrice + "", MyMenuFragment.riceAndSoupAllPrice + "");

                if (TextUtils.isEmpty(MyMenuFragment.mAllPrice + "")) {
                    MyMenuFragment.tv_mymenu_allprice.setText("0");
                } else {
                    MyMenuFragment.tv_mymenu_allprice.setText(MyMenuFragment.mAllPrice + "");
                }
                Log.e("---TApplication.mFoodinfos-->", "---" + mTApplication.mFoodinfos.toString());

            }
        });

        mViewHolder.lv_homepage_item_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty count counts as zero, and the count stops at zero, where the dish leaves
                // the basket (minus shows at zero on a foodcode "3" dish).
                int choicenum = TextUtils.isEmpty(mFoodinfos.get(position).getChoicenum()) ? 0
                        : Math.max(Integer.parseInt(mFoodinfos.get(position).getChoicenum()) - 1, 0);
                mFoodinfos.get(position).setChoicenum("" + choicenum);

                updateItem(position, choicenum + "");

                // The dish leaves the shared collection before the sync loop below, so once it
                // reaches zero the loop finds no entry to update.
                if (choicenum == 0) {
                    // remove takes the dish's one entry out of the application list.
                    mTApplication.mFoodinfos.remove(mFoodinfos.get(position));
                }


                for (Foodinfo item : mTApplication.mFoodinfos) {
                    if (item.equals(mFoodinfos.get(position))) {
                        item.setChoicenum(choicenum + "");
                    }
                }

                // The totals run while the dish is still in this list, now with count "0"; it
                // leaves the list only afterwards.
                MyMenuFragment.dishesAllPrice = 0;
                for (int i = 0; i < mFoodinfos.size(); i++) {

                    double onePrice = NumericalUtil.mulStringToDouble(
                            mFoodinfos.get(i).getNewprice(), mFoodinfos
                                    .get(i).getChoicenum());

                    MyMenuFragment.dishesAllPrice = NumericalUtil.addStringToDouble(
                            MyMenuFragment.dishesAllPrice + "", onePrice
                                    + "");
                    if (TextUtils.isEmpty(MyMenuFragment.dishesAllPrice + "")) {
                        MyMenuFragment.tv_disheslist_dishallprice.setText("0");
                    } else {
                        MyMenuFragment.tv_disheslist_dishallprice.setText(MyMenuFragment.dishesAllPrice + "");

                    }
                }
                MyMenuFragment.mAllPrice = NumericalUtil.addStringToDouble(MyMenuFragment.dishesAllPrice + "", MyMenuFragment.riceAndSoupAllPrice + "");

                if (TextUtils.isEmpty(MyMenuFragment.mAllPrice + "")) {
                    MyMenuFragment.tv_mymenu_allprice.setText("0");
                } else {
                    MyMenuFragment.tv_mymenu_allprice.setText(MyMenuFragment.mAllPrice + "");
                }
                Log.e("---TApplication.mFoodinfos-->", "---" + mTApplication.mFoodinfos.toString());


                // Removal comes last because the row update, the shared collection and the totals
                // all use position. notifyDataSetChanged then redraws, and the rows below move up
                // by one.
                if (choicenum == 0) {
                    // remove(Object) takes out the first element equal to this dish, which is the
                    // one at position unless an earlier equal element exists.
                    mFoodinfos.remove(mFoodinfos.get(position));

                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }

    /**
     * Caches one row's views after the first lookup and is stored as that row's tag for reuse.
     */
    class ViewHolder {
        ImageView lv_homepage_item_foodimage, lv_homepage_item_jia, lv_homepage_item_jian;
        TextView lv_homepage_item_foodname, lv_homepage_item_price, lv_homepage_item_yuanfen, lv_homepage_item_number, lv_homepage_item_yuanprice;
    }

}
