/*
 * Shows coupons in a RecyclerView by extending BaseRecyclerAdapter, which passes each position's
 * CouponInfo to the bind method. A coupon with status "0" gets one color set and the usable
 * background; any other status, null included, is drawn in a single shared color on the unusable
 * background.
 */
package com.solvetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.CouponInfo;

import java.util.List;

public class CouponAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, CouponInfo> {

    /**
     * The list is raw-typed and handed to the base adapter, which supplies each bound CouponInfo.
     */
    public CouponAdapter(List mDataList) {
        super(mDataList);
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coupon, null);
        BaseRecyclerViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, final CouponInfo data) {
        // The cast holds because createViewHolder only ever creates this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Writing the comparison as "0".equals(...) makes a null status fall into the unusable
        // branch instead of throwing.
        if ("0".equals(data.getStatus())) {
            // Every styled view is set in both branches, so a recycled row never keeps the colors
            // of a coupon it showed before.
            viewHolder.tvMoney.setTextColor(0xFFFF8000);
            viewHolder.tvTimeValidity.setTextColor(0xFFFFAE00);
            viewHolder.tvMoneyTip.setTextColor(0xFFFF8000);
            viewHolder.tvTip.setTextColor(0xFFFF8000);
            viewHolder.rlCouponBg.setBackgroundResource(R.drawable.bg_coupon_usable);
        }else{
            viewHolder.tvMoney.setTextColor(0xFF999999);
            viewHolder.tvTimeValidity.setTextColor(0xFF999999);
            viewHolder.tvMoneyTip.setTextColor(0xFF999999);
            viewHolder.tvTip.setTextColor(0xFF999999);
            viewHolder.rlCouponBg.setBackgroundResource(R.drawable.bg_coupon_unusable);
        }
        viewHolder.tvTip.setText(data.getName());
        // Keeps only the first ten characters of the end time, which is the date part of a value
        // such as "YYYY-MM-DD hh:mm". An end time shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        viewHolder.tvTimeValidity.setText("有效期至"+data.getEndTime().substring(0,10));
        viewHolder.tvMoney.setText(data.getMoney());
        // The type text is cleared on every bind, so recycled rows never show old text.
        viewHolder.tvType.setText("");
    }

    /**
     * Holds the coupon row's views, looked up once when the row is created.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        public TextView tvTip;
        public TextView tvTimeValidity;
        public TextView tvMoneyTip;
        public TextView tvMoney;
        public TextView tvType;
        public RelativeLayout rlCouponBg;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            tvTimeValidity = (TextView) itemView.findViewById(R.id.tv_time_validity);
            tvMoneyTip = (TextView) itemView.findViewById(R.id.tv_money_tip);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            rlCouponBg = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_bg);
        }
    }
}
