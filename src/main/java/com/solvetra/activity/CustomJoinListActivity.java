/*
 * Shows the sign-up list for the item named by the "aid" intent extra. onCreate finds the views,
 * makes the back button finish the screen, builds an adapter over joinList and starts one request,
 * whose result is appended to joinList before the adapter is told to refresh.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.CustomJoinListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.JoinedListInfo;
import com.solvetra.result.JoinedListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomJoinListActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tvLeft;
	private TextView tvTitle;
	private RecyclerView rvLike;
	private CustomJoinListAdapter adapter;
	/**
	 * Shared with the adapter, so filling it and calling notifyDataSetChanged is enough to show
	 * the rows.
	 */
	private List<JoinedListInfo> joinList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_together_like_list);
		initView();
		bindView();
		initData();
	}

	private void initView()
	{
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rvLike = (RecyclerView) findViewById(R.id.rv_like);
	}

	private void bindView()
	{
		tvLeft.setOnClickListener(this);
	}

	private void initData()
	{
		tvTitle.setText("报名");
		joinList = new ArrayList<JoinedListInfo>();
		adapter = new CustomJoinListAdapter(CustomJoinListActivity.this, joinList);
		// Started before the adapter is attached; results land in the list the adapter already
		// holds.
		getJoinDetail();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvLike.setLayoutManager(linearLayoutManager);
		rvLike.setAdapter(adapter);
	}

	/**
	 * @Title: "getJoinDetail"
	 * @Description:"获取报名列表"
	 */
	private void getJoinDetail()
	{
		new BaseHttpAsyncTask<Void, Void, JoinedListResult>(this, true)
		{
			@Override
			protected void onCompleteTask(JoinedListResult result)
			{
				if(result.getCode() == 0)
				{
					// A null list with code 0 leaves the screen empty and shows no message.
					if(result.getJoinedListInfoList() != null)
					{
						joinList.addAll(result.getJoinedListInfoList());
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// A failure without a message only shows a toast; with a server message it is
					// shown and the screen closes.
					if(StringUtil.isEmpty(result.getMsg()))
						showMyToast("获取喜欢列表失败");
					else
					{
						showMyToast(result.getMsg());
						finish();
					}
				}
			}

			@Override
			protected JoinedListResult run(Void... params)
			{
				// One request with fixed argument "100"; no further pages are fetched.
				return HttpRequestUtil.getInstance().getCustomTourJoinedList(readPreference("token"), getIntent().getStringExtra("aid"), "100");
			}
		}.execute();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.tv_left:
				finish();
				break;
		}
	}

}
