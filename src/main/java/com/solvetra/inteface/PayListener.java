package com.solvetra.inteface;

/**
 * The payment details arrive as a single string for the implementer to parse.
 */
public interface PayListener {

	/**
	 * 支付
	 * @param paycontent : 支付信息
	 */
	public void pay(String paycontent);
	
}
