/*
 * Supplies city names for a single-line choice list, one row per
 * CateringDepartmentAndChoiceCityinfo showing getCityName(). The caller's list is used as given,
 * so it must be non-null, and updates to it are read on the next getCount or getView. Each row is
 * inflated once from the homepage city-choice item layout, and its TextView is cached in a
 * ViewHolder kept in the row tag.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;

import java.util.List;

public class CateringDepartmentAdapter extends BaseAdapter {

    private List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;
    private Context mContext;
    private LayoutInflater mInflater;

    public CateringDepartmentAdapter(List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos,
                                     Context context) {
        this.mCateringDepartmentAndChoiceCityinfos = mCateringDepartmentAndChoiceCityinfos;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mCateringDepartmentAndChoiceCityinfos.size();

    }

    @Override
    public Object getItem(int position) {
        return this.mCateringDepartmentAndChoiceCityinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.lv_pupwindow_homepage_choicecity_item, null);
            mViewHolder.lv_pupwindow_homepage_choicecity_item_city = (TextView) convertView
                    .findViewById(R.id.lv_pupwindow_homepage_choicecity_item_city);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every bind because a reused row still holds the text of the entry it
        // showed before.
        mViewHolder.lv_pupwindow_homepage_choicecity_item_city.setText(mCateringDepartmentAndChoiceCityinfos.get(position).getCityName());
        return convertView;
    }

    private static class ViewHolder {
        private TextView lv_pupwindow_homepage_choicecity_item_city; //城市

    }

}
