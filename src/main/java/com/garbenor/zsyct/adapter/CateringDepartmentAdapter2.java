/*
 * Lists area names from CateringDepartmentAndChoiceInfo entries, one single-text row per entry,
 * using the second city-choice item layout. getCount, getItem and getView all read the caller's
 * list directly, so it must not be null, and changes to it appear when the list redraws. Rows are
 * inflated once, with the TextView held in a ViewHolder that is stored as the row tag and read
 * back when the row is reused.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;

import java.util.List;

public class CateringDepartmentAdapter2 extends BaseAdapter {

    private List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos;
    private Context mContext;
    private LayoutInflater mInflater;

    public CateringDepartmentAdapter2(List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos,
                                      Context context) {
        this.mCateringDepartmentAndChoiceInfos = mCateringDepartmentAndChoiceInfos;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mCateringDepartmentAndChoiceInfos.size();

    }

    @Override
    public Object getItem(int position) {
        return this.mCateringDepartmentAndChoiceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // On first use the row is inflated and tagged with its holder. Later calls receive the
        // same row back and skip inflation and lookup.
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

        // getAreaName() fills the row, overwriting any text from the entry it showed before.
        mViewHolder.lv_pupwindow_homepage_choicecity_item_city.setText(mCateringDepartmentAndChoiceInfos.get(position).getAreaName());
        return convertView;
    }

    private static class ViewHolder {
        private TextView lv_pupwindow_homepage_choicecity_item_city; //商圈

    }

}
