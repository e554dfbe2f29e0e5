/*
 * Lists the people attached to a Together record in a vertical RecyclerView. The record and a
 * "flag" arrive as intent extras: the flag picks the title and whether the join list or the like
 * list is shown. It is also passed to the adapter, and the back control just finishes the screen.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.TogetherLikeListAdapter;
import com.solvetra.model.PersonInfo;
import com.solvetra.model.Together;

import java.util.ArrayList;
import java.util.List;

public class TogetherLikeListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvLeft;
	private TextView tvTitle;
	private RecyclerView rvLike;

	private Together together;
	private TogetherLikeListAdapter adapter;
	private String flag;
	private List<PersonInfo> likeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_together_like_list);
		initView();
		bindView();
		initData();
	}

	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rvLike = (RecyclerView) findViewById(R.id.rv_like);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);
	}

	private void initData() {
		together = (Together) getIntent().getSerializableExtra("together");
		flag = getIntent().getStringExtra("flag");
		// Flag "1" titles the screen for joiners. Every other value, including a missing flag,
		// gets the likes title.
		if ("1".equals(flag)) {
			tvTitle.setText("入伙");
		} else {
			tvTitle.setText("喜欢");
		}
		likeList = new ArrayList<PersonInfo>();
		// Flag "1" copies the join list and "2" copies the like list, and a null list is skipped.
		// Any other flag leaves the list empty under the likes title. When the flag is "1" or "2",
		// the "together" extra must be present.
		if ("1".equals(flag) && together.getJoinList() != null) {
			likeList.addAll(together.getJoinList());
		}
		if ("2".equals(flag) && together.getLikeList() != null) {
			likeList.addAll(together.getLikeList());
		}
		// The adapter also gets the flag so it can tell join rows from like rows.
		adapter = new TogetherLikeListAdapter(this, likeList, flag);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvLike.setLayoutManager(linearLayoutManager);
		rvLike.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		}
	}

}
