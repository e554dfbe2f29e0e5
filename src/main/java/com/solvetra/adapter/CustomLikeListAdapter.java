/*
 * Lists the users who liked an item, showing each LikeInfo's avatar and nickname. Tapping an
 * avatar opens UserHomeActivity for that user. It inflates item_together_like, the same layout
 * CustomJoinListAdapter uses, but never touches its tv_info view.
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
import com.solvetra.model.LikeInfo;

import java.util.List;

public class CustomLikeListAdapter  extends RecyclerView.Adapter<CustomLikeListAdapter.ViewHolder> {
    private List<LikeInfo> likelist;
    private LayoutInflater inflater;
    private Context mContext;

    public CustomLikeListAdapter(Context context, List<LikeInfo> likelist) {
        mContext = context;
        this.likelist = likelist;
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
        UrlImageViewHelper.setUrlDrawable(viewHolder.ivHead,      likelist.get(i).getHeadurl(), R.drawable.icon_default_head);
        viewHolder.tvName.setText(likelist.get(i).getNickname());
        // The uid is stored on the avatar, so the click handler reads the id of the row currently
        // bound, even after the holder is recycled.
        viewHolder.ivHead.setTag(likelist.get(i).getUid());
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Intent intent = new Intent(mContext, UserHomeActivity.class);
                      // UserHomeActivity gets the user id under the "userId" extra.
                      intent.putExtra("userId", (String) view.getTag());
                      mContext.startActivity(intent);
                  }
              }
        );
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return likelist==null?0: likelist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public TextView tvName;

        /**
         * Only the avatar and nickname views are looked up, so the layout's info text keeps
         * whatever the layout itself sets.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }
}
