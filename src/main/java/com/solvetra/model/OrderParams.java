/*
 * Gathers token, com_id, pro_id, coupon_id, the begin and end dates, number and contacts for a
 * hotel order through setters alone; the field names use underscores, and the class neither
 * declares getters nor implements Serializable.
 */
package com.solvetra.model;

/**
 * 酒店下单参数，contacts为入住人JSON
 */
public class OrderParams {
	private String token;
	private String com_id;
	private String pro_id;
	private String coupon_id;
	private String begin_date;
	private String end_date;
	private String number;
	private String contacts;

	public void setToken(String token) {
		this.token = token;
	}

	public void setCom_id(String com_id) {
		this.com_id = com_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
}
