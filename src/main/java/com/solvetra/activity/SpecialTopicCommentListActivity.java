/*
 * Shows the comments of one topic, named by the "tid" intent extra, and lets the user post a
 * comment or a reply and open a per-comment popup to delete, copy, start a private chat or reply.
 * onCreate binds the views, then initData builds the adapter over the shared replyList, adds a
 * scroll listener that records the first and last visible positions and how far the first item has
 * scrolled, and starts the fetch. Fetching, posting and deleting each run in a BaseHttpAsyncTask:
 * run sends the request and onCompleteTask updates replyList, the adapter and the title. Between
 * reply and publishComment, the rid field holds the id of the comment being answered, and
 * etComment's tag holds the "@name：" prefix that is put in front of the typed text.
 */
package com.solvetra.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.CommentListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.inteface.ClickListener;
import com.solvetra.model.TogetherReply;
import com.solvetra.result.BaseResult;
import com.solvetra.result.TogetherCommentResult;
import com.solvetra.result.TogetherReplyListResult;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.EditInfoDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialTopicCommentListActivity extends BaseActivity implements View.OnClickListener, ClickListener {
    private TextView tvTitle, tvLeft;
    private EditText etComment;
    private RecyclerView rvComment;
    private LinearLayout tvEmpeyTip;
    /**
     * Id of the comment being answered; empty means a top-level comment. It is set by reply or by
     * the "rid" extra and cleared after a successful post.
     */
    private String rid = "";
    private ImageView ivHead, ivPublish;
    /**
     * The one list the adapter was built with; it is changed in place (clear, addAll, add, remove)
     * so the adapter keeps reading the same instance.
     */
    private List<TogetherReply> replyList;
    private CommentListAdapter adapter;
    private String tid = "";
    /**
     * First visible adapter position as of the last onScrolled call.
     */
    private int startVisibleItem = 0;
    /**
     * Sum of every dy since the activity started; it is zero when the list is back at its starting
     * offset.
     */
    private int disy;
    /**
     * Pixels scrolled while the current first visible item stayed first. Positive means that many
     * pixels of it are hidden above the top; negative means it became first while scrolling up,
     * and the absolute value is roughly how much of it shows.
     */
    private int itemDisy = 0;
    /**
     * The popup shown most recently; item clicks are ignored while it is showing.
     */
    private PopupWindow popupWindow = null;
    private int endVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initView();
        bindView();
        initData();
    }

    private void initView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvComment = (RecyclerView) findViewById(R.id.rv_comment);
        etComment = (EditText) findViewById(R.id.et_comment);
        ivHead = (ImageView) findViewById(R.id.iv_head_photo);
        ivPublish = (ImageView) findViewById(R.id.iv_publish);
        tvEmpeyTip = (LinearLayout) findViewById(R.id.ll_empty_tip);
    }

    private void bindView() {
        tvLeft.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
    }

    private void initData() {
        tid = getIntent().getStringExtra("tid");
        replyList = new ArrayList<TogetherReply>();
        adapter = new CommentListAdapter(this, replyList);
        adapter.setOnItemClickLitener(new CommentListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shows the popup only if the clicked item has enough room visible, because the
                // popup is drawn 65dp up from the item's bottom edge.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    // The clicked item is the top one and may be partly scrolled off. Example at
                    // density 2 (65dp = 130px): height 300, itemDisy 200 leaves 100px visible,
                    // which is not above 130, so no popup.
                    if (startVisibleItem == position) {
                        if (itemDisy >= 0) {
                            if (view.getHeight() - itemDisy > Util.dip2px(SpecialTopicCommentListActivity.this, 65)) {
                                makeWindow(view, position);
                            }
                        }
                        // The item became first while scrolling up, so its visible part is
                        // measured by the size of the negative offset.
                        if (itemDisy < 0) {
                            if (Math.abs(itemDisy) > Util.dip2px(SpecialTopicCommentListActivity.this, 65)) {
                                makeWindow(view, position);
                            }
                        }
                    } else {
                        // The clicked item is the last visible one and may be cut off at the
                        // bottom.
                        if (position == endVisibleItem) {
                            if (endVisibleItem > startVisibleItem) {
                                int temp = 0;
                                int temp1 = 0;
                                if (itemDisy >= 0) {
                                    // Visible height of the first item, worked out with the same
                                    // sign rule as above.
                                    temp1 = rvComment.getLayoutManager().findViewByPosition(startVisibleItem).getHeight() - itemDisy;
                                } else {
                                    temp1 = Math.abs(itemDisy);
                                }
                                // Adds the full heights of every item from the second visible one
                                // up to the clicked one.
                                for (int i = startVisibleItem + 1; i <= endVisibleItem; i++) {
                                    temp += rvComment.getLayoutManager().findViewByPosition(i).getHeight();
                                }
                                // The amount by which the visible items exceed the list height is
                                // how much of the clicked item hangs below the bottom; up to 25dp
                                // is allowed. Example at density 2: 100 + 900 − 950 = 50px, which
                                // is within 50px, so the popup shows.
                                if (temp + temp1 - rvComment.getHeight() <= Util.dip2px(SpecialTopicCommentListActivity.this, 25)) {
                                    makeWindow(view, position);
                                }
                            } else {
                                makeWindow(view, position);
                            }
                        } else {
                            // An item between the first and the last visible is fully on screen,
                            // so the popup is shown directly.
                            makeWindow(view, position);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // The scroll listener and the click checks cast the layout manager to LinearLayoutManager,
        // so it must stay a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComment.setLayoutManager(linearLayoutManager);
        rvComment.setAdapter(adapter);
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // When the total scroll comes back to zero, the per-item offset is reset so drift
                // cannot build up.
                if (disy == 0) {
                    itemDisy = 0;
                }
                // The offset adds up only while the same item stays first; a new first item starts
                // again from zero.
                if (startVisibleItem == firstVisibleItem) {
                    itemDisy += dy;
                } else {
                    itemDisy = 0;
                }
                startVisibleItem = firstVisibleItem;
                disy += dy;
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                endVisibleItem = lastVisibleItem;

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The list starts empty and is filled when this request completes.
        getTopicCommentlist();
    }

    /**
     * Title shows "评论" followed by the count, for example "评论3" for three comments, and just "评论"
     * with no number when the list is empty.
     */
    private void refreshData(List<TogetherReply> replyList) {
        tvTitle.setText("评论" + replyList.size());
        if (replyList.size() < 1) {
            tvTitle.setText("评论");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_publish:
                // The text is trimmed first, so input made only of whitespace is refused.
                if (StringUtil.isBlank(etComment.getText().toString().trim())) {
                    showMyToast("评论内容不能为空");
                    return;
                }
                // All six profile preferences must be set before posting; if any is blank, an edit
                // dialog opens instead and nothing is sent.
                if (StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) || StringUtil.isBlank(readPreference("age")) || StringUtil.isBlank(readPreference("wantgo")) || StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))) {
                    EditInfoDialog dialog = new EditInfoDialog(this, "1", "comment");
                    dialog.show();
                } else {
                    publishComment();
                }
                break;
        }
    }

    /**
     * 弹出删除、复制、私聊、回复popwindow
     *
     * @param view
     */
    private void makeWindow(View view, int position) {
        // A new PopupWindow is built on every call and replaces the field, so dismiss calls in the
        // listeners act on this one.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_reply, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_delete = (TextView) popView.findViewById(R.id.tv_delete);
        TextView tv_copy = (TextView) popView.findViewById(R.id.tv_copy);
        TextView tv_chat = (TextView) popView.findViewById(R.id.tv_chat);
        TextView tv_reply = (TextView) popView.findViewById(R.id.tv_reply);
        tv_delete.setTag(view.getTag());
        tv_reply.setTag(view.getTag());
        tv_chat.setTag(view.getTag());
        tv_copy.setTag(view.getTag());
        // Private chat is offered only when the profile is complete, the same check used before
        // posting.
        if (StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) || StringUtil.isBlank(readPreference("age")) || StringUtil.isBlank(readPreference("wantgo")) || StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))) {
            tv_chat.setVisibility(View.GONE);
        }
        // Delete is made visible only for the current user's own comments.
        if (readPreference("uid").equals(replyList.get(position).getUid())) {
            tv_delete.setVisibility(View.VISIBLE);
        }
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
                popupWindow.dismiss();
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(position);
                popupWindow.dismiss();
            }
        });
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat(position);
                popupWindow.dismiss();
            }
        });
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(position);
                popupWindow.dismiss();
            }
        });
        // Outside-touchable, focusable and a background drawable together let a touch outside the
        // popup dismiss it, which clears the isShowing guard.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        // x is the screen width minus 200dp, so the popup sits at the right side; y is −65dp,
        // which lifts it into the item's bottom 65dp. Example: 1080px at density 3 gives x = 480.
        popupWindow.showAsDropDown(view, screenWidth - Util.dip2px(SpecialTopicCommentListActivity.this, 200), Util.dip2px(SpecialTopicCommentListActivity.this, 65) * -1);
    }

    private void publishComment() {

        new BaseHttpAsyncTask<Void, Void, TogetherCommentResult>(this, true) {
            @Override
            protected TogetherCommentResult run(Void... params) {
                // In reply mode the tag "@name：" is put in front of the trimmed text before
                // sending; rid says which comment it answers.
                String context = etComment.getText().toString().trim();
                if (!StringUtil.isBlank((String) etComment.getTag())) {
                    context = etComment.getTag() + etComment.getText().toString().trim();
                }
                return HttpRequestUtil.getInstance().publishTopicComment(readPreference("token"), rid, tid, context);
            }

            @Override
            protected void onCompleteTask(TogetherCommentResult result) {
                if (tvLeft != null) {
                    if (result.getCode() == 0) {
                        showMyToast("评论发表成功！");
                        // Hides the empty-state tip when the first comment is added to an empty
                        // list.
                        if (replyList.size() == 0) {
                            tvEmpeyTip.setVisibility(View.GONE);
                        }

                        TogetherReply reply = new TogetherReply();
                        reply.setHeadUrl(readPreference("headphoto"));
                        reply.setYrid(result.getTogetherComment().getYrid());
                        // Keeps the first 19 characters of the server timestamp and swaps "T" for
                        // a space, turning yyyy-MM-ddTHH:mm:ss… into yyyy-MM-dd HH:mm:ss; a
                        // shorter string would make substring throw.
                        String time = result.getTogetherComment().getCreated().substring(0, 19).replace("T", " ");
                        reply.setCreated(time);
                        reply.setContent(result.getTogetherComment().getContent());
                        reply.setNickname(readPreference("name"));
                        reply.setUid(result.getTogetherComment().getUid());
                        reply.setRid(result.getTogetherComment().getRid());
                        // The new comment is put at index 0 so it shows first without fetching
                        // again; name and avatar come from local preferences.
                        replyList.add(0, reply);
                        adapter.notifyDataSetChanged();
                        // Clears the reply prefix, the hint and rid so the next post is a
                        // top-level comment again.
                        etComment.setTag("");
                        etComment.setText("");
                        etComment.setHint("在这里说点什么吧");
                        rid = "";
                        UrlImageViewHelper.setUrlDrawable(ivHead, readPreference("headphoto"), R.drawable.default_avatar);
                        refreshData(replyList);
                        // Result code 1 lets the caller know a comment was added.
                        setResult(1);
                    } else {
                        if (StringUtil.isEmpty(result.getMsg())) {
                            showMyToast("评论发表失败！");
                        } else {
                            showMyToast(result.getMsg());
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void delete(int position) {
        // Passes the position and the item's rid; the position is used later to remove the row.
        deleteComment(position, replyList.get(position).getRid());
    }

    @Override
    public void copy(int position) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the comment text is copied, under the label "评论".
        cmb.setPrimaryClip(ClipData.newPlainText("评论", replyList.get(position).getContent()));
        showMyToast("复制成功");
    }

    @Override
    public void chat(int position) {
        // Checks the network first and refuses to chat with oneself by comparing uids.
        if (!Util.isNetworkConnected(this)) {
            showMyToast("当前未联网，请检查网络设置");
        } else {
            if (replyList.get(position).getUid().equals(readPreference("uid"))) {
                showMyToast("不能和自己聊天！");
            } else {
                Intent chatIntent = new Intent(this, ChatsActivity.class);
                chatIntent.putExtra("chatType", 1);
                // The IM id is the MD5 of the other user's uid; the same value goes into the
                // contact record.
                chatIntent.putExtra("id", MD5.md5(replyList.get(position).getUid()));
                chatIntent.putExtra("uid", replyList.get(position).getUid());
                chatIntent.putExtra("name", replyList.get(position).getNickname());
                chatIntent.putExtra("headphoto", replyList.get(position).getHeadUrl());
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setImId(MD5.md5(replyList.get(position).getUid()));
                contactInfo.setUid(replyList.get(position).getUid());
                contactInfo.setNickName(replyList.get(position).getNickname());
                contactInfo.setHeadPhoto(replyList.get(position).getHeadUrl());
                // The contact is saved locally before the chat screen opens, so the chat has name
                // and avatar data for this user.
                IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(getApplicationContext());
                imDatabaseHelper.saveContactInfo(contactInfo);
                startActivity(chatIntent);
            }
        }
    }

    @Override
    public void reply(int position) {
        // Enters reply mode: the avatar and hint show the target user, and the tag and rid are
        // read later by publishComment.
        UrlImageViewHelper.setUrlDrawable(ivHead, replyList.get(position).getHeadUrl(), R.drawable.default_avatar);
        etComment.setHint("回复" + replyList.get(position).getNickname());
        etComment.setTag("@" + replyList.get(position).getNickname() + "：");
        rid = replyList.get(position).getRid();
        // The keyboard is requested after 300ms on the timer's background thread, giving the popup
        // time to dismiss; cancel stops the timer's thread after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etComment, 0);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * The position is captured when the task starts, so the row removed on success is the one at
     * that index when the response comes back.
     */
    private void deleteComment(final int position, final String rid) {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(SpecialTopicCommentListActivity.this, true) {
            @Override
            protected void onCompleteTask(BaseResult baseResult) {
                if (baseResult.getCode() == 0) {
                    replyList.remove(position);
                    // Shows the empty tip again and updates the title with the same rule as
                    // refreshData.
                    if (replyList.size() < 1) {
                        tvEmpeyTip.setVisibility(View.VISIBLE);
                    }
                    tvTitle.setText("评论" + replyList.size());
                    if (replyList.size() < 1) {
                        tvTitle.setText("评论");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (StringUtil.isBlank(baseResult.getMsg())) {
                        showMyToast("删除评论失败");
                    } else {
                        showMyToast(baseResult.getMsg());
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                // Only the comment's rid and the token are sent; the position stays local.
                return HttpRequestUtil.getInstance().deleteSpecitalTopicComment(readPreference("token"), rid);
            }
        }.execute();
    }

    private void getTopicCommentlist() {
        new BaseHttpAsyncTask<Void, Void, TogetherReplyListResult>(SpecialTopicCommentListActivity.this, true) {
            @Override
            protected void onCompleteTask(TogetherReplyListResult togetherReplyListResult) {
                if (togetherReplyListResult.getCode() == 0) {
                    if (tvLeft == null) {
                        tvTitle.setText("评论");
                    } else {
                        // When opened with a "rid" extra, the screen enters reply mode for that
                        // comment using the "headurl" and "name" extras and shows the keyboard
                        // after 500ms.
                        if (!StringUtil.isBlank(getIntent().getStringExtra("rid"))) {
                            UrlImageViewHelper.setUrlDrawable(ivHead, getIntent().getStringExtra("headurl"), R.drawable.default_avatar);
                            etComment.setHint("回复" + getIntent().getStringExtra("name"));
                            etComment.setTag("@" + getIntent().getStringExtra("name") + "：");
                            rid = getIntent().getStringExtra("rid");
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(etComment, 0);
                                    timer.cancel();
                                }
                            }, 500);
                        } else {
                            // Without a reply target, the input avatar shows the current user's
                            // own photo.
                            UrlImageViewHelper.setUrlDrawable(ivHead, readPreference("headphoto"), R.drawable.default_avatar);
                        }

                        // Refills the shared list in place so the adapter keeps its reference.
                        replyList.clear();
                        replyList.addAll(togetherReplyListResult.getComment());
                        // The empty tip is only hidden here; it is never shown by this path.
                        if (replyList != null && replyList.size() > 0) {
                            tvEmpeyTip.setVisibility(View.GONE);
                        }
                        refreshData(replyList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (StringUtil.isBlank(togetherReplyListResult.getMsg())) {
                        showMyToast("删除评论失败");
                    } else {
                        showMyToast(togetherReplyListResult.getMsg());
                    }
                }
            }

            @Override
            protected TogetherReplyListResult run(Void... params) {
                // Asks for the topic's comments with page "1" and size "100000", both sent as
                // strings.
                return HttpRequestUtil.getInstance().getSpecialTopicComment(readPreference("token"), tid, "1", "100000");
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1000 with result 1. A "finish" extra of "false" means the
        // profile is still incomplete; "true" with type "comment" retries the post.
        if (requestCode == 1000 && resultCode == 1) {
            if ("false".equals(data.getStringExtra("finish"))) {
                showMyToast("你还未完善资料");
            } else if ("true".equals(data.getStringExtra("finish"))) {
                String type = data.getStringExtra("type");
                if ("comment".equals(type)) {
                    publishComment();
                }
            }
        }
    }
}
