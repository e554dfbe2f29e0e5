/*
 * Carries the phone number plus the convTime and ifa strings of a verification-code request as a
 * serializable bean; each field is a plain String, null until its setter runs.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 找回密码短信验证码的请求信息
 */
public class MsgCode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phone;
	private String convTime;
	private String ifa;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getConvTime() {
		return convTime;
	}

	public void setConvTime(String convTime) {
		this.convTime = convTime;
	}

	public String getIfa() {
		return ifa;
	}

	public void setIfa(String ifa) {
		this.ifa = ifa;
	}
}
