package com.solvetra.model;

/**
 * 司机认证提交的信息
 */
public class DriverAuthInfo {
	private String token;
	private String city;
	private String mobile;
	private String weixin;
	private String explain;
	private String seat;
	private String pic;

	public void setToken(String token) {
		this.token = token;
	}

	public void setCity(String city) {
		this.city = city;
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

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
