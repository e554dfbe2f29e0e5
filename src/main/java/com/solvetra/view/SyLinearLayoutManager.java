package com.solvetra.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在可滚动页面里的竖向列表：列表按内容全部展开，自己不滚动，由外层页面滚动。
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

	public SyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
