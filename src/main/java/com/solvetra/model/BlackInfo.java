package com.solvetra.model;

import java.io.Serializable;

/**
 * 好友（分享对象）信息
 */
public class BlackInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	private String headurl;
	private String state;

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
