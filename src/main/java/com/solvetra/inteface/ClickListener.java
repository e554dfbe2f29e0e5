/*
 * Callback for row actions, each identified by list position.
 */
package com.solvetra.inteface;

public interface ClickListener {

	/**
	 * 回复
	 */
	public void reply(int position);

	/**
	 * 复制
	 */
	public void copy(int position);

	/**
	 * 删除
	 *
	 */
	public void delete(int position);
	
	/**
	 * 私聊
	 */
	public void chat(int position);
	
}
