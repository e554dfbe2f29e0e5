/*
 * Serializable bean pairing a date with its price, both kept as Strings, so the price must be
 * parsed before any totals are summed.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 房间每晚的价格
 */
public class RoomPriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String price;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
