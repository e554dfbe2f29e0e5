/*
 * Turns a list of RoomPriceInfo entries into order price rows, one per entry. Each row shows the
 * price and a line that joins the entry's date with the room name and room count given to the
 * constructor. BaseRecyclerAdapter calls createViewHolder to make rows and the data-taking
 * onBindViewHolder to fill them.
 */
package com.solvetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.RoomPriceInfo;

import java.util.List;

public class CreateOrderPriceAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, RoomPriceInfo> {
    private String duration;
    private int roomNum;
    private String resName;

    public CreateOrderPriceAdapter(List<RoomPriceInfo> mDataList, int roomNum, String resName, String duration) {
        super(mDataList);
        this.roomNum = roomNum;
        this.resName = resName;
        this.duration = duration;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_create_order_price, null);
        BaseRecyclerViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, RoomPriceInfo data) {
        // The cast holds because createViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvOrderMoney.setText("￥" + data.getPrice());
        // The parts are joined with no separators. With resName "Deluxe" and roomNum 2, the text
        // is the date followed by "Deluxe2间1晚", meaning 2 rooms for one night.
        viewHolder.tvOrderInfo.setText(data.getDate() + resName + roomNum + "间1晚");
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        public TextView tvOrderMoney;
        public TextView tvOrderInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOrderMoney = (TextView) itemView.findViewById(R.id.tv_order_money);
            tvOrderInfo = (TextView) itemView.findViewById(R.id.tv_order_info);
        }
    }
}
