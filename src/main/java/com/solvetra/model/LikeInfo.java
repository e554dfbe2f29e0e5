package com.solvetra.model;

/**
 * 点赞的人
 */
public class LikeInfo extends PersonInfo {
	private static final long serialVersionUID = 1L;
}
