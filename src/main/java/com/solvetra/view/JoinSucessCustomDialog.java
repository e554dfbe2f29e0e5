/*
 * Shows a fixed-width dialog after a user joins a trip. From it the user can open a one-to-one
 * chat with the trip's organizer or share the trip to one of four social channels. The four share
 * checkboxes act as a single-choice group through the shared rbSelected field, and checking a box
 * immediately calls share(). share() builds per-platform ShareSDK parameters from the destination,
 * start date and trip id. A PlatFormListener then reports the outcome as a toast. The context
 * passed in must be a BaseActivity, because the chat and share callbacks cast it to one.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.ChatsActivity;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.HashMap;

/**
 * 加入成功dialog
 * 
 */
public class JoinSucessCustomDialog extends Dialog {
	/** 上下文 */
	private Context context;

	private String uid;
	/** 昵称 */
	private String nickname;
	/** 头像 */
	private String headUrl;
	/** 目的地 */
	private String descity;

	/**
	 * Start date of the trip, placed in front of the destination in every share text.
	 */
	private String startdate;
	/**
	 * Trip id appended as a query parameter to every share link built in share().
	 */
	private String aid;

	private TextView tvChat;
	private CheckBox cbCircle;
	private CheckBox cbWechat;
	private CheckBox cbWeibo;
	private CheckBox cbZone;

	/**
	 * Checkbox currently treated as the chosen share channel. It starts as cbCircle and becomes
	 * null when the user unchecks the selected box.
	 */
	private CheckBox rbSelected;

	/**
	 * The constructor copies the trip details, inflates dialog_joined_success, wires the chat and
	 * share listeners, and then sizes the window. The chat listener reads the uid parameter
	 * captured here, not the uid field.
	 */
	public JoinSucessCustomDialog(Activity context, String aid, String uid, String nickname, String headUrl, String descity,String startdate) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.nickname = nickname;
		this.headUrl = headUrl;
		this.descity = descity;
		this.startdate = startdate;
		this.aid = aid;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_joined_success, null);
		tvChat = (TextView) v.findViewById(R.id.tv_chat);
		cbCircle = (CheckBox) v.findViewById(R.id.rb_share_circle);
		cbWechat = (CheckBox) v.findViewById(R.id.rb_share_wechat);
		cbWeibo = (CheckBox) v.findViewById(R.id.rb_share_weibo);
		cbZone = (CheckBox) v.findViewById(R.id.rb_share_zone);
		tvChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Chatting is refused when the organizer's uid equals the "uid" preference stored
				// for the current user.
				if(uid.equals(((BaseActivity) context).readPreference("uid"))){
					((BaseActivity)context).showToastMsg("不能和自己聊天！");
				}else{
					Intent chatIntent = new Intent(context, ChatsActivity.class);
					chatIntent.putExtra("chatType", 1);
					// The chat screen receives both an MD5 hash of the uid as "id" and the raw
					// uid. chatType 1 is passed through unchanged.
					chatIntent.putExtra("id", MD5.md5(uid));
					chatIntent.putExtra("uid", uid);
					chatIntent.putExtra("name", nickname);
					chatIntent.putExtra("headphoto", headUrl);
					context.startActivity(chatIntent);
				}
			}
		});
		
		// 分享渠道单选：选中一个时取消之前选中的并立即分享
		rbSelected = cbCircle;
		// Example: cbWechat is selected and the user checks cbCircle. rbSelected.setChecked(false)
		// fires the WeChat listener with false; that listener sees itself selected and sets
		// rbSelected to null. Control returns here, rbSelected becomes cbCircle and the circle
		// share starts. On the first check of cbCircle, rbSelected is already cbCircle, so the
		// else branch shares directly.
		cbCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(rbSelected != null && rbSelected.getId() != cbCircle.getId()){
						if (rbSelected.getId() != cbCircle.getId()) {
							rbSelected.setChecked(false);
							cbCircle.setChecked(true);
							rbSelected = cbCircle;
							
							share(rbSelected.getId(), aid, headUrl);
						}
					}else{
						cbCircle.setChecked(true);
						rbSelected = cbCircle;
						share(rbSelected.getId(), aid, headUrl);
					}
				}else{
					// This branch also runs when another box's listener unchecks this one during a
					// switch. Clearing rbSelected here lets the new box take over.
					if(rbSelected.getId() == cbCircle.getId()){
						rbSelected = null;
						cbCircle.setChecked(false);
					}
				}

			}
		});

		// Same exclusive-selection logic as the circle box, but it shares to WeChat friends.
		cbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(rbSelected != null && rbSelected.getId() != cbWechat.getId()){
						if (rbSelected.getId() != cbWechat.getId()) {
							rbSelected.setChecked(false);
							cbWechat.setChecked(true);
							rbSelected = cbWechat;
							
							share(rbSelected.getId(), aid, headUrl);
						}
					}else{
						cbWechat.setChecked(true);
						rbSelected = cbWechat;
						share(rbSelected.getId(), aid, headUrl);
					}
				}else{
					if(rbSelected.getId() == cbWechat.getId()){
						rbSelected = null;
						cbWechat.setChecked(false);
					}
				}

			}
		});

		// Same exclusive-selection logic, but it shares to Sina Weibo.
		cbWeibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(rbSelected != null && rbSelected.getId() != cbWeibo.getId()){
						if (rbSelected.getId() != cbWeibo.getId()) {
							rbSelected.setChecked(false);
							cbWeibo.setChecked(true);
							rbSelected = cbWeibo;
							
							share(rbSelected.getId(), aid, headUrl);
						}
					}else{
						cbWeibo.setChecked(true);
						rbSelected = cbWeibo;
						share(rbSelected.getId(), aid, headUrl);
					}
				}else{
					if(rbSelected.getId() == cbWeibo.getId()){
						rbSelected = null;
						cbWeibo.setChecked(false);
					}
				}

			}
		});

		// Same exclusive-selection logic, but it shares to QQ Zone.
		cbZone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(rbSelected != null && rbSelected.getId() != cbZone.getId()){
						if (rbSelected.getId() != cbZone.getId()) {
							rbSelected.setChecked(false);
							cbZone.setChecked(true);
							rbSelected = cbZone;
							
							share(rbSelected.getId(), aid, headUrl);
						}
					}else{
						cbZone.setChecked(true);
						rbSelected = cbZone;
						share(rbSelected.getId(), aid, headUrl);
					}
				}else{
					if(rbSelected.getId() == cbZone.getId()){
						rbSelected = null;
						cbZone.setChecked(false);
					}
				}

			}
		});
		// Outside touches and the back key both dismiss the dialog.
		setContentView(v);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is fixed at 280 dp, converted to pixels by Util.dip2px. Height wraps the inflated
		// layout.
		wl.width = Util.dip2px(context, 280);
		window.setAttributes(wl);
		setFeatureDrawableAlpha(0, 0);
	}
	
	/**
	 * ShareSDK is initialized on every call, and the checkbox id selects the platform. An id
	 * matching none of the four cases does nothing. Links are built from the aid field, and titles
	 * and texts come from descity and startdate.
	 */
	private void share(int id, String yid, String headurl){
		ShareSDK.initSDK(context);
		switch (id) {
		case R.id.rb_share_wechat://微信好友
			Wechat.ShareParams wcsp = new Wechat.ShareParams();
			wcsp.setShareType(Platform.SHARE_WEBPAGE);
			// A blank head URL falls back to a fixed default image. Otherwise "200x200" is
			// appended to the head URL as given.
			if (StringUtil.isBlank(headurl)) {
				wcsp.setImageUrl("http://m.share.example/Public/images/200.png");
			} else {
				wcsp.setImageUrl(headurl + "200x200");
			}
			wcsp.setTitleUrl("http://m.share.example/ShareLineTest/custom/?aid=" + aid);
			wcsp.setTitle("想去" + descity + "的筒子们，一起啊！");
			wcsp.setText(startdate + "去" + descity + "，不跟团、自由行，有人一起吗？");
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(new PlatFormListener());
			wechat.share(wcsp);
			break;
		case R.id.rb_share_circle://朋友圈
			WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
			wmsp.setShareType(Platform.SHARE_WEBPAGE);
			if(StringUtil.isBlank(headurl)){
				wmsp.setImageUrl("http://m.share.example/Public/images/200.png");
			}else{
				wmsp.setImageUrl(headurl + "200x200");
			}
			wmsp.setTitleUrl("http://m.share.example/ShareLineTest/custom/?aid=" + aid);
			wmsp.setTitle("想去" + descity + "的筒子们，一起啊！");
			wmsp.setText(startdate + "去" + descity + "，不跟团、自由行，有人一起吗？");
			Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatmoments.setPlatformActionListener(new PlatFormListener());
			wechatmoments.share(wmsp);
			break;
		case R.id.rb_share_weibo://微博
			SinaWeibo.ShareParams wbsp = new SinaWeibo.ShareParams();
			// No title or title link is set for Weibo, so the trip link is appended to the text
			// after a newline. The default image is set first and replaced only when headurl is
			// not blank.
			wbsp.setText(startdate + "去" + descity + "，不跟团、自由行，有人一起吗？\n" + "http://m.share.example/ShareLineTest/custom/?aid=" + aid);
			wbsp.setImageUrl("http://m.share.example/Public/images/200.png");
			if (!StringUtil.isBlank(headurl)) {
				wbsp.setImageUrl(headurl + "200x200");
			}
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(new PlatFormListener());
			weibo.share(wbsp);
			break;
		case R.id.rb_share_zone://QQ空间
			QZone.ShareParams qqsp = new QZone.ShareParams();
			qqsp.setTitle("想去" + descity + "的筒子们，一起啊！");
			qqsp.setTitleUrl("http://m.share.example/ShareLineTest/custom/?aid=" + aid);
			qqsp.setText(startdate + "去" + descity + "，不跟团、自由行，有人一起吗？");
			if(StringUtil.isBlank(headurl)){
				qqsp.setImageUrl("http://m.share.example/Public/images/200.png");
			}else{
				qqsp.setImageUrl(headurl + "200x200");
			}
			// For QQ Zone the site name (the app_name resource) and a site URL are also set, with
			// the site URL matching the title link.
			qqsp.setSite(context.getString(R.string.app_name));
			qqsp.setSiteUrl("http://m.share.example/ShareLineTest/custom/?aid=" + aid);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(new PlatFormListener());
			qzone.share(qqsp);
			break;

		}
	}
	/**
	 * Each share call registers a new instance on its platform. Success, error and cancel are each
	 * reported only as a toast through the BaseActivity cast of context.
	 */
	class PlatFormListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			((BaseActivity) context).showMyToast("分享成功");
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			((BaseActivity) context).showMyToast("分享失败");
		}

		@Override
		public void onCancel(Platform platform, int i) {
			((BaseActivity) context).showMyToast("取消分享");
		}
	}

}
