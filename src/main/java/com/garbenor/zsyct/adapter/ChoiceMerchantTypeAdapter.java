/*
 * Shows merchant types as a single-text choice list, one row per MerChantTypeInfo displaying
 * getMerchanttype(). Rows come from a dedicated merchant-type layout but use the same TextView id
 * as the city-choice rows. The caller's list is read directly by every override, so it must be
 * non-null, and getItemId returns the position itself.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.MerChantTypeInfo;

import java.util.List;

public class ChoiceMerchantTypeAdapter extends BaseAdapter {

    private List<MerChantTypeInfo> mMerChantTypeInfos;
    private Context mContext;
    private LayoutInflater mInflater;

    public ChoiceMerchantTypeAdapter(List<MerChantTypeInfo> mMerChantTypeInfos,
                                     Context context) {
        this.mMerChantTypeInfos = mMerChantTypeInfos;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mMerChantTypeInfos.size();

    }

    @Override
    public Object getItem(int position) {
        return this.mMerChantTypeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // A null convertView triggers inflation and a one-time lookup cached in the holder tag. A
        // non-null one is assumed to carry that tag.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.lv_pupwindow_businessall_choicemerchanttype_item, null);
            mViewHolder.lv_pupwindow_homepage_choicecity_item_city = (TextView) convertView
                    .findViewById(R.id.lv_pupwindow_homepage_choicecity_item_city);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Setting the text each time clears the previous entry's type from reused rows.
        mViewHolder.lv_pupwindow_homepage_choicecity_item_city.setText(mMerChantTypeInfos.get(position).getMerchanttype());
        return convertView;
    }

    private static class ViewHolder {
        private TextView lv_pupwindow_homepage_choicecity_item_city; //商家类型

    }

}
