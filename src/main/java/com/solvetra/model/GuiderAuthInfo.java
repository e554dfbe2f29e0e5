package com.solvetra.model;

/**
 * 导游认证提交的信息
 */
public class GuiderAuthInfo {
	private String token;
	private String city;
	private String address;
	private String mobile;
	private String weixin;
	private String explain;
	private String level;
	private String pic;

	public void setToken(String token) {
		this.token = token;
	}

	public void setCity(String city) {
		this.city = city;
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

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
