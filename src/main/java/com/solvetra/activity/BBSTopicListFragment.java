/*
 * Reuses the movement topic list to show the topics of one forum board.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvetra.R;

/**
 * 社区版块的话题列表。BBSFragment 用 Intent 启动它，所以虽名为 Fragment，实为 Activity；
 * 版块由 "subjectsType" 给出，列表与线路话题列表相同，以版块代替线路。
 */
public class BBSTopicListFragment extends MovementTopicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is rewritten before super.onCreate so that the parent reads the board id as
		// its "activity_id".
		getIntent().putExtra("activity_id", getIntent().getStringExtra("subjectsType"));
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("社区话题");
	}
}
