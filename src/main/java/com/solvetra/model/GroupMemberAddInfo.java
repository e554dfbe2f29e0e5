package com.solvetra.model;

import java.io.Serializable;

/**
 * 可邀请进群的用户
 */
public class GroupMemberAddInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	private String headurl;
	private String age;
	private String gender;
	private String maritalstatus;
	private String wantgo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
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

	public String getMaritalstatus() {
		return maritalstatus;
	}

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	public String getWantgo() {
		return wantgo;
	}

	public void setWantgo(String wantgo) {
		this.wantgo = wantgo;
	}
}
