package com.solvetra.model;

/**
 * 参加者
 */
public class JoinedListInfo extends PersonInfo {
	private static final long serialVersionUID = 1L;
}
