package com.solvetra.inteface;

/**
 * The position identifies which entry the join request is for.
 */
public interface JoinTogetherListener {

	/**
	 * 申请参加活动
	 * @param gotoTalkPosition : 申请参加的位置
	 */
	public void joinTogther(int gotoTalkPosition);
	
}
