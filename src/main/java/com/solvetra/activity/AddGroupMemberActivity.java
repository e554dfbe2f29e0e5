/*
 * Hosts the invite-member screen for a group. onCreate sets the layout, then calls findView,
 * bindView and initView in that order, because the later two use the views that findView looks up.
 * bindView reads the "gid" intent extra and passes it through the fragment's arguments into the
 * id_content container. Tapping the left title view finishes the activity.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solvetra.R;

public class AddGroupMemberActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView tvTitle, btnleft;
	
	private FragmentManager fragmentManager;
	
	private AddGroupMemberFragment addGroupMemberFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_member);
		
		findView();
		bindView();
		initView();
	}
	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnleft = (TextView) findViewById(R.id.tv_left);
	}
	
	private void bindView() {
		btnleft.setOnClickListener(this);
		// If the caller sent no "gid" extra this is null, and the null is passed on unchanged.
		String group_gid = this.getIntent().getStringExtra("gid");
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// On the single call from onCreate the fragment field is still null, so only the add
		// branch runs; the show-and-refetch branch is taken only when bindView runs again on the
		// same instance.
		if (addGroupMemberFragment != null) {
			transaction.hide(addGroupMemberFragment);
		}
		if (addGroupMemberFragment == null) {
			addGroupMemberFragment = new AddGroupMemberFragment();
			Bundle likeBundle = new Bundle();
			likeBundle.putString("gid", group_gid);
			addGroupMemberFragment.setArguments(likeBundle);
			transaction.add(R.id.id_content, addGroupMemberFragment);
		} else {
			transaction.show(addGroupMemberFragment);
			addGroupMemberFragment.getAddGroupMemberInfos(group_gid);
		}
		// This commits even if the activity state has already been saved, at the cost that the
		// transaction may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	private void initView(){
		tvTitle.setText("邀请妙友");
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
