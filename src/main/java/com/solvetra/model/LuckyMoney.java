package com.solvetra.model;

import java.io.Serializable;

/**
 * 红包余额
 */
public class LuckyMoney implements Serializable {
	private static final long serialVersionUID = 1L;

	private String money;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
