/*
 * Collects phone, password and code through setters alone; the class has no getters and is not
 * Serializable.
 */
package com.solvetra.model;

/**
 * 登录、找回密码提交的信息
 */
public class RegisterInfo {
	private String phone;
	private String password;
	private String code;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
