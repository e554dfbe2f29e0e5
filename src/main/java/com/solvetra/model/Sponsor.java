/*
 * Serializable bean linking a userId String to a PhotoInfo avatar and a Movement; the object
 * references are stored as given, not copied, so later changes to them show through.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 活动发起人
 */
public class Sponsor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private PhotoInfo avatar;
	private Movement movement;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public PhotoInfo getAvatar() {
		return avatar;
	}

	public void setAvatar(PhotoInfo avatar) {
		this.avatar = avatar;
	}

	public Movement getMovement() {
		return movement;
	}

	public void setMovement(Movement movement) {
		this.movement = movement;
	}
}
