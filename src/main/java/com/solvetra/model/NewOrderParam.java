/*
 * Collects token, category, yid, channel, city, begin and days for a payment order through setters
 * only; the class declares no getters and is not Serializable.
 */
package com.solvetra.model;

/**
 * 认证、置顶的支付订单参数
 */
public class NewOrderParam {
	private String token;
	private String category;
	private String yid;
	private String channel;
	private String city;
	private String begin;
	/**
	 * A primitive int, so an unset value reads as 0 rather than null.
	 */
	private int days;

	public void setToken(String token) {
		this.token = token;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
