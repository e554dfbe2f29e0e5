package com.solvetra.model;

import java.io.Serializable;

/**
 * 优惠券，status为"0"表示可用
 */
public class CouponInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String money;
	private String endTime;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
