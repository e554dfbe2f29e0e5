package com.solvetra.model;

import java.io.Serializable;

/**
 * 活动搜索条件
 */
public class ActivityCondition implements Serializable {
	private static final long serialVersionUID = 1L;


}
