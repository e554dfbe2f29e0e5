package com.solvetra.model;

import java.io.Serializable;

/**
 * 点赞的人
 */
public class LikeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	private String headurl;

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
}
