/*
 * Binds comment replies to RecyclerView rows showing an avatar, nickname, time and content. A
 * leading "@name：" in the content is tinted to mark a reply, and tapping the avatar opens that
 * user's home page. Click and long-click callbacks are optional and registered separately.
 * makeWindow builds a popup with delete, copy, chat and reply actions. Each action passes the row
 * index, taken from the anchor view's tag, to the ClickListener the context implements. The
 * context is therefore cast to ClickListener in both constructors, and to Activity and
 * BaseActivity inside makeWindow.
 */
package com.solvetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.inteface.ClickListener;
import com.solvetra.model.TogetherReply;
import com.solvetra.util.Util;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private List<TogetherReply> commentlist;
    private ClickListener clickListener;

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Id of the user whose stored uid, when matched, shows delete on every comment. It stays at
     * its default when the two-argument constructor is used.
     */
    private String uid = "";

    public CommentListAdapter(Context context, List<TogetherReply> list)

    {
        mContext = context;
        // The context must implement ClickListener, or this cast throws ClassCastException when
        // the adapter is built.
        this.clickListener = (ClickListener) mContext;
        this.commentlist = list;
        inflater = LayoutInflater.from(mContext);


    }

    /**
     * Same as the first constructor, but it also records the owner uid that makeWindow checks.
     */
    public CommentListAdapter(Context context, List<TogetherReply> list, String uid) {
        mContext = context;
        this.clickListener = (ClickListener) mContext;
        this.commentlist = list;
        inflater = LayoutInflater.from(mContext);
        this.uid = uid;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_topic_comment, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvContent;
        public LinearLayout llAll;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvTime = (TextView) itemView.findViewById(R.id.tv_date);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            llAll = (LinearLayout) itemView.findViewById(R.id.ll_all);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Listeners are attached only if a callback was set before this row was bound. Rows bound
        // earlier get them only when rebound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time rather than taken from the bound
                    // index, so it stays correct after rows move.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returns false, so the long press is reported as not consumed.
                    return false;
                }
            });
        }
        // The string "100x100" is appended to the head URL before loading, with a default head
        // shown until the image arrives or if it fails.
        UrlImageViewHelper.setUrlDrawable(viewHolder.ivHead, commentlist.get(i).getHeadUrl() + "100x100",
                R.drawable.icon_default_head);
        viewHolder.tvName.setText(commentlist.get(i).getNickname());
        viewHolder.tvTime.setText(commentlist.get(i).getCreated());
        SpannableStringBuilder style = new SpannableStringBuilder(commentlist.get(i).getContent());

        // highlight the "@name：" prefix of a reply
        if (commentlist.get(i).getContent().startsWith("@")) {
            // Finds the full-width colon. For "@Tom：hi", the colon is at index 4, so the span
            // covers indexes 1 to 4, tinting "Tom：" but not the '@'. With no colon (-1) or a colon
            // straight after '@' (1), nothing is tinted.
            int count = commentlist.get(i).getContent().indexOf("：");
            if (count > 1)
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#507daf")), 1, count + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        viewHolder.tvContent.setText(style);

        // The row index is stored here because makeWindow reads its anchor's tag as an int and
        // uses it to index commentlist.
        viewHolder.llAll.setTag(i);
        // The avatar carries the author's uid so the click handler can read it back without
        // knowing the row.
        viewHolder.ivHead.setTag(commentlist.get(i).getUid());
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserHomeActivity.class);
                intent.putExtra("userId", (String) view.getTag());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return commentlist == null ? 0 : commentlist.size();
    }

    /**
     * Builds and shows the action popup under the given view, which must carry a row index as its
     * tag.
     */
    private void makeWindow(View parent) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_reply, null);

        TextView tvDelete = (TextView) popView.findViewById(R.id.tv_delete);
        TextView tvCopy = (TextView) popView.findViewById(R.id.tv_copy);
        TextView tvChat = (TextView) popView.findViewById(R.id.tv_chat);
        TextView tvReply = (TextView) popView.findViewById(R.id.tv_reply);

        // All four actions carry the same row index, so each callback receives the row the popup
        // was opened for.
        tvDelete.setTag(parent.getTag());
        tvReply.setTag(parent.getTag());
        tvChat.setTag(parent.getTag());
        tvCopy.setTag(parent.getTag());

        // Delete is made visible only when the current user is the owner passed to the
        // constructor, or wrote this comment. Otherwise delete keeps whatever visibility the
        // layout gives it.
        if (uid.equals(((BaseActivity) mContext).readPreference("uid")) || ((BaseActivity) mContext).readPreference("uid").equals(commentlist.get((int) parent.getTag()).getUid())) {
            tvDelete.setVisibility(View.VISIBLE);
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action hands the index to the context's ClickListener and then closes the
                // popup.
                clickListener.delete((int) view.getTag());

                popupWindow.dismiss();
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.copy((int) view.getTag());
                popupWindow.dismiss();
            }
        });
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.chat((int) view.getTag());
                popupWindow.dismiss();

            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reply((int) view.getTag());
                popupWindow.dismiss();

            }
        });

        // The popupWindow field is replaced on each call, and the action listeners dismiss
        // whatever window the field holds when tapped.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;

        // The x offset is the screen width minus 200dp, and the y offset lifts the popup 65dp. For
        // example, if 200dp is 600px on a 1080px-wide screen, the popup starts 480px to the right
        // of the anchor.
        popupWindow.showAsDropDown(parent, width - Util.dip2px(mContext, 200), -Util.dip2px(mContext, 65));
    }

    /**
     * Callbacks get the tapped row view and its current layout position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
