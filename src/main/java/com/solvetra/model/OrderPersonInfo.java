/*
 * Serializable bean holding one guest's name and phone as Strings, each null until set and
 * returned exactly as stored.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 酒店订单入住人
 */
public class OrderPersonInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
