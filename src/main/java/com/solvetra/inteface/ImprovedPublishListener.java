/*
 * A single callback that takes no arguments and returns nothing.
 */
package com.solvetra.inteface;

public interface ImprovedPublishListener {

	/**
	 * 完善信息，再发表
	 */
	public void improveandpublish();
	
}
