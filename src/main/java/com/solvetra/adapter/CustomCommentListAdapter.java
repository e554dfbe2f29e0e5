/*
 * Shows a topic's comments in a RecyclerView, one row per comment. Each row has the commenter's
 * avatar, nickname, a trimmed timestamp and the text, with a leading @mention coloured. Tapping an
 * avatar opens UserHomeActivity, and row taps and long presses go to an optional
 * OnItemClickLitener. The hosting Context must implement ClickListener, because the constructor
 * casts it. makeWindow builds a popup of delete, copy, chat and reply actions that report the row
 * index back through that ClickListener.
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
import com.solvetra.model.CustomReply;
import com.solvetra.util.Util;

import java.util.List;

public class CustomCommentListAdapter extends RecyclerView.Adapter<CustomCommentListAdapter.ViewHolder> {
    private List<CustomReply> commentlist;
    private LayoutInflater inflater;
    private Context mContext;
    private ClickListener clickListener;
    /**
     * makeWindow creates and shows this popup, and each of the four action handlers dismisses it
     * after reporting.
     */
    private PopupWindow popupWindow;

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * makeWindow offers the delete action when the stored "uid" preference equals this id.
     */
    private String uid = "";

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CustomCommentListAdapter(Context context, List<CustomReply> list, String uid) {
        mContext = context;
        // Throws ClassCastException unless the context implements ClickListener.
        clickListener = (ClickListener) mContext;
        this.commentlist = list;
        inflater = LayoutInflater.from(mContext);
        this.uid = uid;
    }

    @Override
    public CustomCommentListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_topic_comment, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Listeners are attached only if one was set before this bind, so a listener set later
        // reaches a row only when that row is bound again.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after rows move.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

        UrlImageViewHelper.setUrlDrawable(viewHolder.ivHead, commentlist.get(position).getHeadUrl(), R.drawable.icon_default_head);
        viewHolder.tvName.setText(commentlist.get(position).getNickname());
        // The created string must have at least 19 characters, or substring throws. A value such
        // as "YYYY-MM-DDTHH:MM:SS.sss" becomes "YYYY-MM-DD HH:MM:SS".
        String time = commentlist.get(position).getCreated().substring(0, 19).replace("T", " ");
        viewHolder.tvTime.setText(time);
        SpannableStringBuilder style = new SpannableStringBuilder(commentlist.get(position).getContent());
        // Colours the mentioned name up to and including the first full-width colon. For "@Amy：hi"
        // the colon is at index 4, so characters 1 to 4 ("Amy：") turn blue and the @ keeps the
        // default colour.
        if (commentlist.get(position).getContent().startsWith("@")) {
            int count = commentlist.get(position).getContent().indexOf("：");
            // There must be at least one character between @ and the colon. A missing colon gives
            // -1 and a colon right after @ gives 1, and both are skipped.
            if (count > 1) {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#507daf")), 1, count + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        viewHolder.tvContent.setText(style);
        // makeWindow reads this row index back as an Integer from its anchor view.
        viewHolder.llAll.setTag(position);
        // The commenter's uid is stored on the avatar, so the click handler reads the id of the
        // row currently bound, even in a recycled holder.
        viewHolder.ivHead.setTag(commentlist.get(position).getUid());
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Intent intent = new Intent(mContext, UserHomeActivity.class);
                      intent.putExtra("userId", (String) view.getTag());
                      mContext.startActivity(intent);
                  }
              }
        );
    }

    @Override
    public int getItemCount() {
        return commentlist == null ? 0 : commentlist.size();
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

    /**
     * Expects parent to carry an Integer row index tag, as llAll does. mContext must be a
     * BaseActivity, since it is cast for readPreference and cast to Activity for screen metrics.
     */
    private void makeWindow(View parent) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_reply, null);
        TextView tvDelete = (TextView) popView.findViewById(R.id.tv_delete);
        TextView tvCopy = (TextView) popView.findViewById(R.id.tv_copy);
        TextView tvChat = (TextView) popView.findViewById(R.id.tv_chat);
        TextView tvReply = (TextView) popView.findViewById(R.id.tv_reply);
        tvDelete.setTag(parent.getTag());
        tvReply.setTag(parent.getTag());
        tvChat.setTag(parent.getTag());
        tvCopy.setTag(parent.getTag());

        // Delete is shown when the stored uid equals the adapter's uid or the comment author's
        // uid. Otherwise tvDelete keeps the visibility set in the layout.
        if (((BaseActivity) mContext).readPreference("uid").equals(uid) || ((BaseActivity) mContext).readPreference("uid").equals
                (commentlist.get((Integer) parent.getTag()).getUid())) {
            tvDelete.setVisibility(View.VISIBLE);
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.delete((Integer) view.getTag());
                popupWindow.dismiss();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.copy((Integer) view.getTag());
                popupWindow.dismiss();
            }
        });

        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.chat((Integer) view.getTag());
                popupWindow.dismiss();
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reply((Integer) view.getTag());
                popupWindow.dismiss();
            }
        });

        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // The x offset is the screen width minus 200dp and the y offset is 65dp up from the
        // anchor's bottom edge, both converted by Util.dip2px. This places the popup toward the
        // right, over the row.
        popupWindow.showAsDropDown(parent, width - Util.dip2px(mContext, 200), Util.dip2px(mContext, 65) * -1);
    }
}
