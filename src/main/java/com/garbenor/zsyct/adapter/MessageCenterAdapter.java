/*
 * Feeds an adapter view with message rows, each showing one message's date and content. The list
 * passed in is held as given, and getView reuses recycled rows through a holder kept in each row's
 * tag, so each row's two TextViews are looked up only once.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.MessageCenterInfo;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
    private List<MessageCenterInfo> mMessageCenterInfos;
    private Context mContext;
    private LayoutInflater mInflater;

    public MessageCenterAdapter(List<MessageCenterInfo> mMessageCenterInfos, Context mContext) {
        this.mMessageCenterInfos = mMessageCenterInfos;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }


    @Override
    public int getCount() {
        return mMessageCenterInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageCenterInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot, not the message, so it shifts when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A null convertView means there is no recycled row to reuse; the holder is attached as
        // the tag so later reuse can skip findViewById.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_messagecenter_item, null);
            mViewHolder.lv_messagecenter_item_date = (TextView) convertView
                    .findViewById(R.id.lv_messagecenter_item_date);

            mViewHolder.lv_messagecenter_item_content = (TextView) convertView
                    .findViewById(R.id.lv_messagecenter_item_content);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, for new and recycled rows alike, so a reused row never
        // keeps the previous message's date or content.
        mViewHolder.lv_messagecenter_item_date.setText(mMessageCenterInfos.get(position)
                .getDate());

        mViewHolder.lv_messagecenter_item_content.setText(mMessageCenterInfos.get(position)
                .getContent());

        return convertView;
    }


    private static class ViewHolder {
        private TextView lv_messagecenter_item_date, lv_messagecenter_item_content;

    }
}
