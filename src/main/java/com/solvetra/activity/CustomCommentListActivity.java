/*
 * Shows the comments for the item named by the "aid" intent extra, lets the user post a new
 * comment or a reply, and offers delete, copy, chat and reply actions in a popup over a tapped
 * row. onCreate fetches the list once through getReplyDetail into replyList, which the adapter
 * already holds, so each later change to that list only needs notifyDataSetChanged. A scroll
 * listener keeps the first and last visible positions and the scroll offset, which onItemClick
 * uses to decide whether a tapped row shows enough room to anchor the popup. Reply mode stores the
 * target's rid and an "@nickname：" tag on the input field; publishComment prepends the tag to the
 * text and clears both after a successful post. Every server call runs in a BaseHttpAsyncTask
 * whose onCompleteTask updates the list, the title count and the empty tip.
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
import com.solvetra.adapter.CustomCommentListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.inteface.ClickListener;
import com.solvetra.model.CustomReply;
import com.solvetra.result.BaseResult;
import com.solvetra.result.CustomCommentResult;
import com.solvetra.result.CustomReplyListResult;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.EditInfoDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomCommentListActivity extends BaseActivity implements View.OnClickListener, ClickListener
{

	private TextView tvLeft;
	private TextView tvTitle;
	private RecyclerView rvComment;
	private EditText etComment;    //评论的内容框
	private ImageView ivPublish;          //发表评论
	private LinearLayout tvEmptyTip;
	private ImageView ivHead;
	private List<CustomReply> replyList;
	private CustomCommentListAdapter adapter;
	/**
	 * Id of the comment being replied to; empty means a top-level comment. Set by reply() or the
	 * "isReply" extra, sent with publishCustomComment and reset to empty after a successful post.
	 */
	private String rid = "";
	/**
	 * Taken from the "uid" extra and given to the adapter; makeWindow shows the delete action on
	 * every row when it equals the logged-in uid.
	 */
	private String uid = "";

	private int startVisibleItem = 0;  //第一个可见的条目
	/**
	 * Last visible adapter position, refreshed on every onScrolled call.
	 */
	private int endVisibleItem;
	private int disy;    //回复列表总的滑动距离
	/**
	 * Reset to 0 whenever the first visible position changes, so it counts only the dy scrolled
	 * since the current first row became first; a non-negative value is read as pixels of that row
	 * scrolled past the top.
	 */
	private int itemDisy = 0;    //这个条目的滑动距离

	/**
	 * Only the latest popup is kept; onItemClick opens a new one only when this is null or not
	 * showing, and each action button dismisses it.
	 */
	private PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
		bindView();
		initData();
	}

	private void initView()
	{
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rvComment = (RecyclerView) findViewById(R.id.rv_comment);
		etComment = (EditText) findViewById(R.id.et_comment);
		ivHead = (ImageView) findViewById(R.id.iv_head_photo);
		ivPublish = (ImageView) findViewById(R.id.iv_publish);
		tvEmptyTip = (LinearLayout) findViewById(R.id.ll_empty_tip);
	}

	private void bindView()
	{
		tvLeft.setOnClickListener(this);
		ivPublish.setOnClickListener(this);
	}

	private void initData()
	{
		replyList = new ArrayList<>();
		uid = getIntent().getStringExtra("uid");
		adapter = new CustomCommentListAdapter(CustomCommentListActivity.this, replyList, uid);
		adapter.setOnItemClickLitener(new CustomCommentListAdapter.OnItemClickLitener()
		{

			@Override
			public void onItemClick(View view, int position)
			{
				// Taps are ignored while a popup is showing, so only one popup is open at a time.
				if(popupWindow == null || !popupWindow.isShowing())
				{
					// For the first visible row the popup opens only if more than 65dp of the row
					// is still on screen, the same 65dp that makeWindow lifts the popup by.
					// Example at density 2 (65dp = 130px): a 200px row with itemDisy 150 leaves
					// 50px, so no popup.
					if(startVisibleItem == position)
					{
						if(itemDisy >= 0 && (view.getHeight() - itemDisy > Util.dip2px(CustomCommentListActivity.this, 65)))
							makeWindow(view, position);
						if(itemDisy < 0 && (Math.abs(itemDisy) > Util.dip2px(CustomCommentListActivity.this, 65)))
							makeWindow(view, position);
					}
					else if(position == endVisibleItem)
					{
						// With several rows visible: tempHeight is the visible part of the first
						// row and totalHeight sums the rows after it. Their total minus the list
						// height is how much of the last row is cut off at the bottom, and the
						// popup opens only when that is at most 25dp. Example: 150 + 600 - 700 =
						// 50px, which equals 25dp at density 2, so it opens.
						if(endVisibleItem > startVisibleItem)
						{
							int tempHeight = 0;
							if(itemDisy >= 0)
								tempHeight = rvComment.getLayoutManager().findViewByPosition(startVisibleItem).getHeight() - itemDisy;
							else
								tempHeight = Math.abs(itemDisy);
							int totalHeight = 0;
							for(int i = startVisibleItem + 1; i <= endVisibleItem; i++)
								totalHeight += rvComment.getLayoutManager().findViewByPosition(i).getHeight();
							if(totalHeight + tempHeight - rvComment.getHeight() <= Util.dip2px(CustomCommentListActivity.this, 25))
								makeWindow(view, position);
						}
						else
							makeWindow(view, position);
					}
					else
						makeWindow(view, position);
				}
			}

			@Override
			public void onItemLongClick(View view, int position)
			{
			}

		});
		// Started before the layout manager and adapter are attached; the result is added to
		// replyList, which the adapter already references.
		getReplyDetail();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvComment.setLayoutManager(linearLayoutManager);
		rvComment.setAdapter(adapter);
		rvComment.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				// disy is checked before this dy is added, so itemDisy is cleared whenever the
				// running total of scrolling is 0.
				if(CustomCommentListActivity.this.disy == 0)
					CustomCommentListActivity.this.itemDisy = 0;
				if(CustomCommentListActivity.this.startVisibleItem == firstVisibleItem)
					CustomCommentListActivity.this.itemDisy = CustomCommentListActivity.this.itemDisy + dy;
				else
					CustomCommentListActivity.this.itemDisy = 0;
				CustomCommentListActivity.this.startVisibleItem = firstVisibleItem;
				CustomCommentListActivity.this.disy = CustomCommentListActivity.this.disy + dy;
				int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				CustomCommentListActivity.this.endVisibleItem = lastVisibleItem;

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		// Opened in reply mode: avatar, hint, tag and rid come from the "headphoto", "nickname"
		// and "rid" extras, as in reply().
		if(getIntent().getBooleanExtra("isReply", false))
		{
			UrlImageViewHelper.setUrlDrawable(ivHead, getIntent().getStringExtra("headphoto"), R.drawable.default_avatar);
			etComment.setHint("回复" + getIntent().getStringExtra("nickname"));
			etComment.setTag("@" + getIntent().getStringExtra("nickname") + "："); //留着发布的时候用
			rid = getIntent().getStringExtra("rid");
			// The Timer fires once after 500 ms and cancels itself, which ends its thread.
			final Timer timer = new Timer(); //timer用来定时弹出输入框
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(etComment, 0);
					timer.cancel();
				}

			}, 500);

		}
		else
			UrlImageViewHelper.setUrlDrawable(ivHead, readPreference("headphoto"), R.drawable.default_avatar);

	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.iv_publish:
				// Blank text is rejected before any profile check or request.
				if(StringUtil.isBlank(etComment.getText().toString().trim()))
				{
					showMyToast("评论内容不能为空");
					return;
				}
				// Posting needs all six profile preferences; if any is blank the dialog opens and
				// the post is retried from onActivityResult.
				if(StringUtil.isBlank(readPreference("headphoto"))
						|| StringUtil.isBlank(readPreference("emotion"))
						|| StringUtil.isBlank(readPreference("age"))
						|| StringUtil.isBlank(readPreference("wantgo"))
						|| StringUtil.isBlank(readPreference("name"))
						|| StringUtil.isBlank(readPreference("gender")))
				{
					EditInfoDialog dialog = new EditInfoDialog(CustomCommentListActivity.this, "1", "comment");
					dialog.show();
					return;
				}
				publishComment();
				break;
			case R.id.tv_left:
				finish();
				break;
		}
	}

	/**
	 * @Title: "publishComment"
	 * @Description:"发表回复"
	 */
	private void publishComment()
	{
		new BaseHttpAsyncTask<Void, Void, CustomCommentResult>(this, true)
		{

			@Override
			protected void onCompleteTask(CustomCommentResult result)
			{
				// On success a CustomReply is built locally from the server's comment and the
				// user's own preferences and inserted at the top, so the list is not fetched
				// again.
				if(result.getCode() == 0)
				{
					// Checked before the add, so the empty tip hides only when the first comment
					// arrives.
					if(replyList.size() == 0)
						tvEmptyTip.setVisibility(View.GONE);
					showMyToast("评论发表成功！");
					CustomReply reply = new CustomReply();
					reply.setHeadUrl(readPreference("headphoto"));
					reply.setRid(result.getCustomComment().getRid());
					// Keeps the first 19 characters and replaces the "T", so a value like
					// "yyyy-MM-ddTHH:mm:ss.sss" becomes "yyyy-MM-dd HH:mm:ss".
					String time = result.getCustomComment().getCreated().substring(0, 19).replace("T", " ");
					reply.setCreated(time);
					reply.setContent(result.getCustomComment().getContent());
					reply.setNickname(readPreference("name"));
					reply.setUid(result.getCustomComment().getUid());
					replyList.add(0, reply);
					adapter.notifyDataSetChanged();
					// Leaves reply mode: tag, rid and avatar go back to a top-level comment by the
					// current user.
					etComment.setTag("");
					etComment.setText("");
					etComment.setHint("在这里说点什么吧");
					rid = "";
					UrlImageViewHelper.setUrlDrawable(ivHead, readPreference("headphoto"), R.drawable.default_avatar);
					tvTitle.setText("评论" + replyList.size());
					if(replyList.size() < 1)
						tvTitle.setText("评论");
					// Result code 1 tells the calling activity that a comment was added.
					setResult(1);
				}
				else
				{
					if(StringUtil.isEmpty(result.getMsg()))
						showMyToast("评论发表失败！");
					else
						showMyToast(result.getMsg());
				}
			}

			@Override
			protected CustomCommentResult run(Void... params)
			{
				String param = etComment.getText().toString().trim();
				// In reply mode the "@nickname：" tag is prepended, e.g. tag "@Ann：" and text "hi"
				// send "@Ann：hi".
				if(!StringUtil.isBlank(((String) etComment.getTag())))
					param = etComment.getTag() + etComment.getText().toString().trim();
				// rid is empty for a top-level comment and holds the target comment's id for a
				// reply.
				return HttpRequestUtil.getInstance().publishCustomComment(readPreference("token"), rid, getIntent().getStringExtra("aid"), param);
			}
		}.execute();
	}

	@Override
	public void delete(int position)
	{
		// The row is removed locally only after the server reports success.
		deleteComment(position, replyList.get(position).getRid());
	}

	@Override
	public void copy(int position)
	{
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("评论", replyList.get(position).getContent()));
		showMyToast("复制成功");
	}

	@Override
	public void chat(int position)
	{
		// Checks run in order: network first, then a chat with oneself is refused.
		if(!Util.isNetworkConnected(CustomCommentListActivity.this))
		{
			showMyToast("当前未联网，请检查网络设置");
		}
		else if(replyList.get(position).getUid().equals(readPreference("uid")))
		{
			showMyToast("不能和自己聊天！");
		}
		else
		{
			Intent chatIntent = new Intent(CustomCommentListActivity.this, ChatsActivity.class);
			chatIntent.putExtra("chatType", 1);
			// The chat id is the MD5 of the other user's uid, the same value stored as the
			// contact's IM id below.
			chatIntent.putExtra("id", MD5.md5(replyList.get(position).getUid()));
			chatIntent.putExtra("uid", replyList.get(position).getUid());
			chatIntent.putExtra("name", replyList.get(position).getNickname());
			chatIntent.putExtra("headphoto", replyList.get(position).getHeadUrl());
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setImId(MD5.md5(replyList.get(position).getUid()));
			contactInfo.setUid(replyList.get(position).getUid());
			contactInfo.setNickName(replyList.get(position).getNickname());
			contactInfo.setHeadPhoto(replyList.get(position).getHeadUrl());
			// The contact is saved to the IM database before the chat screen opens.
			IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(getApplicationContext());
			imDatabaseHelper.saveContactInfo(contactInfo);
			startActivity(chatIntent);
		}
	}

	@Override
	public void reply(int position)
	{
		UrlImageViewHelper.setUrlDrawable(ivHead, replyList.get(position).getHeadUrl(), R.drawable.default_avatar);
		etComment.setHint("回复" + replyList.get(position).getNickname());
		etComment.setTag("@" + replyList.get(position).getNickname() + "："); //留着发布的时候用
		rid = replyList.get(position).getRid();
		// Same delayed keyboard as in initData, but after 300 ms.
		final Timer timer = new Timer(); //timer用来定时弹出输入框
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etComment, 0);
				timer.cancel();
			}

		}, 300);
	}

	/**
	 * @Title: "getReplyDetail"
	 * @Description:"获取回复列表"
	 */
	private void getReplyDetail()
	{
		new BaseHttpAsyncTask<Void, Void, CustomReplyListResult>(this, true)
		{

			@Override
			protected void onCompleteTask(CustomReplyListResult result)
			{
				// Code 0 with a null list leaves replyList empty and the empty tip visible.
				if(result.getCode() == 0)
				{
					if(result.getComment() == null)
					{
						tvTitle.setText("评论");
					}
					else
					{
						// Appends to whatever replyList holds; this task runs only from initData,
						// so the list starts empty.
						replyList.addAll(result.getComment());
						tvTitle.setText("评论" + replyList.size());
						if(replyList.size() < 1)
							tvTitle.setText("评论");
						if(replyList.size() > 0)
							tvEmptyTip.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// A failure without a message only shows a toast; a failure with a server
					// message shows it and closes the screen.
					if(StringUtil.isEmpty(result.getMsg()))
						showMyToast("获取评论列表失败");
					else
					{
						showMyToast(result.getMsg());
						finish();
					}
				}
			}

			@Override
			protected CustomReplyListResult run(Void... params)
			{
				// Only this one request is made, so the list holds exactly what this call returns.
				return HttpRequestUtil.getInstance().getCustomComment(readPreference("token"), getIntent().getStringExtra("aid"), "1", "100");
			}
		}.execute();
	}

	/**
	 * @Title: "deleteComment"
	 * @Description:"删除评论"
	 * @param position 评论的位置
	 * @param rid      评论的RID
	 */
	private void deleteComment(final int position, final String rid)
	{
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true)
		{

			@Override
			protected void onCompleteTask(BaseResult baseResult)
			{
				if(baseResult.getCode() == 0)
				{
					// Removes by the position captured when the popup opened.
					replyList.remove(position);
					if(replyList.size() < 1)
						tvEmptyTip.setVisibility(View.VISIBLE);
					tvTitle.setText("评论" + replyList.size());
					if(replyList.size() < 1)
						tvTitle.setText("评论");
					adapter.notifyDataSetChanged();
				}
				else
				{
					if(StringUtil.isBlank(baseResult.getMsg()))
						showMyToast("删除评论失败");
					else
						showMyToast(baseResult.getMsg());
				}
			}

			@Override
			protected BaseResult run(Void... params)
			{
				return HttpRequestUtil.getInstance().deleteCustomComment(readPreference("token"), rid);
			}
		}.execute();
	}

	private void makeWindow(View parent, final int position)
	{
		View popView = LayoutInflater.from(CustomCommentListActivity.this).inflate(R.layout.pop_reply,
				null);
		TextView tvDelete = (TextView) popView.findViewById(R.id.tv_delete);
		TextView tvCopy = (TextView) popView.findViewById(R.id.tv_copy);
		TextView tvChat = (TextView) popView.findViewById(R.id.tv_chat);
		TextView tvReply = (TextView) popView.findViewById(R.id.tv_reply);
		tvDelete.setTag(parent.getTag());
		tvReply.setTag(parent.getTag());
		tvChat.setTag(parent.getTag());
		tvCopy.setTag(parent.getTag());
		// The chat action is hidden until the same six profile preferences as in onClick are
		// filled in.
		if(StringUtil.isBlank(readPreference("headphoto"))
				|| StringUtil.isBlank(readPreference("emotion"))
				|| StringUtil.isBlank(readPreference("age"))
				|| StringUtil.isBlank(readPreference("wantgo"))
				|| StringUtil.isBlank(readPreference("name"))
				|| StringUtil.isBlank(readPreference("gender")))
		{
			tvChat.setVisibility(View.GONE);
		}
		// Delete is shown for the owner given by the "uid" extra on every row and for the author
		// on their own rows; otherwise its visibility is left as the layout sets it.
		if(readPreference("uid").equals(uid) || readPreference("uid").equals(replyList.get(position).getUid()))
			tvDelete.setVisibility(View.VISIBLE);
		tvDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				delete(position);
				popupWindow.dismiss();
			}
		});
		tvCopy.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				copy(position);
				popupWindow.dismiss();
			}
		});
		tvChat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chat(position);
				popupWindow.dismiss();
			}
		});
		tvReply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reply(position);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// With a background drawable set, touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// x offset is screen width minus 200dp (1080px at density 3 gives 480px), pushing the
		// popup right; y offset of -65dp lifts it up over the row.
		popupWindow.showAsDropDown(parent, width - Util.dip2px(CustomCommentListActivity.this, 200),
				(-1) * Util.dip2px(CustomCommentListActivity.this, 65));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 with result code 1 is handled; "finish" "false" means the profile
		// is still incomplete, "true" with type "comment" repeats the post.
		if(requestCode == 1000 && resultCode == 1)
		{
			if("false".equals(data.getStringExtra("finish")))
				showMyToast("你还未完善资料");
			else if("true".equals(data.getStringExtra("finish")))
			{
				String type = data.getStringExtra("type");
				if("comment".equals(type))
					publishComment();
			}
		}
	}

}
