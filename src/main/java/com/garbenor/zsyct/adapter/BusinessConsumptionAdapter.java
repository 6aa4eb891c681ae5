/*
 * Renders a list of BusinessConsumptionInfo payment records, one row per entry with order number,
 * merchant, amount, voucher count, status, completion time and payment method. The caller's list
 * is read directly by getCount, getItem and getView, so it must be non-null, and changes to it
 * appear on the next redraw. Each row is inflated once and keeps its seven TextViews in a
 * ViewHolder stored as the view tag, which later calls fetch back on reuse.
 */
package com.garbenor.zsyct.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.bean.BusinessConsumptionInfo;

import java.util.List;

public class BusinessConsumptionAdapter extends BaseAdapter {

    private List<BusinessConsumptionInfo> mBusinessConsumptionInfos;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * @param mBusinessConsumptionInfos 消费记录列表
     * @param context
     * @Description: 消费记录
     */
    public BusinessConsumptionAdapter(
            List<BusinessConsumptionInfo> mBusinessConsumptionInfos,
            Context context) {
        this.mBusinessConsumptionInfos = mBusinessConsumptionInfos;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mBusinessConsumptionInfos.size();

    }

    @Override
    public Object getItem(int position) {
        return this.mBusinessConsumptionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // Only freshly inflated rows run the lookups. The holder must be set as the tag here,
        // because the else branch casts getTag() and would get null otherwise.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.lv_fragment_businessconsumption_item, null);
            mViewHolder.lv_fragment_businessconsumption_item_orderid = (TextView) convertView
                    .findViewById(R.id.lv_fragment_businessconsumption_item_orderid);
            mViewHolder.lv_fragment_businessconsumption_item_merchatname = (TextView) convertView.findViewById(R.id.lv_fragment_businessconsumption_item_merchatname);
            mViewHolder.lv_fragment_businessconsumption_item_payment = (TextView) convertView
                    .findViewById(R.id.lv_fragment_businessconsumption_item_payment);
            mViewHolder.lv_fragment_businessconsumption_item_merchatid = (TextView) convertView
                    .findViewById(R.id.lv_fragment_businessconsumption_item_merchatid);
            mViewHolder.lv_fragment_businessconsumption_item_state = (TextView) convertView
                    .findViewById(R.id.lv_fragment_businessconsumption_item_state);
            mViewHolder.lv_fragment_businessconsumption_item_finishtime = (TextView) convertView
                    .findViewById(R.id.lv_fragment_businessconsumption_item_finishtime);
            mViewHolder.lv_fragment_businessconsumption_item_paytype = (TextView) convertView
                    .findViewById(R.id.lv_fragment_businessconsumption_item_paytype);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The order-number view shows getMpid(), and the view held in the merchatid field shows
        // getVoucher() with the count suffix "张"; for a voucher value of "3" it reads "3张".
        mViewHolder.lv_fragment_businessconsumption_item_orderid
                .setText(mBusinessConsumptionInfos.get(position).getMpid());

        mViewHolder.lv_fragment_businessconsumption_item_merchatname.setText(mBusinessConsumptionInfos.get(position).getMerchant());
        // The amount gets the yuan suffix, so a paymoney of "25" is shown as "25元".
        mViewHolder.lv_fragment_businessconsumption_item_payment.setText(mBusinessConsumptionInfos.get(position).getPaymoney() + "元");
        mViewHolder.lv_fragment_businessconsumption_item_merchatid
                .setText(mBusinessConsumptionInfos.get(position).getVoucher() + "张");

        // The status is the same fixed text for every row and does not depend on the record.
        mViewHolder.lv_fragment_businessconsumption_item_state.setText("已付款");

        mViewHolder.lv_fragment_businessconsumption_item_finishtime
                .setText(mBusinessConsumptionInfos.get(position).getAdddate());

        // 0 余额, 1 支付宝, 2 银联, 3 微信
        String paytyoe = mBusinessConsumptionInfos.get(position).getPaytype();
        // Empty or null pay types show the unknown-method text, and "0" to "3" map to balance,
        // Alipay, UnionPay and WeChat in that order. Any other non-empty value matches no branch
        // and sets no text on this view.
        if (TextUtils.isEmpty(paytyoe)) {
            mViewHolder.lv_fragment_businessconsumption_item_paytype.setText("未知支付方式");
        } else if ("0".equals(paytyoe)) {
            mViewHolder.lv_fragment_businessconsumption_item_paytype.setText("余额支付");
        } else if ("1".equals(paytyoe)) {
            mViewHolder.lv_fragment_businessconsumption_item_paytype.setText("支付宝支付");
        } else if ("2".equals(paytyoe)) {
            mViewHolder.lv_fragment_businessconsumption_item_paytype.setText("银联支付");
        } else if ("3".equals(paytyoe)) {
            mViewHolder.lv_fragment_businessconsumption_item_paytype.setText("微信支付");
        }

        return convertView;
    }

    /**
     * Holds the row's views so getView can reach them without findViewById on reuse; it is static,
     * so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        private TextView lv_fragment_businessconsumption_item_orderid; //订单号
        private TextView lv_fragment_businessconsumption_item_merchatname; //商家
      
        private TextView lv_fragment_businessconsumption_item_payment; //付款金额
        private TextView lv_fragment_businessconsumption_item_merchatid; //消费券
      
        private TextView lv_fragment_businessconsumption_item_state; //状态
        private TextView lv_fragment_businessconsumption_item_finishtime;//完成时间
        /**
         * Payment method text, chosen in getView from the record's pay type code.
         */
        private TextView lv_fragment_businessconsumption_item_paytype;
    }

}
