/*
 * Shows the popup that follows joining a Together item: a link into its group chat and four share
 * checkboxes. The constructor inflates the layout, wires the listeners and sizes the window. The
 * checkbox listeners share the rbSelected field, so checking one box unchecks the one selected
 * before. Each newly checked box calls share right away with its own view id, the item id and
 * imgUrl. share builds per-platform parameters through ShareSDK and attaches a PlatFormListener,
 * whose callbacks report the result through showMyToast; the chat link uses the same toast when
 * offline.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solvetra.R;
import com.solvetra.activity.ChatsActivity;
import com.solvetra.model.PhotoInfo;
import com.solvetra.model.Together;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 加入成功后的群聊与分享弹窗
 * 
 */
public class JoinSucessDialog extends Dialog {
    /**
     * Held as an Activity, not a plain Context, because showMyToast reads the display through
     * getWindowManager.
     */
    private Activity context;
    private TextView tvChat;
    private CheckBox cbCircle,cbWechat,cbWeibo,cbZone;
    private Together together;
    /**
     * The share box currently recorded as selected, or null after the user unchecks it; every
     * checkbox listener reads and rewrites it.
     */
    private CheckBox rbSelected;
    /**
     * Image passed to share, filled once in the constructor before any listener can fire.
     */
    private String imgUrl;

    public JoinSucessDialog(Activity context, Together together) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.together = together;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                R.layout.dialog_joined_success, null);
        tvChat = (TextView) contentView.findViewById(R.id.tv_chat);
        cbCircle = (CheckBox) contentView.findViewById(R.id.rb_share_circle);
        cbWechat = (CheckBox) contentView.findViewById(R.id.rb_share_wechat);
        cbWeibo = (CheckBox) contentView.findViewById(R.id.rb_share_weibo);
        cbZone = (CheckBox) contentView.findViewById(R.id.rb_share_zone);
        tvChat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Returning here, before the intent is built, keeps the dialog open and opens no
                // chat screen while offline.
                if(!Util.isNetworkConnected(context)){
                    showMyToast("当前未联网，请检查网络设置");
                    return ;
                }
                String groupId = together.getGroupId();
                    
                // Passes the group's IM id and name, the item's uid and a chatType of 2 to
                // ChatsActivity.
                Intent groupChatIntent = new Intent(context, ChatsActivity.class);
                groupChatIntent.putExtra("groupImId", groupId);
                groupChatIntent.putExtra("groupName", together.getGroupname());
                groupChatIntent.putExtra("uid", together.getUid());
                groupChatIntent.putExtra("chatType", 2);
                context.startActivity(groupChatIntent);
                // The analytics event and the dismiss run only on the online path, after the chat
                // screen has been started.
                MobclickAgent.onEvent(context, "Line_group_discussion");
                dismiss();
            }
        });
        
        imgUrl = "";
        // Takes the URL of the first picture; a null or empty list leaves imgUrl empty, and share
        // then uses its default image wherever it checks StringUtil.isBlank.
        if(together.getPicList() != null && together.getPicList().size() >0) {
            imgUrl = ((PhotoInfo) together.getPicList().get(0)).getUrl();
        }
        // Starts with the circle box recorded as selected, so the first check of another box
        // unchecks cbCircle.
        rbSelected = cbCircle;
        cbCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Another box is recorded as selected: uncheck it, take over the selection and
                    // share to this box's platform.
                    if(rbSelected != null &&  rbSelected.getId() != cbCircle.getId()) {
                        if (rbSelected.getId() != cbCircle.getId()) {
                            // This must run before rbSelected is reassigned, because rbSelected
                            // still points at the old box. The old box's listener then fires with
                            // false and, seeing itself as rbSelected, sets rbSelected to null,
                            // which the next line overwrites.
                            rbSelected.setChecked(false);
                            cbCircle.setChecked(true);
                            rbSelected = cbCircle;
                            share(rbSelected.getId(), together.getId(),imgUrl);
                        }
                    }else {
                        // Reached when nothing is selected, or when cbCircle itself is already
                        // recorded, as in the initial state; the share goes out without unchecking
                        // any other box.
                        cbCircle.setChecked(true);
                        rbSelected = cbCircle;
                        share(rbSelected.getId(), together.getId(),imgUrl);
                    }
                }else {
                    // Clears the selection only when this box was the recorded one. An uncheck
                    // caused by another box's listener also lands here.
                    if (rbSelected.getId() == cbCircle.getId()) {
                        rbSelected = null;
                        cbCircle.setChecked(false);
                    }
                }
            }
        });
        // Same selection rules as cbCircle, for the WeChat friends box.
        cbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Example: with cbCircle recorded, checking cbWechat unchecks cbCircle, whose
                    // listener sets rbSelected to null; control returns here, rbSelected becomes
                    // cbWechat, and share runs with the WeChat id.
                    if(rbSelected != null &&  rbSelected.getId() != cbWechat.getId()) {
                        if (rbSelected.getId() != cbWechat.getId()) {
                            rbSelected.setChecked(false);
                            cbWechat.setChecked(true);
                            rbSelected = cbWechat;
                            share(rbSelected.getId(), together.getId(),imgUrl);
                        }
                    }else {
                        cbWechat.setChecked(true);
                        rbSelected = cbWechat;
                        share(rbSelected.getId(), together.getId(),imgUrl);
                    }
                }else {
                    if (rbSelected.getId() == cbWechat.getId()) {
                        rbSelected = null;
                        cbWechat.setChecked(false);
                    }
                }
            }
        });
        // Same selection rules, for the Weibo box.
        cbWeibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    if(rbSelected != null &&  rbSelected.getId() != cbWeibo.getId()) {
                        if (rbSelected.getId() != cbWeibo.getId()) {
                            rbSelected.setChecked(false);
                            cbWeibo.setChecked(true);
                            rbSelected = cbWeibo;
                            share(rbSelected.getId(), together.getId(),imgUrl);
                        }
                    }else {
                        cbWeibo.setChecked(true);
                        rbSelected = cbWeibo;
                        share(rbSelected.getId(), together.getId(),imgUrl);
                    }
                }else {
                    if (rbSelected.getId() == cbWeibo.getId()) {
                        rbSelected = null;
                        cbWeibo.setChecked(false);
                    }
                }
            }
        });
        // Same selection rules, for the QZone box.
        cbZone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    if(rbSelected != null &&  rbSelected.getId() != cbZone.getId()) {
                        if (rbSelected.getId() != cbZone.getId()) {
                            rbSelected.setChecked(false);
                            cbZone.setChecked(true);
                            rbSelected = cbZone;
                            share(rbSelected.getId(), together.getId(),imgUrl);
                        }
                    }else {
                        cbZone.setChecked(true);
                        rbSelected = cbZone;
                        share(rbSelected.getId(), together.getId(),imgUrl);
                    }
                }else {
                    if (rbSelected.getId() == cbZone.getId()) {
                        rbSelected = null;
                        cbZone.setChecked(false);
                    }
                }
            }
        });
        // The dialog closes on back or on an outside touch, so the user can leave without sharing.
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A fixed width of 280 dp converted to pixels; the height follows the content.
        layoutParams.width = Util.dip2px(context, 280);
        window.setAttributes(layoutParams);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }
    
    
    /**
     * Dispatches on the checkbox view id; an id matching no case shares nothing. yid goes into the
     * landing link, and headurl chooses the image where a platform uses it.
     */
    private void share(int id,String yid,String headurl) {
        // Runs on every call, before getPlatform, so each share starts with the SDK initialised.
        ShareSDK.initSDK(context);
        switch (id) {
            case R.id.rb_share_circle:
                WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
                // Moments and WeChat get the webpage share type, so the title, text and image wrap
                // the link carrying yid.
                wmsp.setShareType(Platform.SHARE_WEBPAGE);
                if(StringUtil.isBlank(headurl)){
                    wmsp.setImageUrl("http://m.tripmate.example/Public/images/200.png");
                }else{
                    // Appends a fixed suffix to the first picture's URL.
                    wmsp.setImageUrl(headurl + "200x200");
                }
                wmsp.setUrl("http://m.tripmate.example/ShareLineTest/?yid="+yid);
                wmsp.setTitle("想去" + together.getDesCity()+"的筒子们，一起啊！");
                wmsp.setText(together.getStartDate()+"去"+together.getDesCity()+"，不跟团、自由行，有人一起吗？");
                Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatmoments.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
                // 执行图文分享
                wechatmoments.share(wmsp);
                break;
            case R.id.rb_share_wechat:
                Wechat.ShareParams wcsp = new Wechat.ShareParams();
                wcsp.setShareType(Platform.SHARE_WEBPAGE);
                if(StringUtil.isBlank(headurl)){
                    wcsp.setImageUrl("http://m.tripmate.example/Public/images/200.png");
                }else{
                    wcsp.setImageUrl(headurl + "200x200");
                }
                wcsp.setUrl("http://m.tripmate.example/ShareLineTest/?yid="+yid);
                wcsp.setTitle("想去" + together.getDesCity()+"的筒子们，一起啊！");
                wcsp.setText(together.getStartDate()+"去"+together.getDesCity()+"，不跟团、自由行，有人一起吗？");
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
                // 执行图文分享
                wechat.share(wcsp);
                break;
            case R.id.rb_share_weibo:
                SinaWeibo.ShareParams wbsp = new SinaWeibo.ShareParams();
                // Weibo gets the link inside the text and always the default image, so headurl is
                // not used here.
                wbsp.setText(together.getStartDate()+"去"+together.getDesCity()+"，不跟团、自由行，有人一起吗？\nhttp://m.tripmate.example/ShareLineTest/?yid="+yid);
                wbsp.setImageUrl("http://m.tripmate.example/Public/images/200.png");
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
                // 执行图文分享
                weibo.share(wbsp);
                break;
            case R.id.rb_share_zone:
                QZone.ShareParams qqsp = new QZone.ShareParams();
                qqsp.setTitle("想去" + together.getDesCity()+"的筒子们，一起啊！");
                // QZone puts the link on the title and on the site, and names the site after the
                // app's own name.
                qqsp.setTitleUrl("http://m.tripmate.example/ShareLineTest/?yid="+yid); // 标题的超链接
                qqsp.setText(together.getStartDate()+"去"+together.getDesCity()+"，不跟团、自由行，有人一起吗？");
                if(StringUtil.isBlank(headurl)){
                    qqsp.setImageUrl("http://m.tripmate.example/Public/images/200.png");
                }else{
                    qqsp.setImageUrl(headurl + "200x200");
                }
                qqsp.setSite(context.getString(R.string.app_name));
                qqsp.setSiteUrl("http://m.tripmate.example/ShareLineTest/?yid="+yid);
                Platform qzone = ShareSDK.getPlatform (QZone.NAME);
                qzone.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
                // 执行图文分享
                qzone.share(qqsp);
                break;
        }
    }
    
    /**
     * Shows a short toast near the top of the screen, built from a custom layout.
     */
    public void showMyToast(String content) {
        View  toastView=  LayoutInflater.from(context).inflate(R.layout.toast_like, null);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        
        // Stretches the text view to the full screen width in pixels, so the message spans the
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.FILL_PARENT);
        TextView tv = (TextView) toastView.findViewById(R.id.tv_content);
        tv.setLayoutParams(params);
        tv.setText(content);
        Toast toast = new Toast(context);
        // Pinned to the top edge, offset 44 dp downward.
        toast.setGravity(Gravity.TOP, 0, Util.dip2px(context, 44));
        tv.setAlpha(0.8f);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
    
    /**
     * Returns the stored string for key from the private COMMON preferences, or an empty string if
     * the key is absent.
     */
    public String readPreference(final String key) {
        String value = context.getSharedPreferences("COMMON", Activity.MODE_PRIVATE)
                .getString(key, "");
        return value;
    }
    
    /**
     * Turns each share outcome (done, failed or cancelled) into a toast; share attaches a new
     * instance for every call.
     */
    class PlatFormListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            showMyToast("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            showMyToast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            showMyToast("取消分享");
        }
        
    }

}
