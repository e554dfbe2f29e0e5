/*
 * Accumulates token, city, category, mobile, weixin, explain and pic Strings through setters only;
 * the class has no getters, is not Serializable, and each field stays null until its setter runs.
 */
package com.solvetra.model;

/**
 * 其他合作伙伴认证提交的信息
 */
public class OtherAuthInfo {
	private String token;
	private String city;
	private String category;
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
