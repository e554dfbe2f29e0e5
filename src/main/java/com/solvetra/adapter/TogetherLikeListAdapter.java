/*
 * Binds a PersonInfo list to rows with an avatar, a nickname and an info line. The default head
 * image is used while an avatar loads or when it is missing. The avatar view's tag carries the uid
 * that its click handler passes as "userId". With flag "1", every row's info line is set to
 * "入伙了这个行程".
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
import com.solvetra.model.PersonInfo;

import java.util.List;

/**
 * List of people. Tapping a head opens that person's UserHomeActivity.
 */
public class TogetherLikeListAdapter extends RecyclerView.Adapter<TogetherLikeListAdapter.ViewHolder> {
	private Context mContext;
    private List<PersonInfo> likelist;
    private LayoutInflater inflater;
    /**
     * Must be non-null, because binding calls flag.equals on it.
     */
    private String flag;

    public TogetherLikeListAdapter(Context context, List<PersonInfo> likelist, String flag) {
    	this.mContext = context;
    	this.likelist = likelist;
        this.inflater = LayoutInflater.from(mContext);
        this.flag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_together_like, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        UrlImageViewHelper.setUrlDrawable(viewHolder.ivHead, likelist.get(position).getHeadurl(), R.drawable.icon_default_head );
        viewHolder.tvName.setText(likelist.get(position).getNickname());
        viewHolder.ivHead.setTag(likelist.get(position).getUid());
        // For other flags tvInfo is left at its layout text; all rows share one flag, so recycled
        // rows never mix the two.
        if (flag.equals("1")) {
        	viewHolder.tvInfo.setText("入伙了这个行程");
        }
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserHomeActivity.class);
				intent.putExtra("userId", (String) v.getTag());
				mContext.startActivity(intent);
			}
		});
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return likelist == null ? 0 : likelist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public TextView tvName;
        public TextView tvInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvInfo = (TextView)itemView.findViewById(R.id.tv_info);
        }
    }
}
