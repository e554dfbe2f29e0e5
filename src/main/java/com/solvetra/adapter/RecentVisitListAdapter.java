/*
 * Reuses ViewAllListAdapter with no changes, passing context and list straight through.
 */
package com.solvetra.adapter;

import android.content.Context;

import com.solvetra.model.MemberInfo;

import java.util.List;

/**
 * 最近来访的人，行同 ViewAllListAdapter 的成员行（不带邀请）。
 */
public class RecentVisitListAdapter extends ViewAllListAdapter {

	public RecentVisitListAdapter(Context context, List<MemberInfo> list) {
		super(context, list);
	}
}
