/*
 * Serializable bean for one reply on a companion post: the rid and yrid identifiers, the author's
 * uid, nickname and headUrl, the content and its created time. All are Strings stored and returned
 * unchanged.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 结伴的评论
 */
public class TogetherReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rid;
	private String yrid;
	private String uid;
	private String nickname;
	private String headUrl;
	private String content;
	/**
	 * created is a String, so sorting replies by it compares text, not times.
	 */
	private String created;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getYrid() {
		return yrid;
	}

	public void setYrid(String yrid) {
		this.yrid = yrid;
	}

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
