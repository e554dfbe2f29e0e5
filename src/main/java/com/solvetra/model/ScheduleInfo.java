/*
 * Serializable bean for one recommended person, holding uid, nickname, headUrl, img and remark
 * Strings plus a delete flag; each value is stored and returned unchanged.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 发布结伴后推荐的人
 */
public class ScheduleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	private String headUrl;
	private String img;
	private String remark;
	/**
	 * A primitive boolean, so it reads false until setDelete(true); the isDelete and setDelete
	 * pair follows bean naming for a property called delete.
	 */
	private boolean delete;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
