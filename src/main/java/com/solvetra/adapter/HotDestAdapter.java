/*
 * Shows hot destination names as plain text rows, one string per row. BaseRecyclerAdapter holds
 * the list and calls createViewHolder and the data-taking onBindViewHolder.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetra.R;

import java.util.List;

public class HotDestAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

    private Context context;

    public HotDestAdapter(List<String> mDataList, Context context) {
        super(mDataList);
        this.context = context;
    }

    @Override
    public BaseRecyclerAdapter.BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pop_hot_destination, null);
        BaseRecyclerAdapter.BaseRecyclerViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, String data) {
        // The cast holds because createViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        // The destination string is shown exactly as given, with no formatting.
        viewHolder.tvHotDestination.setText(data);
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        public TextView tvHotDestination;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHotDestination = (TextView) itemView.findViewById(R.id.tv_hot_destination);
        }
    }
}
