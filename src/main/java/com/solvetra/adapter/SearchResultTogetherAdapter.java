/*
 * Turns a list of Together posts into RecyclerView rows for the search screen, and handles the
 * actions a user can take on a row. onBindViewHolder fills each row from togetherList and attaches
 * click handlers. Those handlers check the network, the login preference and profile completeness,
 * in that order, before they open another activity, open a dialog or start like/cancleGroup. Those
 * two methods send a request, update the matching Together in the shared list when the server
 * answers, and call notifyDataSetChanged so the rows are bound again. The context must be a
 * BaseFragmentActivity, and for content highlighting also a SearchActivity, because both casts are
 * made without checks.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.activity.CommentListActivity;
import com.solvetra.activity.HotelDetailActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.SearchActivity;
import com.solvetra.activity.SearchResultTagActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.PhotoInfo;
import com.solvetra.model.Together;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.solvetra.view.EditInfoDialog;
import com.solvetra.view.JoinTogtherDialog;
import com.solvetra.view.TextViewFixTouchConsume;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * The adapter owns no copy of the posts: it reads and writes the caller's List<Together> directly,
 * so changes made by the like or cancel handlers show up in the caller's list too.
 */
public class SearchResultTogetherAdapter extends RecyclerView.Adapter<SearchResultTogetherAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Together> togetherList;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Shared by every picture click handler: each click clears it and refills it with all of one
     * post's pictures before handing it to the preview screen, so it only holds the data from the
     * latest click.
     */
    ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>(); // 当前的图片

    /**
     * The context is kept and later cast to BaseFragmentActivity and SearchActivity, so it has to
     * be an activity of both kinds; the list may be null, which getItemCount treats as empty.
     */
    public SearchResultTogetherAdapter(Context context, List<Together> togetherList) {
        this.context = context;
        this.togetherList = togetherList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Row tap and long-press handlers are attached only when this listener has been set before
     * rows are bound.
     */
    public void setOnItemClickListener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_together, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Every view of the row is set again on each bind, and every listener is replaced, so a
     * recycled holder never keeps state or callbacks from the post it showed before.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // These two handlers read the position when the user taps instead of using the captured
        // position, so they report the row's current layout position.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isNetworkConnected(context)) {
                        ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                        return;
                    } else {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                }
            });

            // Returning false leaves the long press unconsumed after the listener has been told
            // about it.
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    return false;
                }
            });
        }
        // comId must be a numeric string, because a non-numeric value makes parseInt throw during
        // binding. A value above zero marks a post with an assembling place, and that place is
        // shown in the stub view; zero or less hides it.
        if (Integer.parseInt(togetherList.get(position).getComId()) > 0) {
            if (holder.view != null) {
                holder.view.setVisibility(View.VISIBLE);
                holder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!Util.isNetworkConnected(context)) {
                            ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                        }else{
                            // The hotel screen gets today as check-in and tomorrow as check-out,
                            // both formatted yyyy-MM-dd; Calendar.add rolls the month and year
                            // over at month end.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();
                            String indate = format.format(date);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.DATE, 1);
                            String outdate = format.format(calendar.getTime());
                            Intent intent = new Intent(context, HotelDetailActivity.class);
                            intent.putExtra("inDate", indate);
                            intent.putExtra("outDate", outdate);
                            intent.putExtra("comId", togetherList.get(position).getComId());
                            context.startActivity(intent);
                        }
                    }
                });
                TextView tvAssemblingPlace = (TextView) holder.view.findViewById(R.id.tv_assembling_place);
                TextView tvLocation = (TextView) holder.view.findViewById(R.id.tv_location);
                TextView tvMuchPeople = (TextView) holder.view.findViewById(R.id.tv_much_people);
                ImageView ivPhoto = (ImageView) holder.view.findViewById(R.id.iv_photo);
                // When comId is positive, the post's assembling place is read without a null
                // check, so such posts must carry one.
                UrlImageViewHelper.setUrlDrawable(ivPhoto, togetherList.get(position).getAssemblingPlace().getPicUrl());
                tvAssemblingPlace.setText("集合地：" + togetherList.get(position).getAssemblingPlace().getLocate());
                tvLocation.setText("位于：" + togetherList.get(position).getAssemblingPlace().getAddress());
                tvMuchPeople.setText(togetherList.get(position).getAssemblingPlace().getYueyouCount() + "人在此结伴");
            }
        } else {
            if (holder.view != null) {
                holder.view.setVisibility(View.GONE);
            }
        }
        // Each run of spaces in the destination becomes a single hyphen, so "A  B C" is shown as
        // "A-B-C".
        holder.tvWay.setText("出发去：" + togetherList.get(position).getDesCity().replaceAll(" +", "-"));
        // The join button shows the cancel text when isjoin is the string "true", and the join
        // text for any other value, null included.
        if ("true".equals(togetherList.get(position).getIsjoin()) || togetherList.get(position).getIsjoin() == "true") {
            holder.tvJoinCount.setText("取消入伙");
        } else {
            holder.tvJoinCount.setText("入伙");
        }
        // The join handler checks these in order: network, login, not the post's own author, end
        // date not passed, complete profile. Only then does it either cancel membership or open
        // the join dialog.
        holder.layoutJoin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!Util.isNetworkConnected(context)) {
                    ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                    return;
                }else if (!((BaseFragmentActivity) context).readPreference("login_status").equals("in")) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    ((BaseFragmentActivity) context).startActivity(intent);
                } else {
                    // The post's uid is compared with the stored uid, so authors are stopped
                    // before the date and profile checks run.
                    if (togetherList.get(position).getUid().equals(((BaseFragmentActivity) context).readPreference("uid"))) {
                        ((BaseFragmentActivity) context).showMyToast("发起人不需要此操作！");
                        return;
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // The end date and today both parse to their midnight, so joining
                            // stays open through the end date itself. An unparsable end date ends
                            // the click with no message.
                            if (simpleDateFormat.parse(togetherList.get(position).getEndDate()).getTime() < simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime()) {
                                ((BaseFragmentActivity) context).showMyToast("入伙时间已结束");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return;
                        }
                        // If any of the six profile preferences is blank, EditInfoDialog opens
                        // with the action "join" instead, and the join itself does not happen from
                        // this click.
                        if (StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("headphoto")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("emotion")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("age")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("wantgo")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("name")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("gender"))) {
                            EditInfoDialog dialog = new EditInfoDialog((BaseFragmentActivity) context, "2", position, togetherList, "join");
                            dialog.show();
                        } else {
                            // A member cancels right away through cancleGroup; anyone else gets
                            // JoinTogtherDialog, which receives this adapter, the list and the
                            // position.
                            if ("true".equals(togetherList.get(position).getIsjoin()) || togetherList.get(position).getIsjoin() == "true") {
                                cancleGroup(position);
                            } else {
                                JoinTogtherDialog joinTogtherDialog = new JoinTogtherDialog(context, togetherList, "3", position, SearchResultTogetherAdapter.this);
                                joinTogtherDialog.show();
                                ((BaseFragmentActivity) context).changeBackground(0.2f);
                            }
                        }
                    }
                }
            }
        });
        // The top badge shows when the post is pinned or recommended, and either flag is enough.
        if ("true".equals(togetherList.get(position).getIstop()) || "true".equals(togetherList.get(position).getRecommend())) {
            holder.ivTop.setVisibility(View.VISIBLE);
        } else {
            holder.ivTop.setVisibility(View.GONE);
        }
        // Counts come from the server as strings; a count of "0" is replaced by the plain label so
        // the user never sees a zero.
        holder.tvCommentCount.setText(togetherList.get(position).getReplyCount());
        if ("0".equals(togetherList.get(position).getReplyCount()) || togetherList.get(position).getReplyCount() == "0") {
            holder.tvCommentCount.setText("评论");
        }
        holder.tvLikeCount.setText(togetherList.get(position).getLikeCount());
        if ("0".equals(togetherList.get(position).getLikeCount()) || togetherList.get(position).getLikeCount() == "0") {
            holder.tvLikeCount.setText("喜欢");
        }
        // 喜欢
        Drawable d = null;
        // The filled or outline heart follows isLike, which like() flips after the server
        // succeeds.
        if (togetherList.get(position).isLike()) {
            d = context.getResources().getDrawable(R.drawable.icon_together_like_solid);
        } else {
            d = context.getResources().getDrawable(R.drawable.icon_together_like);
        }
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        holder.tvLikeCount.setCompoundDrawables(d, null, null, null);
        // The like handler uses the same network, login and profile checks as join, but has no
        // author or date check, so authors can like their own posts.
        holder.layoutLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!Util.isNetworkConnected(context)) {
                    ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                    return;
                }else if (!((BaseFragmentActivity) context).readPreference("login_status").equals("in")) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    ((BaseFragmentActivity) context).startActivity(intent);
                } else {
                    if (StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("headphoto")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("emotion")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("age")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("wantgo")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("name")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("gender"))) {
                        EditInfoDialog dialog = new EditInfoDialog((BaseFragmentActivity) context, "2", position, togetherList, "like");
                        dialog.show();
                    } else {
                        like(position);
                    }
                }
            }
        });
        holder.tvRequire.setText(togetherList.get(position).getRequirement());
        holder.tvMoneyType.setText("费用：" + togetherList.get(position).getFee());
        try {
            // If the avatar load throws, the exception is logged and binding goes on; the default
            // avatar is the placeholder while the URL loads.
            UrlImageViewHelper.setUrlDrawable(holder.ivHeadUrl, togetherList.get(position).getHeadPhoto(), R.drawable.default_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvName.setText(togetherList.get(position).getNickname());
        try {
            // publishDate must look like yyyy-MM-dd HH:mm:ss; PrettyTime turns it into a phrase
            // relative to now. If parsing fails, tvTime keeps whatever text it already had.
            PrettyTime prettyTime = new PrettyTime();//传入格式为yyyy-MM-dd HH:mm:ss
            holder.tvTime.setText(prettyTime.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(togetherList.get(position).getPublishDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both dates are cut to midnight by formatting and then parsing, so a post whose end date
        // is today still counts as ongoing; it ends only from the next day on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currTime = format.format(date);
        try {
            if (format.parse(currTime).getTime() > format.parse(togetherList.get(position).getEndDate()).getTime()) {
                holder.tvStatus.setText("已结束");
            } else {
                holder.tvStatus.setText("进行中");
            }
        } catch (ParseException e) {
            // An end date that cannot be parsed is shown as ended.
            holder.tvStatus.setText("已结束");
            e.printStackTrace();
        }
        holder.tv_age.setText(togetherList.get(position).getAge());
        // Age must be numeric, because parseInt throws otherwise. Values below 16 show as "<16"
        // and values above 60 as ">60", so "12" shows "<16", "70" shows ">60" and "35" stays "35".
        if ("15".equals(togetherList.get(position).getAge()) || Integer.parseInt(togetherList.get(position).getAge()) < 16) {
            holder.tv_age.setText("<16");
        }
        if ("61".equals(togetherList.get(position).getAge()) || Integer.parseInt(togetherList.get(position).getAge()) > 60) {
            holder.tv_age.setText(">60");
        }
        // Only the exact string "男" picks the boy icon and background; any other gender value gets
        // the girl pair, and a null gender throws.
        if (togetherList.get(position).getGender().equals("男")) {
            holder.iv_gender.setBackgroundResource(R.drawable.icon_boy);
            holder.ll_sexandage.setBackgroundResource(R.drawable.bg_sexandagetag);
        } else {
            holder.iv_gender.setBackgroundResource(R.drawable.icon_girl);
            holder.ll_sexandage.setBackgroundResource(R.drawable.bg_girl);
        }
        // A blank distance is written back into the model as "0", so the row shows "0km" and later
        // binds see the changed value.
        if (StringUtil.isBlank(togetherList.get(position).getDistance())) {
            togetherList.get(position).setDistance("0");
        }
        holder.tvDistance.setText(togetherList.get(position).getDistance() + "km");
        String comment = togetherList.get(position).getComment();
        // The current search key comes from the hosting SearchActivity. Every literal occurrence
        // in the comment is wrapped in an orange font tag, which Html.fromHtml below turns into
        // colour.
        String key = ((SearchActivity) context).getKey();
        if (comment.contains(key)) {
            // 搜索词按原文匹配，不作正则解释
            comment = comment.replace(key, "<font color='#ff8000'>" + key + "</font>");
        }
        // Tag positions are worked out on the text after HTML is removed, so the highlight markup
        // does not shift the indexes.
        final SpannableStringBuilder style = new SpannableStringBuilder(Html.fromHtml(comment));
        // The search for the closing '#' starts at index 2, so a leading tag needs at least one
        // character between its marks. For "#ab# #cd# text" the result is 3, and the first tag
        // covers characters 0 to 3.
        final int secondpos = style.toString().indexOf("#", 2);
        if (style.toString().startsWith("#") && secondpos != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {// 改变字体的颜色这一类
                    ds.setColor(Color.parseColor("#ff8000"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if(!Util.isNetworkConnected(context)) {
                        ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                    }else{
                        Intent intent = new Intent(context, SearchResultTagActivity.class);
                        // The tag is cut again from the text at tap time, so in the example it is
                        // "#ab#", '#' marks included.
                        intent.putExtra("tag", style.toString().substring(0, style.toString().indexOf("#", 2) + 1));
                        context.startActivity(intent);
                    }
                }
            };
            style.setSpan(clickableSpan, 0, secondpos + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A second tag is only made clickable when it follows the first one after exactly one
            // space, the text contains "出发", and a closing '#' comes later. In "#ab# #cd# ...",
            // characters 4 to 5 are " #", the next '#' after 6 is at 8, and the span covers "#cd#"
            // at 5 to 8.
            if (style.length() >= secondpos + 3 && " #".equals(style.toString().substring(secondpos + 1, secondpos + 3)) && style.toString().contains("出发") && style.toString().indexOf("#", secondpos + 3) != -1) {
                ClickableSpan c = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(!Util.isNetworkConnected(context)) {
                            ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                        }else{
                            Intent intent = new Intent(context, SearchResultTagActivity.class);
                            intent.putExtra("tag", style.toString().substring(secondpos + 2, style.toString().indexOf("#", secondpos + 3) + 1));
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);// 去掉底部的下划线
                        ds.setColor(Color.parseColor("#ff8000"));// 改变字体的颜色这一类
                    }
                };
                // The end index is one past the closing '#', so the closing mark is part of the
                // clickable text.
                style.setSpan(c, secondpos + 2, style.toString().indexOf("#", secondpos + 3) + 1, 33);// 此处设置开始、结束位置
            }
        }
        holder.tvContent.setText(style);
        // A link-aware movement method is needed for the ClickableSpans to get taps; without one
        // they draw in colour but do nothing.
        holder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        // The comment handler runs the same checks as like; a complete profile opens the comment
        // list with the whole Together passed as a Serializable extra.
        holder.layoutComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!Util.isNetworkConnected(context)) {
                    ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                }else if (!((BaseFragmentActivity) context).readPreference("login_status").equals("in")) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    if (StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("headphoto")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("emotion")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("age")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("wantgo")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("name")) || StringUtil.isBlank(((BaseFragmentActivity) context).readPreference("gender"))) {
                        EditInfoDialog dialog = new EditInfoDialog((BaseFragmentActivity) context, "2", position, togetherList, "comment");
                        dialog.show();
                    } else {
                        Intent comIntent = new Intent(context, CommentListActivity.class);
                        comIntent.putExtra("together", (Serializable) togetherList.get(position));
                        context.startActivity(comIntent);
                    }
                }
            }
        });
        // At most three thumbnails are drawn; a null picture list counts as none and hides the
        // picture row.
        int limit = 0;
        if (togetherList.get(position).getPicList() != null) {
            if (togetherList.get(position).getPicList().size() > 3) {
                limit = 3;
            } else {
                limit = togetherList.get(position).getPicList().size();
            }
        }
        if (limit == 0) {
            holder.llImg.setVisibility(View.GONE);
        } else {
            holder.llImg.setVisibility(View.VISIBLE);
        }
        // Views added for the post this holder showed before are removed before the new thumbnails
        // are added.
        holder.llImg.removeAllViews();
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseFragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int otherWidth = Util.dip2px(context, 34);
        // Three square thumbnails share the screen width minus a fixed 34dp. If the screen is 1080
        // px wide and dip2px returns 102, each side is 978/3 = 326 px, and the count bar is 326/4
        // = 81 px tall.
        int mWidth = (screenWidth - otherWidth) / 3;
        int mHeight = mWidth / 4;

        for (int i = 0; i < limit; i++) {
            PhotoInfo photoInfo = togetherList.get(position).getPicList().get(i);
            // Lists of three or more pictures are centred, and shorter ones line up from the
            // start.
            if (togetherList.get(position).getPicList().size() >= 3) {
                holder.llImg.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                holder.llImg.setGravity(Gravity.NO_GRAVITY);
            }
            // When there are more than three pictures, the third slot becomes a stack with a
            // caption strip at the bottom showing the total count. For five pictures it reads
            // "共5张图片". With exactly three pictures, the third slot is a normal thumbnail.
            if (i == 2 && togetherList.get(position).getPicList().size() > 3) {
                ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mWidth);
                imageView.setLayoutParams(params);

                TextView tvCount = new TextView(context);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mWidth, mHeight);
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tvCount.setGravity(Gravity.CENTER);
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tvCount.setLayoutParams(params1);
                tvCount.setText("共" + togetherList.get(position).getPicList().size() + "张图片");
                tvCount.setTextColor(context.getResources().getColor(R.color.white));
                tvCount.setBackgroundColor(context.getResources().getColor(R.color.transparen_black));

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
                relativeLayout.addView(imageView);
                relativeLayout.addView(tvCount);
                holder.llImg.addView(relativeLayout);

                // Thumbnails load the URL with "240x240" appended, while the preview gets the
                // plain URL of each picture.
                UrlImageViewHelper.setUrlDrawable(imageView, photoInfo.getUrl() + "240x240", R.drawable.icon_default_image);
                // The tag stores "position/index", such as "4/2", and the click handler parses it
                // back. The preview therefore opens the post this view was bound to, at the
                // picture that was tapped.
                imageView.setTag(position + "/" + i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!Util.isNetworkConnected(context)) {
                            ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                        }else{
                            // The preview gets every picture of the post, not only the three
                            // thumbnails, and starts at the tapped index.
                            photoList.clear();
                            int pos = -1;
                            int index = -1;
                            try {
                                pos = Integer.parseInt(((String) v.getTag()).split("/")[0]);
                                index = Integer.parseInt(((String) v.getTag()).split("/")[1]);
                                for (int j = 0; j < togetherList.get(pos).getPicList().size(); j++) {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setOriginalPath(togetherList.get(pos).getPicList().get(j).getUrl());
                                    photoList.add(photoModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // pos stays -1 only if the tag could not be parsed, and in that case
                            // no preview opens.
                            if (pos >= 0) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("photos", photoList);
                                bundle.putSerializable("position", index);
                                CommonUtils.launchActivity(context, PhotoPreviewActivity.class, bundle);
                            }
                        }
                    }
                });
            } else {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth);
                // Plain thumbnails get a 5dp right margin; the stacked third slot has none.
                params.rightMargin = Util.dip2px(context, 5);
                imageView.setLayoutParams(params);
                holder.llImg.addView(imageView);
                UrlImageViewHelper.setUrlDrawable(imageView, photoInfo.getUrl() + "240x240", R.drawable.icon_default_image);
                imageView.setTag(position + "/" + i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!Util.isNetworkConnected(context)) {
                            ((BaseFragmentActivity) context).showMyToast("当前未联网，请检查网络设置");
                        }else{
                            photoList.clear();
                            PhotoModel photo = new PhotoModel();
                            int pos = -1;
                            int index = -1;
                            try {
                                pos = Integer.parseInt(((String) v.getTag()).split("/")[0]);
                                index = Integer.parseInt(((String) v.getTag()).split("/")[1]);
                                for (int j = 0; j < togetherList.get(pos).getPicList().size(); j++) {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setOriginalPath(togetherList.get(pos).getPicList().get(j).getUrl());
                                    photoList.add(photoModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (pos >= 0) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("photos", photoList);
                                bundle.putSerializable("position", index);
                                CommonUtils.launchActivity(context, PhotoPreviewActivity.class, bundle);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 修改点赞状态
     */
    private void like(final int position) {
        // The server flips the like state; the local Together changes only after it reports code
        // 0.
        new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) context, true) {

            @Override
            protected void onCompleteTask(BaseResult result) {
                if (result.getCode() == 0) {
                    if (togetherList.get(position).isLike()) {
                        togetherList.get(position).setIsLike(false);
                        if (!StringUtil.isBlank(togetherList.get(position).getLikeCount())) {
                            // The count cannot go below zero when unliking: "1" becomes "0", and
                            // "0" would give -1, so it is also set to "0". A blank count becomes
                            // "0" when unliking and "1" when liking.
                            if (Integer.parseInt(togetherList.get(position).getLikeCount()) - 1 <= 0) {
                                togetherList.get(position).setLikeCount("0");
                            } else {
                                togetherList.get(position).setLikeCount((Integer.parseInt(togetherList.get(position).getLikeCount()) - 1) + "");
                            }
                        } else {
                            togetherList.get(position).setLikeCount("0");
                        }
                    } else {
                        togetherList.get(position).setIsLike(true);
                        if (!StringUtil.isBlank(togetherList.get(position).getLikeCount())) {
                            togetherList.get(position).setLikeCount((Integer.parseInt(togetherList.get(position).getLikeCount()) + 1) + "");
                        } else {
                            togetherList.get(position).setLikeCount("1");
                        }
                    }
                    // The whole list is bound again, so the heart icon and count label for this
                    // post reflect the new state.
                    notifyDataSetChanged();
                } else {
                    // An empty server message falls back to a generic failure toast.
                    if (StringUtil.isEmpty(result.getMsg())) {
                        ((BaseFragmentActivity) context).showToastMsg("失败！");
                    } else {
                        ((BaseFragmentActivity) context).showToastMsg(result.getMsg());
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                // The stored token and the post id are sent; the position is read again here, so
                // it must still point at the same post when the task runs.
                return HttpRequestUtil.getInstance().likeTogether(((BaseFragmentActivity) context).readPreference("token"), togetherList.get(position).getId());
            }
        }.execute();
    }

    /**
     * 获取地址
     */
    private String getAddress(Together info) {
        // Joins the non-blank parts of the assembling place with commas in the order country,
        // province, city, section. A blank country leaves a leading comma, so a province "A" and a
        // city "B" give ",A,B". A null post or place gives an empty string.
        StringBuffer address = new StringBuffer();
        if (info != null && info.getAssemblingPlace() != null) {
            if (!StringUtil.isBlank(info.getAssemblingPlace().getCountry())) {
                address.append(info.getAssemblingPlace().getCountry());
            }
            if (!StringUtil.isBlank(info.getAssemblingPlace().getProvince())) {
                address.append(",").append(info.getAssemblingPlace().getProvince());
            }
            if (!StringUtil.isBlank(info.getAssemblingPlace().getCity())) {
                address.append(",").append(info.getAssemblingPlace().getCity());
            }
            if (!StringUtil.isBlank(info.getAssemblingPlace().getSection())) {
                address.append(",").append(info.getAssemblingPlace().getSection());
            }
        }
        return address.toString();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before the data arrives.
        return togetherList==null?0:togetherList.size();
    }

    /**
     * 取消入伙
     */
    private void cancleGroup(final int pos) {
        // Cancelling sends the stored token and the post id; on success both membership flags on
        // the local Together are cleared.
        new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) context) {

            @Override
            protected void onCompleteTask(BaseResult result) {
                if (result.getCode() == 0) {
                    ((BaseFragmentActivity) context).showMyToast("取消入伙成功");
                    togetherList.get(pos).setIsjoin("false");
                    togetherList.get(pos).setIsAddGroup(false);
                } else {
                    if (StringUtil.isBlank(result.getMsg())) {
                        ((BaseFragmentActivity) context).showMyToast("服务器返回异常，稍后再试");
                    } else {
                        ((BaseFragmentActivity) context).showMyToast(result.getMsg());
                    }
                }
                // The rows are bound again after both success and failure, so the join label
                // always matches the model.
                notifyDataSetChanged();
            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance().cancleTogether(((BaseFragmentActivity) context).readPreference("token"), togetherList.get(pos).getId());
            }
        }.execute();
    }

    /**
     * Caches every view of the row once, so binding does not look views up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvDistance;
        TextView tvContent;
        CircleImageView ivHeadUrl;
        LinearLayout llImg;
        TextView tvRequire;
        ImageView iv_gender;
        ImageView ivTop;
        TextView tv_age;
        TextView tvMoneyType;
        TextView tvCommentCount;
        TextView tvLikeCount;
        TextView tvJoinCount;
        LinearLayout ll_sexandage;
        RelativeLayout layoutLike;
        RelativeLayout layoutComment;
        RelativeLayout layoutJoin;
        ViewStub viewStub;
        View view;
        TextView tvStatus;
        TextView tvWay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_date);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvContent = (TextView) itemView.findViewById(R.id.tv_introduce);
            ivHeadUrl = (CircleImageView) itemView.findViewById(R.id.iv_head_photo);
            llImg = (LinearLayout) itemView.findViewById(R.id.layout_img);
            tvRequire = (TextView) itemView.findViewById(R.id.tv_require);
            iv_gender = (ImageView) itemView.findViewById(R.id.iv_gender);
            ivTop = (ImageView) itemView.findViewById(R.id.iv_top);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tvMoneyType = (TextView) itemView.findViewById(R.id.tv_money_type);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
            tvJoinCount = (TextView) itemView.findViewById(R.id.tv_join_count);
            ll_sexandage = (LinearLayout) itemView.findViewById(R.id.ll_sexandage);
            layoutLike = (RelativeLayout) itemView.findViewById(R.id.ll_like);
            layoutComment = (RelativeLayout) itemView.findViewById(R.id.ll_comment);
            layoutJoin = (RelativeLayout) itemView.findViewById(R.id.ll_join);
            viewStub = (ViewStub) itemView.findViewById(R.id.vs_place);
            // The stub is inflated once when the holder is built, so view is the assembling place
            // layout that binding shows or hides; ViewStub.inflate can only run once, which is why
            // the result is kept here.
            view = viewStub.inflate();
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvWay = (TextView) itemView.findViewById(R.id.tv_way);
        }
    }

    /**
     * Callbacks for tapping and long-pressing a whole row; both receive the row view and its
     * layout position when the event fires.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
