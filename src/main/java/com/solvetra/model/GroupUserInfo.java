package com.solvetra.model;

/**
 * 已邀请进群的用户
 */
public class GroupUserInfo extends PersonInfo {
	private static final long serialVersionUID = 1L;
}
