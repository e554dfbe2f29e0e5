package com.solvetra.model;

/**
 * 完善个人资料提交的信息
 */
public class ModifyPersonInfo {
	private String token;
	private String nickname;
	private String age;
	private String gender;
	private String marital_status;
	private String want_go;

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMarital_status() {
		return marital_status;
	}

	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}

	public String getWant_go() {
		return want_go;
	}

	public void setWant_go(String want_go) {
		this.want_go = want_go;
	}
}
