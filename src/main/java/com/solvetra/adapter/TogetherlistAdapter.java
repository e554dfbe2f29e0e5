/*
 * Adds nothing to MyTogetherlistAdapter. It exists under its own name for the general list.
 */
package com.solvetra.adapter;

import android.support.v4.app.FragmentActivity;

import com.solvetra.model.Together;

import java.util.List;

/**
 * 约游列表（如 #标签# 搜索结果），行与操作同 MyTogetherlistAdapter。
 */
public class TogetherlistAdapter extends MyTogetherlistAdapter {

	/**
	 * Both flags are passed on unchanged to decide which actions the parent shows.
	 */
	public TogetherlistAdapter(FragmentActivity fActivity, List<Together> list, boolean isMine, boolean isOwner) {
		super(fActivity, list, isMine, isOwner);
	}
}
