/*
 * Lists the users who signed up for a trip. Each row shows the avatar, the nickname and the fixed
 * text "报名了这个行程" ("signed up for this trip"), and tapping an avatar opens UserHomeActivity for
 * that user. It uses the same item layout, item_together_like, as CustomLikeListAdapter.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.model.JoinedListInfo;

import java.util.List;

public class CustomJoinListAdapter  extends RecyclerView.Adapter<CustomJoinListAdapter.ViewHolder> {

    private List<JoinedListInfo> joinlist;
    private LayoutInflater inflater;
    private Context mContext;

    public CustomJoinListAdapter(Context context, List<JoinedListInfo> joinlist) {
        mContext = context;
        this.joinlist = joinlist;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_together_like, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // icon_default_head is the placeholder image for the avatar URL.
        UrlImageViewHelper.setUrlDrawable(viewHolder.ivHead,      joinlist.get(i).getHeadurl(), R.drawable.icon_default_head);
        viewHolder.tvName.setText(joinlist.get(i).getNickname());
        // The uid is stored on the avatar view, so the click handler reads the id of whichever row
        // the recycled holder now shows rather than one captured earlier.
        viewHolder.ivHead.setTag(joinlist.get(i).getUid());
        // The text is the same for every row but is set on each bind, because the layout is shared
        // with the like list, which leaves this view alone.
        viewHolder.tvInfo.setText("报名了这个行程");
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Intent intent = new Intent(mContext, UserHomeActivity.class);
                      // UserHomeActivity receives the user id under the "userId" extra.
                      intent.putExtra("userId", (String) view.getTag());
                      mContext.startActivity(intent);
                  }
              }
        );
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return joinlist==null?0: joinlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public TextView tvName;
        public TextView tvInfo;

        /**
         * tv_info is looked up here because this list, unlike the like list, fills that view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
