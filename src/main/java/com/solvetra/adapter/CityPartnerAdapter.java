/*
 * RecyclerView adapter for local partners. Each item's category (1 driver, 2 hotel, 3 guide, 4
 * other) picks both the row layout and which fields fill it. The list starts empty and grows
 * through add and addAll. Add refreshes the view itself, while addAll leaves the refresh to the
 * caller. Row taps are passed by position to an optional listener.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.model.PartnerInfo;
import com.solvetra.view.Star;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城伴侣
 */
public class CityPartnerAdapter extends RecyclerView.Adapter<CityPartnerAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter and only ever added to; nothing here removes items.
     */
    private List<PartnerInfo> items;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public CityPartnerAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        items = new ArrayList<>();
    }

    public PartnerInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The category is used as the view type, so RecyclerView keeps separate recycled views per
        // category and never gives a hotel layout to a driver row.
        PartnerInfo info = items.get(position);
        int viewType = info.getCategory();
        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // 1 driver, 2 hotel, 3 guide, 4 other
        switch (viewType) {
            // The category values match those given to getItemViewType, so a category's layout and
            // its binding case below always agree.
            case 1:
                view = mInflater.inflate(R.layout.item_city_partner_driver, parent, false);
                break;
            case 2:
                view = mInflater.inflate(R.layout.item_city_partner_hotel, parent, false);
                break;
            case 3:
                view = mInflater.inflate(R.layout.item_city_partner_guider, parent, false);
                break;
            case 4:
                view = mInflater.inflate(R.layout.item_city_partner_other, parent, false);
                break;
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener captures the position it was bound with; a rebind replaces it with a fresh
        // one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        int viewType = getItemViewType(position);
        PartnerInfo info = items.get(position);
        // set partner grade
        int grade = info.getGradeLevel();
        holder.star.setLevel(grade);
        int gradeCount = info.getGradeCount();
        // The count is followed by a fixed review label, e.g. 12 gives "12条评论".
        holder.tv_num_commet.setText(gradeCount + "条评论");
        // set partner name
        switch (viewType) {
            // Driver, guide and other rows share the same fields and differ only in the fixed
            // category label.
            case 1:
                UrlImageViewHelper.setUrlDrawable(holder.riv, info.getUrl());
                holder.tv_name.setText(info.getNikename());
                holder.tv_addr.setText(info.getCity());
                holder.tv_category.setText("包车司机");
                break;
            case 3:
                UrlImageViewHelper.setUrlDrawable(holder.riv, info.getUrl());
                holder.tv_name.setText(info.getNikename());
                holder.tv_addr.setText(info.getCity());
                holder.tv_category.setText("导游");
                break;
            case 4:
                UrlImageViewHelper.setUrlDrawable(holder.riv, info.getUrl());
                holder.tv_name.setText(info.getNikename());
                holder.tv_addr.setText(info.getCity());
                holder.tv_category.setText("其他");
                break;
            // Hotel rows take name, type, address and price from the nested hotel info instead of
            // the top-level nickname and city. They also prefix the type and address with labels.
            // Only this case sets tv_price.
            case 2:
                UrlImageViewHelper.setUrlDrawable(holder.riv, info.getUrl());
                holder.tv_name.setText(info.getHotelInfo().getName());
                holder.tv_category.setText("类型：" + info.getHotelInfo().getCategory());
                holder.tv_addr.setText("地址：" + info.getHotelInfo().getAddr());
                holder.tv_price.setText(info.getHotelInfo().getPrice());
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addAll(List<PartnerInfo> infos) {
        // Does not call notifyDataSetChanged, unlike add, so the caller must refresh the view
        // afterward.
        items.addAll(infos);
    }

    public void add(PartnerInfo info) {
        items.add(info);
        notifyDataSetChanged();
    }

    /**
     * One holder type serves all four layouts. A view that a layout lacks comes back null from
     * findViewById and is simply never used by that category's binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView riv;
        TextView tv_name;
        TextView tv_addr;
        TextView tv_price;
        TextView tv_category;
        TextView tv_num_commet;
        Star star;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_addr = (TextView) itemView.findViewById(R.id.tv_addr);
            tv_num_commet = (TextView) itemView.findViewById(R.id.tv_num_commet);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            riv = (ImageView) itemView.findViewById(R.id.riv);
            star = (Star) itemView.findViewById(R.id.star);
        }
    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
