/*
 * Post-publish screen for a "together" trip: it takes a PublishTogetherResult from the "result"
 * intent extra and shows the recommended companions in a grid. Unless the "flag" extra is
 * "gone_hotel", it also lists recommended hotels. From here the user can message every recommended
 * companion, open the trip detail, find a place to stay, or share the trip. The IM invite path
 * hashes each companion's id with MD5 to reach their conversation, and stores a contact row
 * locally before sending. The view setup must run in order (find views, attach listeners, fill
 * data), because the later steps read fields set by the earlier ones.
 */
package com.solvetra.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.solvetra.R;
import com.solvetra.adapter.BaseRecyclerAdapter;
import com.solvetra.adapter.HotelListAdapter;
import com.solvetra.adapter.TogetherSuccessRecommendsAdapter;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.model.HotelListInfo;
import com.solvetra.model.ScheduleInfo;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.DividerItemDecoration;
import com.solvetra.view.MyGridView;
import com.solvetra.view.SyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TogetherSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft, tvTitle,tvBorwse, tvKeyInvite,tvTip,tvHotelInfo,tvSetHit;
    private MyGridView gvUser;
    private TogetherSuccessRecommendsAdapter adapter;
    private ImageView ivLine, ivMore, ivCircle,ivReedit;
    /**
     * Set once in initData; every click handler and share builder reads result.getTogether(),
     * which is why the screen closes when the extra is absent.
     */
    private PublishTogetherResult result;

    private List<ScheduleInfo> recommendlist;
    private LinearLayout llEmpty,llStay;
    private RecyclerView recyclerView;
    private HotelListAdapter hladapter;
    private SimpleDateFormat format;
    private View viewStay;
    private List<HotelListInfo> hotelListInfos;
    private SyLinearLayoutManager layoutManager;
    private String flag="";
    /**
     * Cleared before the invite loop in onClick and set by sendMsg when a send throws, so after
     * the loop it tells whether any of the messages failed.
     */
    private boolean inviteSendFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_success);
        // Must come first: bindView and initData dereference the view fields it fills.
        initView();
        bindView();
        initData();
    }

	private void initView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBorwse = (TextView) findViewById(R.id.tv_browse);
        tvKeyInvite = (TextView) findViewById(R.id.tv_key_invite);
        gvUser = (MyGridView) findViewById(R.id.gv_user);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        ivMore=(ImageView) findViewById(R.id.iv_more);
        ivCircle=(ImageView) findViewById(R.id.iv_friend);
        llEmpty= (LinearLayout) findViewById(R.id.ll_empty);
        tvHotelInfo= (TextView) findViewById(R.id.tv_hotel_info);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerview);
        llStay= (LinearLayout) findViewById(R.id.ll_stay);
        viewStay=findViewById(R.id.view_stay);
        ivReedit=(ImageView) findViewById(R.id.iv_reedit);
        tvSetHit= (TextView) findViewById(R.id.tv_set_hit);
    }

    private void bindView() {
        llStay.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvBorwse.setOnClickListener(this);
        tvKeyInvite.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivCircle.setOnClickListener(this);
    }

    private void initData() {
        ivReedit.setVisibility(View.GONE);
        result = (PublishTogetherResult) getIntent().getSerializableExtra("result");
        // finish() only schedules closing, so the return is what stops the rest of the method from
        // dereferencing a null result.
        if (result == null) {
            finish();
            return;
        }
        // The fund amount is read from the stored "assemble" preference and placed into the promo
        // sentence.
        tvSetHit.setText("设集合地立送"+readPreference("assemble")+"元旅行基金");
        recommendlist = new ArrayList<ScheduleInfo>();
        // With no recommended companions the one-key invite button and tip are hidden and the
        // empty view is shown instead.
        if (result.getRecommends() != null && result.getRecommends().size() > 0) {
            recommendlist.addAll(result.getRecommends());
            tvKeyInvite.setVisibility(View.VISIBLE);
        } else {
            tvKeyInvite.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        adapter = new TogetherSuccessRecommendsAdapter(TogetherSuccessActivity.this, recommendlist);
        gvUser.setAdapter(adapter);
        // A missing flag gives null, which the equals call below treats as "show hotels".
        flag=getIntent().getStringExtra("flag");
        if(!"gone_hotel".equals(flag)) {
            hotelListInfos =new ArrayList<>();
            if(result.getRecommendRes()!=null)
            hotelListInfos.addAll(result.getRecommendRes());
            layoutManager = new SyLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            hladapter = new HotelListAdapter(this, hotelListInfos, 3);
            recyclerView.setAdapter(hladapter);
            // The check-in date is today and check-out is the next day, computed with Calendar.add
            // so a month or year end rolls over correctly; e.g. the last day of a month yields the
            // first of the next.
            format = new SimpleDateFormat("yyyy-MM-dd");
            final Date date = new Date();
            final String indate = format.format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            final String outdate = format.format(calendar.getTime());
            // The adapter is given the id of the trip just published.
            hladapter.setInfo(result.getTogether().getId(),true);
            hladapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, long itemId) {
                    Intent intent = new Intent(TogetherSuccessActivity.this, HotelDetailActivity.class);
                    intent.putExtra("inDate", indate);
                    intent.putExtra("outDate", outdate);
                    // The position indexes hotelListInfos, the same list instance handed to the
                    // adapter, so item and data stay aligned.
                    intent.putExtra("comId",hotelListInfos.get(position).getComId());
                    startActivity(intent);
                }
            });
            // Shows the recommended city followed by the hotel count string, e.g. a city with "12"
            // gives that city name + "有12间酒店".
            tvHotelInfo.setText(result.getRecommendCity()+"有"+result.getRecommendResCount()+"间酒店");
            if(recommendlist.size()<1){
                tvKeyInvite.setVisibility(View.GONE);
                ivLine.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
                gvUser.setVisibility(View.GONE);
            }
            // The hotel count arrives as a string and is parsed here; zero or less hides the
            // "where to stay" entry.
            if(Integer.parseInt(result.getRecommendResCount())<=0){
                viewStay.setVisibility(View.GONE);
            }
            // Only when both companions and hotels are empty is the empty view shown, since either
            // list alone still fills the page.
            if(recommendlist.size()<1&&Integer.parseInt(result.getRecommendResCount())<=0){
                llEmpty.setVisibility(View.VISIBLE);
            }
        }else {
            // With hotels suppressed, the stay entry and the meeting-point promo text are both
            // hidden.
            viewStay.setVisibility(View.GONE);
            tvSetHit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_key_invite:
                MobclickAgent.onEvent(this,"Release_invite");
                // Reset before each batch so one earlier failed batch does not colour the toast
                // for the next.
                inviteSendFailed = false;
                // Sends one IM message per recommended companion; a failure in one send does not
                // stop the rest.
                for (ScheduleInfo scheduleInfo : recommendlist) {
                    sendMsg(scheduleInfo.getUid(), scheduleInfo.getNickname(), scheduleInfo.getHeadUrl());
                }
                // If the list were empty the loop does nothing and the success toast is shown; the
                // button is hidden in that case, though.
                if (inviteSendFailed) {
                    showMyToast("部分邀请发送失败");
                } else {
                    showMyToast("邀请成功");
                }
                Intent intent = new Intent();
                intent.setClass(TogetherSuccessActivity.this, TogetherDetailActivity.class);
                intent.putExtra("id", result.getTogether().getId());
                // The detail screen is opened with the trip id and this screen closes right after.
                startActivityForResult(intent, 1001);
                finish();
                break;
            case R.id.tv_browse:
                MobclickAgent.onEvent(this,"Release_browse");
                Intent intent1 = new Intent();
                intent1.setClass(TogetherSuccessActivity.this, TogetherDetailActivity.class);
                intent1.putExtra("id", result.getTogether().getId());
                startActivityForResult(intent1, 1001);
                finish();
                break;
            case R.id.iv_more:
                // A null platform makes OnekeyShare show its full platform panel.
                showShare(this, null, false);
                break;
            case R.id.iv_friend:
                // Passing the WeChat Moments name restricts the share to that platform.
                showShare(this, WechatMoments.NAME, false);
                break;
            case R.id.ll_stay:
                MobclickAgent.onEvent(this,"Release_where_to_live");
                Intent intent2=new Intent(TogetherSuccessActivity.this,HotelSearchActivity.class);
                // Unlike a hotel list item, which uses today and tomorrow, the search uses the
                // trip's own start and end dates as stay dates.
                intent2.putExtra("city",result.getRecommendCity());
                intent2.putExtra("inDate",result.getTogether().getStartDate());
                intent2.putExtra("outDate",result.getTogether().getEndDate());
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Height is size × the dp value converted to pixels; e.g. size 3 and linitheight 50 give 3 ×
     * dip2px(50). Margins are 17dp left and 20dp top.
     */
    private void setAdapterHeght(int size, int linitheight, View listview) {
            int heigth = size * Util.dip2px(TogetherSuccessActivity.this, linitheight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigth);
            params.setMargins(Util.dip2px(this, 17), Util.dip2px(this, 20), 0, 0);
            listview.setLayoutParams(params);
    }

    /**
     * The first argument is hashed with MD5 to form the IM id used for the conversation and
     * receipt, and stored unhashed as the contact's uid; the invite loop passes each companion's
     * uid here.
     */
    private void sendMsg(String mobile, String name, String headimg) {
        EMConversation conversation = EMChatManager.getInstance()
                .getConversation(MD5.md5(mobile));
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        // The message body names the trip's destination city and start date.
        TextMessageBody txtBody = new TextMessageBody("你好，想去" + result.getTogether().getDesCity() + "，求约伴，" + result.getTogether().getStartDate() + "号出发，不跟团，自由行。您要是也有兴趣，直接私我，咱们聊聊行程和档期安排。");
        message.addBody(txtBody);
        // 添加自定义属性
        message.setAttribute("uid", readPreference("uid"));
        message.setAttribute("nick_name", readPreference("name"));
        message.setAttribute("headphoto", readPreference("headphoto"));
        // 预存到本地DB
        ContactInfo contact = new ContactInfo();
        contact.setImId(MD5.md5(mobile));
        contact.setUid(mobile);
        contact.setNickName(name);
        contact.setHeadPhoto(headimg);
        // The contact is saved before the send attempt, so it is stored even when sending fails.
        IMDatabaseHelper mIMDatabaseHelper = new IMDatabaseHelper(getApplicationContext());
        mIMDatabaseHelper.saveContactInfo(contact);

        // 加入消息接收人名称,MD5实现
        message.setReceipt(MD5.md5(mobile));
        // 加入某个会话
        conversation.addMessage(message);
        try {
            // The message is added to the local conversation before this call, so it stays there
            // even if the call throws.
            EMChatManager.getInstance().sendMessage(message);

        } catch (EaseMobException e) {
            // Only marks the batch as partly failed; the exception is logged and the caller
            // continues with the next companion.
            inviteSendFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Builds a OnekeyShare panel for the trip: title, text, comment and links all carry the trip
     * id as the yid query value. The panel also gets two custom entries, one opening an in-app
     * share screen and one copying the link.
     */
    public void showShare(Context context, String platformToShare, boolean showContentEdit) {
        ShareSDK.initSDK(this);
        final OnekeyShare oks = new OnekeyShare();
        if (platformToShare != null)
            oks.setPlatform(platformToShare);
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("想去" + result.getTogether().getDesCity() + "的筒子们，一起啊！");
        oks.setTitleUrl("http://m.share-host.example/ShareLineTest/?yid=" + result.getTogether().getId());
        // text是分享文本
        oks.setText(result.getTogether().getStartDate() + "去" + result.getTogether().getDesCity() + "，不跟团、自由行，有人一起吗？" + "\n" + "http://m.share-host.example/ShareLineTest/?yid=" + result.getTogether().getId());

        // 分享网络图片
        oks.setImageUrl("http://m.share-host.example/Public/images/200.png");
        // The main link uses the ShareLine31 path while the title, site and text links use
        // ShareLineTest.
        oks.setUrl("http://m.share-host.example/ShareLine31/?yid=" + result.getTogether().getId());
        // comment是我对这条分享的评论
        oks.setComment(result.getTogether().getComment() + "\n" + " http://m.share-host.example/ShareLineTest/?yid=" + result.getTogether().getId());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://m.share-host.example/ShareLineTest/?yid=" + result.getTogether().getId());
        Bitmap logoM= BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_friends);
        String labelM = "妙友";
        // The custom entry opens ShareTogtherActivity with the share text under "herf_customer"
        // (request code 1004), then closes the panel with onFinish.
        View.OnClickListener listenerM = new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(TogetherSuccessActivity.this, ShareTogtherActivity.class);
                mIntent.putExtra("herf_customer",result.getTogether().getStartDate()
                        + "去" + result.getTogether().getDesCity() + "，不跟团、自由行，有人"+
                        "一起吗？"+"\n" + "http://m.share-host.example/ShareLineTest/?yid="
                        + result.getTogether().getId());
                startActivityForResult(mIntent, 1004);
                oks.onFinish();
            }
        };
        // The same bitmap is passed for both logo arguments here, whereas the copy entry below
        // passes null for the second.
        oks.setCustomerLogo(logoM, logoM, labelM, listenerM);

        Bitmap logoCopy= BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_copy);
        String labelCopy = "复制链接";
        // Copies the ShareLineTest link for this trip to the clipboard, confirms with a toast,
        // then closes the panel.
        View.OnClickListener listenerCopy = new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("链接","http://m.share-host.example/ShareLineTest/?yid=" + result.getTogether().getId()));
                showMyToast("复制成功");
                oks.onFinish();
            }
        };
        oks.setCustomerLogo(logoCopy, null, labelCopy, listenerCopy);
        // 启动分享
        oks.show(this);
    }

    /**
     * Shares the trip as a webpage straight to WeChat Moments without showing a panel; the outcome
     * is reported through PlatFormListener toasts.
     */
    private void shareCircle() {
        ShareSDK.initSDK(this);
        WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
        wmsp.setShareType(Platform.SHARE_WEBPAGE);
        String headurl="";
        // The first trip picture, if any, supplies the thumbnail; otherwise headurl stays blank.
        if(result.getTogether().getPicList()!=null&&result.getTogether().getPicList().size()>0){
            headurl=result.getTogether().getPicList().get(0).getUrl();
        }
        // A blank picture URL falls back to the default image; a present one gets "200×200"
        // appended to its URL.
        if(StringUtil.isBlank(headurl)){
            wmsp.setImageUrl("http://m.share-host.example/Public/images/200.png");
        }else {
            wmsp.setImageUrl(headurl+"200×200");
        }//网络图片rul
        wmsp.setUrl("http://m.share-host.example/ShareLine31/?yid="+result.getTogether().getId());
        wmsp.setTitle("想去"+result.getTogether().getDesCity()+"的筒子们，一起啊！"); // 标题

        wmsp.setText(result.getTogether().getStartDate()+"去"+result.getTogether().getDesCity()+"，不跟团、自由行，有人一起吗？");
        Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatmoments.setPlatformActionListener(new PlatFormListener());
        // 执行图文分享
        wechatmoments.share(wmsp);
    }

    /**
     * Maps each of the three share outcomes (completed, failed, cancelled) to a toast.
     */
    class PlatFormListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            showMyToast("分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showMyToast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            showMyToast("取消分享");
        }
    }

}
