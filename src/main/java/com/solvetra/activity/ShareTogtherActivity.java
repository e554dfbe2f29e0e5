/*
 * Lets the user pick friends from a fetched list and sends each of them a chat text message that
 * carries the content passed in the intent. The init step starts an asynchronous fetch that fills
 * the friend list and toggles an empty-list tip. The share button loops over the selected friends
 * and calls sendMsg for each one. sendMsg builds the message, saves the recipient as a local
 * contact and sends it. A failed send sets a shared flag, and the button handler reads that flag
 * after the loop to choose between a failure toast, finishing with a success toast, or a prompt to
 * select someone.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.solvetra.R;
import com.solvetra.adapter.ShareFriendsListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.model.BlackInfo;
import com.solvetra.result.BlackResult;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShareTogtherActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft, tvTitle, tvRight;
    private RecyclerView rvFriends;
    private RelativeLayout rlEmptyTip;

    /**
     * Friends shown by the adapter; getLikeList replaces its content when the response arrives.
     */
    private List<BlackInfo> freindsInfo;
    /**
     * The same list instance is handed to the adapter; the share button sends one message to each
     * entry in it.
     */
    private List<BlackInfo> selectedList;
    private ShareFriendsListAdapter adapter;
    /**
     * Set by sendMsg when a send throws, and reset before each round of sharing.
     */
    private boolean sendFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friends);
        findView();
        bindView();
        init();
    }


    private void findView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        rvFriends = (RecyclerView) findViewById(R.id.rv_friends);
        rlEmptyTip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
    }

    private void bindView() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    private void init() {
        tvTitle.setText("妙友");
        tvRight.setText("分享");

        String uid = readPreference("uid");
        freindsInfo = new ArrayList<BlackInfo>();
        // Starts the asynchronous fetch; freindsInfo, the empty tip and the adapter are updated in
        // its completion callback.
        getLikeList(uid);
        if (freindsInfo.size() > 0) {
            rlEmptyTip.setVisibility(View.GONE);
        }
        selectedList = new ArrayList<BlackInfo>();
        adapter = new ShareFriendsListAdapter(ShareTogtherActivity.this, freindsInfo, selectedList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShareTogtherActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFriends.setLayoutManager(linearLayoutManager);
        rvFriends.setAdapter(adapter);
        rvFriends.addItemDecoration(new DividerItemDecoration(ShareTogtherActivity.this, LinearLayoutManager.VERTICAL));

    }

    @Override
    public void onClick(View v) {
        // Without a connection no button acts except tv_left.
        if (v.getId() != R.id.tv_left && !Util.isNetworkConnected(ShareTogtherActivity.this)) {
            showMyToast("当前未联网，请检查网络设置");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Reset so that a failure from an earlier click does not carry over into this
                // round.
                sendFailed = false;
                for (BlackInfo blackInfo : selectedList) {
                    sendMsg(blackInfo.getUid(), blackInfo.getNickname(), blackInfo.getHeadurl());
                }
                // Failure is checked first: one failed send shows the failure toast even if other
                // sends went through.
                if (sendFailed) {
                    showMyToast("分享失败");
                } else if (selectedList != null && selectedList.size() >= 1) {
                    finish();
                    showMyToast("分享成功");
                } else {
                    showMyToast("请选择分享对象");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取好友列表
     */
    public void getLikeList(final String uid) {
        new BaseHttpAsyncTask<Void, Void, BlackResult>(ShareTogtherActivity.this, true) {

            @Override
            protected void onCompleteTask(BlackResult result) {
                if (result.getCode() == 0) {
                    freindsInfo.clear();
                    // A missing or empty list shows the empty tip and leaves freindsInfo cleared.
                    if (result.getBlackInfos() == null || result.getBlackInfos().size() < 1) {
                        rlEmptyTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    rlEmptyTip.setVisibility(View.GONE);
                    freindsInfo.addAll(result.getBlackInfos());
                    adapter.notifyDataSetChanged();
                } else {
                    if (StringUtil.isBlank(result.getMsg())) {
                        showMyToast("获取好友列表失败");
                    } else {
                        showMyToast(result.getMsg());
                    }
                }
            }

            @Override
            protected BlackResult run(Void... params) {
                return HttpRequestUtil.getInstance().getLikeList(readPreference("token"), uid);
            }
        }.execute();
    }

    //给选中的好友发送分享消息
    private void sendMsg(String hx_id, final String name, final String headurl) {
        // The conversation and the receiver are both keyed by the MD5 of the friend's uid, and the
        // same hash is stored as the contact's IM id.
        EMConversation conversation = EMChatManager.getInstance().getConversation(MD5.md5(hx_id));
        // 创建一条文本消息
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 设置消息body
        message.setChatType(EMMessage.ChatType.Chat);
        // The body text comes from the intent extra "herf_customer", so every recipient gets the
        // same text.
        String textContent = getIntent().getStringExtra("herf_customer");
        TextMessageBody txtBody = new TextMessageBody(textContent);
        message.addBody(txtBody);
        // The sender's own uid, name and photo are read from preferences and attached as message
        // attributes.
        message.setAttribute("uid", readPreference("uid"));
        message.setAttribute("nick_name", readPreference("name"));
        message.setAttribute("headphoto", readPreference("headphoto"));
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setImId(MD5.md5(hx_id));
        contactInfo.setUid(hx_id);
        contactInfo.setNickName(name);
        contactInfo.setHeadPhoto(headurl);
        // Stores the recipient's uid, nickname and photo locally under the hashed IM id.
        IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(ShareTogtherActivity.this.getApplicationContext());
        imDatabaseHelper.saveContactInfo(contactInfo);
        // 设置接收人
        message.setReceipt(MD5.md5(hx_id));
        // 把消息加入到此会话对象中
        conversation.addMessage(message);

        try {
            EMChatManager.getInstance().sendMessage(message);

        } catch (EaseMobException e) {
            // A send failure is printed and recorded so onClick does not report the share as successful.
            sendFailed = true;
            e.printStackTrace();
        }
    }

}
