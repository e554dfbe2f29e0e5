/*
 * Shows the community tab: a titled screen with three section rows for activities, meetups and
 * stories, each of which opens the topic list for its own section when tapped.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetra.R;

/**
 * 
 * 社区
 */
public class BBSFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept as a field so findView can look up children without a parameter; onCreateView inflates
	 * it before findView and bindView run, as both need it.
	 */
	private View root;
	private TextView tvTitle;
	private LinearLayout layoutMovementSubject;/* 活动版块 */
	private LinearLayout layoutMeetSubject;/* 见面版块 */
	private LinearLayout layoutStorySubject;/* 故事版块 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_bbs, container, false);

		findView();
		bindView();
		init();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void findView() {
		tvTitle = (TextView) root.findViewById(R.id.tv_title);
		layoutMovementSubject = (LinearLayout) root
				.findViewById(R.id.layout_movement_subjects);
		layoutMeetSubject = (LinearLayout) root
				.findViewById(R.id.layout_meet_subject);
		layoutStorySubject = (LinearLayout) root
				.findViewById(R.id.layout_story_subject);
	}

	private void bindView() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("社区");

		// The fragment itself is the click listener for all three rows, and onClick tells them
		// apart by view id.
		layoutMovementSubject.setOnClickListener(this);
		layoutMeetSubject.setOnClickListener(this);
		layoutStorySubject.setOnClickListener(this);
	}

	private void init() {
	}

	/**
	 * Each section row opens BBSTopicListFragment through the host activity. The section is passed
	 * as the string extra subjectsType: "1" for 活动, "2" for 见面 and "3" for 故事.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		// Any other view id falls through to default and does nothing.
		switch (view.getId()) {
		case R.id.layout_movement_subjects:// 活动版块
			intent = new Intent(this.getActivity(), BBSTopicListFragment.class);
			intent.putExtra("subjectsType", "1");
			this.getActivity().startActivity(intent);
			break;
		case R.id.layout_meet_subject:// 见面版块
			intent = new Intent(this.getActivity(), BBSTopicListFragment.class);
			intent.putExtra("subjectsType", "2");
			this.getActivity().startActivity(intent);
			break;
		case R.id.layout_story_subject:// 故事版块
			intent = new Intent(this.getActivity(), BBSTopicListFragment.class);
			intent.putExtra("subjectsType", "3");
			this.getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
}
