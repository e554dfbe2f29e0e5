/*
 * Shows the comments on one Together item in a RecyclerView and lets the user post a comment,
 * reply to one, or act on one through a popup menu: copy, delete or start a chat. The item comes
 * in the "together" intent extra. Its embedded reply list seeds replyList; if it has no list,
 * getReplyDetail loads one from the server. replyList is the same list the adapter draws, so each
 * async task changes it in place and then calls notifyDataSetChanged. yrid and the tag on
 * etComment hold the current reply target from reply() or the intent setup until publishComment
 * sends them, and a successful post or delete sets result code 1.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.CommentListAdapter;
import com.solvetra.adapter.CommentListAdapter.OnItemClickLitener;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.inteface.ClickListener;
import com.solvetra.model.Together;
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

/**
 * Handles clicks on tvLeft and ivPublish through OnClickListener; the popup menu items call
 * delete, copy, chat and reply through ClickListener.
 */
public class CommentListActivity extends BaseActivity implements OnClickListener,ClickListener{

	private TextView tvLeft,tvTitle;
	
	private RecyclerView rvComment;
	
	private CommentListAdapter adapter;
	
	/**
	 * The adapter is built on this same instance, so it is changed in place and never reassigned.
	 * It stays null when no "together" extra is supplied.
	 */
	private List<TogetherReply> replyList;
	
	private EditText etComment;
	
	private ImageView ivHead,ivPublish;
	
	private Together together;
	
	/**
	 * yrid is the id of the comment being answered; it is empty for a plain comment and cleared
	 * after a successful post. uid is the Together owner's uid, which is passed to the adapter and
	 * lets the owner delete any comment.
	 */
	private String yrid = "",uid="";
	
	private LinearLayout llEmptyTip;
	
	/**
	 * Scroll tracking used to place the popup. itemDisy adds up dy while the first visible
	 * position stays the same, so it measures how far that row has moved past the top. disy is the
	 * total scroll since the list was created.
	 */
	private int startVisibleItem = 0,itemDisy = 0,disy;
	
	
	/**
	 * The last visible position as of the most recent onScrolled call; it stays 0 until the first
	 * scroll event.
	 */
	private int endVisibleItem;
	
	private RelativeLayout rlComment;
	
	/**
	 * Holds the most recently created popup; a row click opens a new one only when this one is
	 * null or not showing.
	 */
	private PopupWindow popupWindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// initView must run first, because bindView and initData use the views it looks up.
		initView();
		bindView();
		initData();
	}

	private void initView(){
		rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rvComment = (RecyclerView) findViewById(R.id.rv_comment);
		etComment = (EditText) findViewById(R.id.et_comment);
		ivHead = (ImageView) findViewById(R.id.iv_head_photo);
		ivPublish = (ImageView) findViewById(R.id.iv_publish);
		llEmptyTip = (LinearLayout) findViewById(R.id.ll_empty_tip);
	}

	private void bindView(){
		tvLeft.setOnClickListener(this);
		ivPublish.setOnClickListener(this);
	}

	private void initData(){
		together = (Together) getIntent().getSerializableExtra("together");
		// Without an item, only the title and the empty tip are set; no adapter or layout manager
		// is attached.
		if(together == null){
			tvTitle.setText("评论");
			llEmptyTip.setVisibility(View.VISIBLE);
			
		}else{
			uid = together.getUid();
			// The count is added to the title unless replyCount is blank or "0"; for example, "3"
			// gives the comment label followed by 3.
			if(!StringUtil.isBlank(together.getReplyCount()) && !together.getReplyCount().equals("0")){
				tvTitle.setText("评论" + together.getReplyCount());
			}else{
				tvTitle.setText("评论");
			}
			replyList = new ArrayList<TogetherReply>();
			if(together.getReplyList() != null){
			replyList.addAll(together.getReplyList());
				if(together.getReplyList().size() > 0){
					llEmptyTip.setVisibility(View.GONE);
				}else{
					llEmptyTip.setVisibility(View.VISIBLE);
				}
			}else{
				// The adapter below is still built on the empty list, and the task fills it in
				// later; the empty tip is left as it is until then.
				getReplyDetail();	
			}
			adapter = new CommentListAdapter(this, replyList,uid);
			adapter.setOnItemClickLitener(new OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {
					
				}
				
				@Override
				public void onItemClick(View view, int position) {
					// The popup is shown 65dp above the row's bottom edge, so these checks open it
					// only when enough of the clicked row is on screen.
					if(popupWindow == null || !popupWindow.isShowing()){
						if(startVisibleItem == position){
							// For the first visible row with itemDisy >= 0, the visible part is
							// its height minus itemDisy. For example, a 300px row scrolled by
							// 100px leaves 200px, which is more than 130px (65dp at density 2), so
							// the popup opens.
							if(itemDisy >= 0 && view.getHeight() - itemDisy > Util.dip2px(CommentListActivity.this, 65)){
								makeWindow(view,position);
							}
							// A negative itemDisy means the accumulated scroll went upward, and
							// its absolute value is compared against 65dp.
							if(itemDisy < 0 && Math.abs(itemDisy) > Util.dip2px(CommentListActivity.this, 65)){
								makeWindow(view,position);
							}
						}else{
							if(position == endVisibleItem){
								if(endVisibleItem > startVisibleItem){
									// For the last visible row, totleHeight adds the visible part
									// of the first row to the full heights of the rows after it.
									// The amount by which that total exceeds the list's height is
									// how much of the last row is cut off, and at most 25dp is
									// allowed. For example, 200 + 400 + 500 = 1100px in a 1000px
									// list is 100px over, which is more than 50px at density 2, so
									// no popup opens.
									int totleHeight = 0,tempHeight = 0;
									if(itemDisy >= 0){
										tempHeight = rvComment.getLayoutManager().findViewByPosition(startVisibleItem).getHeight() - itemDisy;
									}else{
										tempHeight = Math.abs(itemDisy);
									}
									for(int i = startVisibleItem + 1;i <= endVisibleItem;i++){
										totleHeight += rvComment.getLayoutManager().findViewByPosition(i).getHeight();
									}
									totleHeight += tempHeight;
									if(totleHeight - rvComment.getHeight() <= Util.dip2px(CommentListActivity.this, 25)){
										makeWindow(view,position);
									}
								}else{
									// When the last visible position is not greater than the
									// first, the row is not measured.
									makeWindow(view,position);
								}
							}else{
								// Rows between the first and last visible ones are fully on
								// screen.
								makeWindow(view,position);
							}
						}
					}
					
				}
			});
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rvComment.setLayoutManager(linearLayoutManager);
			rvComment.setAdapter(adapter);
			rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,int dy) {
					super.onScrolled(recyclerView, dx, dy);
					
					
					int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					// disy is checked before this event's dy is added, so itemDisy is zeroed while
					// the earlier total scroll is still zero.
					if(disy == 0){
						itemDisy = 0;
					}
					// startVisibleItem still holds the previous event's value here. A change of
					// first visible row restarts the offset at 0 instead of carrying it into the
					// new row.
					if(startVisibleItem == firstVisibleItem){
						itemDisy += dy;
					}else{
						itemDisy = 0;
					}
					startVisibleItem = firstVisibleItem;
					disy += dy;
					int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
					endVisibleItem = lastVisibleItem;
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}
			});

			// Opened as a reply. A non-negative pos picks an entry of the embedded list and is
			// skipped if out of range; when the list is still being fetched, it is empty at this
			// point.
			if(getIntent().getBooleanExtra("isReply", false)){
				int pos = getIntent().getIntExtra("pos", -1);
				if(pos >= 0){
					if(replyList.size() > pos){
						UrlImageViewHelper.setUrlDrawable(ivHead, replyList.get(pos).getHeadUrl(), R.drawable.default_avatar);
						etComment.setHint("回复" + replyList.get(pos).getNickname());
						etComment.setTag("@" + replyList.get(pos).getNickname() + "：");
						yrid = replyList.get(pos).getYrid();
					}
					
				}else{
					// A negative pos takes the target from the headurl, name and rid extras
					// instead.
					UrlImageViewHelper.setUrlDrawable(ivHead, getIntent().getStringExtra("headurl"), R.drawable.default_avatar);
					etComment.setHint("回复" + getIntent().getStringExtra("name"));
					etComment.setTag("@" + getIntent().getStringExtra("name") + "：");
					yrid = getIntent().getStringExtra("rid");
				}
				// java.util.Timer runs the task on its own thread after 500 ms. Cancelling the
				// timer after the single run lets that thread end.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(etComment, 0);
						timer.cancel();
					}
				}, 500);
				
			}else{
				// This is not a reply, so the user's own head photo from preferences is shown.
				UrlImageViewHelper.setUrlDrawable(ivHead, readPreference("headphoto"),R.drawable.default_avatar);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.iv_publish:
			if(StringUtil.isBlank(etComment.getText().toString().trim())){
				showMyToast("评论内容不能为空");
			}else{
			// If any of the six profile preferences is blank, EditInfoDialog opens instead of
			// posting. onActivityResult publishes when it receives request 1000 with type
			// "comment".
			if(StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) 
						|| StringUtil.isBlank(readPreference("age")) || StringUtil.isBlank(readPreference("wantgo")) 
						|| StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))){
					EditInfoDialog dialog = new EditInfoDialog(this, "1", "comment");
					dialog.show();
				}else{
					publishComment();
				}
			}
		default:
			break;
		}
	}

	private void publishComment(){
		new BaseHttpAsyncTask<Void, Void, TogetherCommentResult>(this,true) {

			@Override
			protected TogetherCommentResult run(Void... params) {
				// When the tag is set, its "@name：" prefix is put before the text; for example,
				// tag "@X：" and text "hi" send "@X：hi". After a success the tag is reset to "", so
				// the blank check then skips it.
				String param = etComment.getText().toString().trim();
				if(!StringUtil.isBlank((String) etComment.getTag())){
					param = etComment.getTag() + etComment.getText().toString().trim();
				}
				// yrid is sent as it is, which is empty when the user is not replying.
				return HttpRequestUtil.getInstance().publishTogetherComment(readPreference("token"),yrid,together.getId(),param);
			}

			@Override
			protected void onCompleteTask(TogetherCommentResult result) {
				// The result is applied only while tvLeft is set.
				if(tvLeft != null){
				if(result.getCode() == 0){
					if(replyList.size() == 0){
						llEmptyTip.setVisibility(View.GONE);
					}
					showMyToast("评论发表成功！");
					TogetherReply reply = new TogetherReply();
					reply.setHeadUrl(readPreference("headphoto"));
					reply.setYrid(result.getTogetherComment().getYrid());
					// Keeps the first 19 characters of the server timestamp and turns
					// "yyyy-MM-ddTHH:mm:ss…" into "yyyy-MM-dd HH:mm:ss"; a string shorter than 19
					// characters throws.
					String time = result.getTogetherComment().getCreated().substring(0, 19).replace("T", " ");
					reply.setCreated(time);
					reply.setContent(result.getTogetherComment().getContent());
					reply.setNickname(readPreference("name"));
					reply.setUid(result.getTogetherComment().getUid());
					reply.setRid(result.getTogetherComment().getRid());
					// The new reply goes to index 0, the top of the list. Its nickname and head
					// photo come from preferences and its ids from the server response.
					replyList.add(0,reply);
					adapter.notifyDataSetChanged();
					// Clears the reply target so the next post is a plain comment.
					etComment.setTag("");
					etComment.setText("");
					etComment.setHint("在这里说点什么吧");
					yrid = "";
					UrlImageViewHelper.setUrlDrawable(ivHead, readPreference("headphoto"),R.drawable.default_avatar);
					tvTitle.setText("评论" + replyList.size());
					if(replyList.size() < 1){
						tvTitle.setText("评论");
					}
					// Result code 1 tells the caller that the comment list changed.
					setResult(1);
				}else{
					if(StringUtil.isEmpty(result.getMsg())){
						showMyToast("评论发表失败！");
					}else{
						showMyToast(result.getMsg());
					}
				}
				}
			}
			
		}.execute();
	}
	
	/**
	 * Each menu item gets the row view's tag. Chat is hidden when the profile is incomplete, and
	 * delete is shown when the current user owns the Together or the comment. The position is
	 * captured for the item actions.
	 */
	private void makeWindow(final View parent,final int position){// 创建一个PopuWidow对象
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_reply, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvDelete = (TextView) popView.findViewById(R.id.tv_delete);
		TextView tvCopy = (TextView) popView.findViewById(R.id.tv_copy);
		TextView tvChat = (TextView) popView.findViewById(R.id.tv_chat);
		TextView tvReply = (TextView) popView.findViewById(R.id.tv_reply);
		tvDelete.setTag(parent.getTag());
		tvReply.setTag(parent.getTag());
		tvChat.setTag(parent.getTag());
		tvCopy.setTag(parent.getTag());
		
		if(StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) 
				|| StringUtil.isBlank(readPreference("age")) || StringUtil.isBlank(readPreference("wantgo")) 
				|| StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))){
			tvChat.setVisibility(View.GONE);
		}
		if(readPreference("uid").equals(uid) || readPreference("uid").equals(replyList.get(position).getUid())){
			tvDelete.setVisibility(View.VISIBLE);
		}
		tvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(position);
				popupWindow.dismiss();
			}
		});
		tvCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(position);
				popupWindow.dismiss();
			}
		});
		tvChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chat(position);
				popupWindow.dismiss();
			}
		});
		tvReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply(position);
				popupWindow.dismiss();
			}
		});
		// Making the popup focusable and outside-touchable, and giving it a background drawable,
		// lets a touch outside it dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// The popup is placed relative to the row's bottom-left corner. For example, on a
		// 1080px-wide screen at density 3 the offsets are x = 1080 − 600 = 480 and y = −195.
		popupWindow.showAsDropDown(parent,  width - Util.dip2px(this, 200), Util.dip2px(this, 65) * -1);
		
	}
	

	@Override
	public void delete(int position) {
		// The reply's yrid is what is sent as the id to delete.
		deleteComment(position,replyList.get(position).getYrid());
	}

	@Override
	public void copy(int position) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("评论", replyList.get(position).getContent()));
		showMyToast("复制成功");
	}

	@Override
	public void chat(int position) {
		// With no network, the method stops before any chat or contact work.
		if (!Util.isNetworkConnected(CommentListActivity.this)) {
			showMyToast("当前未联网，请检查网络设置");
			return;
		} else {
			// Chatting with your own comment is refused by comparing uids.
			if(replyList.get(position).getUid().equals(readPreference("uid"))){
				showMyToast("不能和自己聊天！");
			}else{
				Intent chatIntent = new Intent(CommentListActivity.this,ChatsActivity.class);
				chatIntent.putExtra("chatType", 1);
				// The chat id is the MD5 of the other user's uid, and the same value is stored as
				// the contact's imId.
				chatIntent.putExtra("id",MD5.md5(replyList.get(position).getUid()));
				chatIntent.putExtra("uid", replyList.get(position).getUid());
				chatIntent.putExtra("name",replyList.get(position).getNickname());
				chatIntent.putExtra("headphoto",replyList.get(position).getHeadUrl());
				// 更新聊天联系人信息
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setImId(MD5.md5(replyList.get(position).getUid()));
				contactInfo.setUid(replyList.get(position).getUid());
				contactInfo.setNickName(replyList.get(position).getNickname());
				contactInfo.setHeadPhoto(replyList.get(position).getHeadUrl());
				IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(getApplicationContext());
				// The contact is saved to the local IM database before the chat screen starts.
				imDatabaseHelper.saveContactInfo(contactInfo);
				startActivity(chatIntent);
			}
		}
		
	}

	@Override
	public void reply(int position) {
		// Sets up the same reply target as the isReply intent path, but opens the keyboard after
		// 300 ms.
		UrlImageViewHelper.setUrlDrawable(ivHead, replyList.get(position).getHeadUrl(), R.drawable.default_avatar);
		etComment.setHint("回复" + replyList.get(position).getNickname());
		etComment.setTag("@" + replyList.get(position).getNickname() + "：");
		yrid = replyList.get(position).getYrid();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etComment, 0);
				timer.cancel();
			}
		}, 300);
		
	}

	private void getReplyDetail(){
		new BaseHttpAsyncTask<Void, Void, TogetherReplyListResult>(this,true) {

			@Override
			protected TogetherReplyListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getTogetherComment(readPreference("token"),together.getId(),"1","10000");
			}

			@Override
			protected void onCompleteTask(TogetherReplyListResult result) {
				// A null or empty comment list shows the tip.
				if(result.getCode() == 0){
					if(result.getComment() == null || result.getComment().isEmpty()){
						llEmptyTip.setVisibility(View.VISIBLE);
					}else{
						llEmptyTip.setVisibility(View.GONE);
						// The result is appended to the list the adapter already holds, and the
						// title count is then taken from its size.
						replyList.addAll(result.getComment());
						tvTitle.setText("评论" + replyList.size());
						if(replyList.size() < 1){
							tvTitle.setText("评论");
						}
						adapter.notifyDataSetChanged();
					}
				}else if(result.getCode() == 404){
					showMyToast("查看的信息已不存在");
					finish();
				}else{
					if(StringUtil.isEmpty(result.getMsg())){
						showMyToast("获取评论列表失败");
					}else{
						showMyToast(result.getMsg());
						finish();
					}
					
				}
				
			}
			
		}.execute();
	}
	
	private void deleteComment(final int position,final String rid){
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this,true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().deleteTogetherComment(readPreference("token"),rid);
			}

			@Override
			protected void onCompleteTask(BaseResult baseResult) {
				if(baseResult.getCode() == 0){
					// The position captured when the popup opened is removed, and the rows after
					// it shift up by one.
					replyList.remove(position);
					if(replyList.size() < 1){
						llEmptyTip.setVisibility(View.VISIBLE);
					}
					tvTitle.setText("评论" + replyList.size());
					if(replyList.size() < 1){
						tvTitle.setText("评论");
					}
					adapter.notifyDataSetChanged();
					// Result code 1 tells the caller that the comment list changed.
					setResult(1);
				}else{
					if(StringUtil.isBlank(baseResult.getMsg())){
						showMyToast("删除评论失败");
					}else{
						showMyToast(baseResult.getMsg());
					}
					
				}
				
			}
			
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1000 with result 1 is handled. A "finish" value of "false" shows a toast;
		// "true" with type "comment" sends the pending comment again.
		if (requestCode == 1000 && resultCode == 1 ) {
			if("false".equals(data.getStringExtra("finish"))){
				showMyToast("你还未完善资料");
			}else if("true".equals(data.getStringExtra("finish"))){
				String type = data.getStringExtra("type");
				if("comment".equals(type)){
					publishComment();
				}
			}
		}
		
	}
}
