/*
 * Shows one topic passed in the intent, lists its comments, and lets the user post a new comment.
 * init reads the topic, binds an ArrayAdapter to commentList and starts getComments. Publishing
 * runs publishComment at once, or, when any of six profile preferences is blank, shows the profile
 * dialog and publishes later from onActivityResult. Both requests run as BaseHttpAsyncTask and
 * change commentList when they complete. onDestroy clears btnLeft, so callbacks that arrive late
 * see that the screen is gone and do nothing.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Topic;
import com.solvetra.model.TogetherReply;
import com.solvetra.result.TogetherCommentResult;
import com.solvetra.result.TogetherReplyListResult;
import com.solvetra.util.StringUtil;
import com.solvetra.view.EditInfoTopicDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情：话题内容和评论，资料完善后可发表评论
 */
public class BBSTopicDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;
	private TextView tvTopicTitle;
	private TextView tvContent;
	private ListView lvComments;
	private EditText etComment;
	private Button btnPublish;

	/**
	 * Read from the "topic" extra in init. It must be present, because init and both requests
	 * dereference it.
	 */
	private Topic topic;
	/** 每行"昵称：内容" */
	private List<String> commentList;
	/**
	 * Backed by commentList itself, so changes to the list appear only after notifyDataSetChanged.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_topic_detail);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled as a destroyed marker: both request callbacks test btnLeft for null and return
		// before touching any view.
		btnLeft = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTopicTitle = (TextView) findViewById(R.id.tv_topic_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		lvComments = (ListView) findViewById(R.id.lv_comments);
		etComment = (EditText) findViewById(R.id.et_comment);
		btnPublish = (Button) findViewById(R.id.btn_publish);
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	private void init() {
		topic = (Topic) getIntent().getSerializableExtra("topic");
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("话题");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTopicTitle.setText(topic.getTitle());
		tvContent.setText(topic.getContent());

		commentList = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, commentList);
		lvComments.setAdapter(adapter);
		// Called last, after the adapter exists, because its completion callback writes into
		// commentList and the adapter.
		getComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_publish:
			// Text made only of whitespace trims to empty and is rejected here, before the profile
			// check runs.
			if (StringUtil.isBlank(etComment.getText().toString().trim())) {
				showMyToast("评论内容不能为空");
				return;
			}
			// 资料不全时先去完善资料，完善后在 onActivityResult 里发表
			if (StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) || StringUtil.isBlank(readPreference("age")) || StringUtil.isBlank(readPreference("wantgo")) || StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))) {
				// The "comment" argument matches the type that onActivityResult requires before it
				// publishes.
				EditInfoTopicDialog dialog = new EditInfoTopicDialog(this, "1", "comment");
				dialog.show();
			} else {
				publishComment();
			}
			break;
		}
	}

	private void getComments() {
		new BaseHttpAsyncTask<Void, Void, TogetherReplyListResult>(this, true) {

			@Override
			protected TogetherReplyListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getSpecialTopicComment(readPreference("token"), topic.getTid(), "1", "100000");
			}

			@Override
			protected void onCompleteTask(TogetherReplyListResult result) {
				if (btnLeft == null) {
					return;
				}
				if (result.getCode() == 0) {
					// Clearing first makes a repeated load replace the rows rather than append to
					// them. Each row is the nickname, a full-width colon, then the content.
					commentList.clear();
					for (TogetherReply reply : result.getComment()) {
						commentList.add(reply.getNickname() + "：" + reply.getContent());
					}
					adapter.notifyDataSetChanged();
				} else {
					// A blank server message falls back to the generic failure toast.
					if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("获取评论失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}
		}.execute();
	}

	private void publishComment() {
		new BaseHttpAsyncTask<Void, Void, TogetherCommentResult>(this, true) {

			@Override
			protected TogetherCommentResult run(Void... params) {
				// The comment text is read inside run, so what is sent is the field's contents at
				// the moment the task runs.
				return HttpRequestUtil.getInstance().publishTopicComment(readPreference("token"), "", topic.getTid(), etComment.getText().toString().trim());
			}

			@Override
			protected void onCompleteTask(TogetherCommentResult result) {
				if (btnLeft == null) {
					return;
				}
				if (result.getCode() == 0) {
					showMyToast("评论发表成功！");
					// 新评论放在最上面
					commentList.add(0, readPreference("name") + "：" + result.getTogetherComment().getContent());
					adapter.notifyDataSetChanged();
					// The field is cleared only on success, so a failed post leaves the text in
					// place for another try. The new row shows the local "name" preference, not a
					// name taken from the result.
					etComment.setText("");
				} else {
					// Falls back to the generic failure toast when the server message is empty.
					if (StringUtil.isEmpty(result.getMsg())) {
						showMyToast("评论发表失败！");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000：完善资料返回，"finish" 表示是否已完善
		if (requestCode == 1000 && resultCode == 1) {
			// A "finish" value other than "false" or "true", or a type other than "comment", does
			// nothing.
			if ("false".equals(data.getStringExtra("finish"))) {
				showMyToast("你还未完善资料");
			} else if ("true".equals(data.getStringExtra("finish")) && "comment".equals(data.getStringExtra("type"))) {
				publishComment();
			}
		}
	}
}
