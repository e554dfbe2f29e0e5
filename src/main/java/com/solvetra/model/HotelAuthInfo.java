package com.solvetra.model;

/**
 * 酒店认证提交的信息
 */
public class HotelAuthInfo {
	private String token;
	private String city;
	private String category;
	private String name;
	private String price;
	private String address;
	private String mobile;
	private String weixin;
	private String explain;
	private String pic;

	public void setToken(String token) {
		this.token = token;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
