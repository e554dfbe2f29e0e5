/*
 * Serializable bean carrying one amount as a String, which callers must parse before any
 * arithmetic.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 付费项目
 */
public class PayKind implements Serializable {
	private static final long serialVersionUID = 1L;

	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
