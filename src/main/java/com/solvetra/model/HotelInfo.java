package com.solvetra.model;

import java.io.Serializable;

/**
 * 酒店认证信息
 */
public class HotelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String category;
	private String addr;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
