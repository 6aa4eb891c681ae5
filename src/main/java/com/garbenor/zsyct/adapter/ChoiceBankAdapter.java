/*
 * Presents CateringDepartmentInfo entries as single-text rows showing getCaterdepartment(),
 * reusing the second city-choice item layout and its TextView id. The adapter reads the caller's
 * list directly in getCount, getItem and getView, so the list must be non-null. Each row is
 * inflated once and keeps its TextView in a ViewHolder set as the row tag.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;

import java.util.List;

public class ChoiceBankAdapter extends BaseAdapter {

    private List<CateringDepartmentInfo> mCateringDepartmentInfos;
    private Context mContext;
    private LayoutInflater mInflater;

    public ChoiceBankAdapter(List<CateringDepartmentInfo> mCateringDepartmentInfos,
                             Context context) {
        this.mCateringDepartmentInfos = mCateringDepartmentInfos;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mCateringDepartmentInfos.size();

    }

    @Override
    public Object getItem(int position) {
        return this.mCateringDepartmentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.lv_pupwindow_homepage_choicecity_item2, null);
            mViewHolder.lv_pupwindow_homepage_choicecity_item_city = (TextView) convertView
                    .findViewById(R.id.lv_pupwindow_homepage_choicecity_item_city);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is replaced on every bind, since recycled rows still carry the previous entry's
        // value.
        mViewHolder.lv_pupwindow_homepage_choicecity_item_city.setText(mCateringDepartmentInfos.get(position).getCaterdepartment());
        return convertView;
    }

    /**
     * Not static, so every holder also keeps a reference to the adapter that created it.
     */
    private class ViewHolder {
        private TextView lv_pupwindow_homepage_choicecity_item_city;

    }

}
