/*
 * Shows a topic page in a WebView and lets that page's JavaScript call back into the app through a
 * JSInterface object registered under the name "native". initData reads the topic id from the
 * launching intent, loads the page with the stored token and that id, and keeps in-page navigation
 * to http/https links on the app's own host while handing every other link to the system. The
 * JavaScript callbacks check connectivity and the stored login state before opening detail, user,
 * comment-list or share screens. A profile-completion flow can come back through onActivityResult
 * and open the comment list for this topic.
 */
package com.solvetra.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.solvetra.R;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.EditInfoCustomDialog;

public class SpecialTopicDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvLeft;
	private TextView tvTitle;
	private WebView webView;
	/**
	 * Topic id taken from the "tid" intent extra; it is used in the page URL, in the shared link
	 * text and when the comment list is opened after profile completion.
	 */
	private String tid;

	/**
	 * Created on the main thread, so runnables posted here run on the UI thread; the
	 * JavascriptInterface methods are called on a WebView background thread and post dialog and
	 * activity work through this handler.
	 */
	Handler mHandler = new Handler();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_special_topic_detail);
		initView();
		bindView();
		initData();
	}
	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
	}
	private void bindView() {
		tvLeft.setOnClickListener(this);
	}
	private void initData() {
		tvTitle.setText("专题");
		tid = getIntent().getStringExtra("tid");
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript must be enabled on the line above for the page to reach these callbacks as
		// window.native.
		webView.addJavascriptInterface(new JSInterface(), "native");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never navigates on its own: an http or
				// https link on the app's host is reloaded in place, and anything else, such as a
				// tel: or other-host link, goes to ACTION_VIEW.
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
						&& "m.travel.example".equalsIgnoreCase(uri.getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}});
		
		// If the intent carried no "tid" extra, string concatenation puts the text "null" into the
		// query.
		webView.loadUrl("http://m.travel.example/AppTest/theme/?token=" + readPreference("token") + "&tid=" + tid);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			// The back control first steps back through the WebView history and closes the screen
			// only when there is no earlier page.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;
		}
	}
	public final class JSInterface {
		/**
		 * 展示同游
		 */
		@JavascriptInterface
		public void showDetail(final String id, final String type) {
			if (!Util.isNetworkConnected(SpecialTopicDetailActivity.this)) {
				showMyToast("当前未联网，请检查网络设置");
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only type "0" opens a detail screen; any other type is ignored.
					if ("0".equals(type)) { // 同游
						Intent tIntent = new Intent();
						tIntent.setClass(SpecialTopicDetailActivity.this, TogetherDetailActivity.class);
						tIntent.putExtra("id", id);
						startActivityForResult(tIntent, 1001);
					}
				}
			});
		}
		/**
		 * 查看用户信息
		 * @param uid
		 */
		@JavascriptInterface
		public void enterUser(final String uid) {
			if (!Util.isNetworkConnected(SpecialTopicDetailActivity.this)) {
				showMyToast("当前未联网，请检查网络设置");
				return;
			}
			// Any stored login status other than "in" sends the user to the login screen instead
			// of the user page.
			if(!readPreference("login_status").equals("in")){
				Intent loginIntent = new Intent();
				loginIntent.setClass(SpecialTopicDetailActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent userIntent = new Intent(SpecialTopicDetailActivity.this, UserHomeActivity.class);
				userIntent.putExtra("userId", uid);
				startActivity(userIntent);
			}
		}
		/**
		 * 跳转到评论列表
		 * @param tid
		 */
		@JavascriptInterface
		public void plList(final String tid) {
			if (!Util.isNetworkConnected(SpecialTopicDetailActivity.this)) {
				showMyToast("当前未联网，请检查网络设置");
				return;
			}
			if(!readPreference("login_status").equals("in")){
				Intent loginIntent = new Intent();
				loginIntent.setClass(SpecialTopicDetailActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}else{
				// If any of the six profile preferences is blank, the profile dialog is shown with
				// type "comment" instead of the list. It is posted to the handler because this
				// method runs off the UI thread.
				if(StringUtil.isBlank(readPreference("headphoto")) || 
						StringUtil.isBlank(readPreference("emotion")) ||
						StringUtil.isBlank(readPreference("age")) ||
						StringUtil.isBlank(readPreference("wantgo")) ||
						StringUtil.isBlank(readPreference("name"))||
						StringUtil.isBlank(readPreference("gender"))){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							EditInfoCustomDialog dialog1 = new EditInfoCustomDialog(SpecialTopicDetailActivity.this,"1","comment");
							dialog1.show();
						}
					});
				}else{
					// This tid is the parameter passed in by the page, which shadows the
					// activity's own tid field.
					Intent userIntent = new Intent(SpecialTopicDetailActivity.this, SpecialTopicCommentListActivity.class);
					userIntent.putExtra("tid", tid);
					startActivity(userIntent);
				}
			}
		}
		/**
		 * 评论并回复
		 * @param tid
		 * @param rid
		 * @param nickname
		 * @param headurl
		 */
		@JavascriptInterface
		public void plReply(final String tid, final String rid, final String nickname, final String headurl) {
			if (!Util.isNetworkConnected(SpecialTopicDetailActivity.this)) {
				showMyToast("当前未联网，请检查网络设置");
				return;
			}
			if(!readPreference("login_status").equals("in")){
				Intent loginIntent = new Intent();
				loginIntent.setClass(SpecialTopicDetailActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}else{
				// The reply extras let the comment list open aimed at comment rid by that author.
				// Unlike plList, no profile check is made here.
				Intent userIntent = new Intent(SpecialTopicDetailActivity.this, SpecialTopicCommentListActivity.class);
				userIntent.putExtra("tid", tid);
				userIntent.putExtra("rid", rid);
				userIntent.putExtra("name", nickname);
				userIntent.putExtra("headurl", headurl);
				startActivity(userIntent);
			}
		}
		@JavascriptInterface
		public void sharePage(final String picurl, final String url, final String title, final String content) {
			// The share text appends a link built from the activity's tid field, while the title
			// link, url, comment and site URL all use the url argument from the page. The image is
			// a fixed icon on the app's host.
			ShareSDK.initSDK(SpecialTopicDetailActivity.this);
			final OnekeyShare oks = new OnekeyShare();
			
			//关闭sso授权
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.disableSSOWhenAuthorize(); 
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(title);
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(url);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(content+"\n"+"http://m.travel.example/AppTest/shared/?tid="+tid);
			oks.setImageUrl("http://m.travel.example/Public/images/200.png");

			// url在微信、微博，Facebook等平台中使用
			oks.setUrl(url);
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment(url);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(url);
			
			
			// 定制分享标签
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_friends);
			String label = "妙友";
			// The custom tile hands "title\nurl" to the share-to-friends screen with request code
			// 1004, then closes the share panel.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent();
					mIntent.setClass(SpecialTopicDetailActivity.this, ShareTogtherActivity.class);
					mIntent.putExtra("herf_customer", title+"\n"+url);
					startActivityForResult(mIntent, 1004);
					oks.onFinish();
				}
			};
			oks.setCustomerLogo(logo,logo, label, listener);

			// 定制分享标签
			Bitmap copyLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
			String copylabel = "复制链接";
			View.OnClickListener copylistener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					// Only the page url goes on the clipboard, not the tid-based link placed in
					// the share text.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText("链接", url));
					showMyToast("复制成功");
					oks.onFinish();
				}
			};
			oks.setCustomerLogo(copyLogo, null, copylabel, copylistener);

			oks.show(SpecialTopicDetailActivity.this);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // Only request code 1000 with result code 1 is handled. A "finish" extra of "false" just
		  // warns that the profile is incomplete, while "true" with type "comment" opens the
		  // comment list for this activity's tid.
		  if (1000 == requestCode && 1 == resultCode) {  
			  if("false".equals(data.getStringExtra("finish"))){
					showMyToast("你还未完善资料");
				}else if("true".equals(data.getStringExtra("finish"))){
					String type = data.getStringExtra("type");
					if("comment".equals(type)){
						Intent userIntent = new Intent(SpecialTopicDetailActivity.this, SpecialTopicCommentListActivity.class);
						userIntent.putExtra("tid", tid);
						startActivity(userIntent);
					}
					if("chat".equals(type)){
						
					}
					
				}
		  }
		
	}

}
