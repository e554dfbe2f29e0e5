package com.solvetra.model;

import java.io.Serializable;

/**
 * 成员（关注、感兴趣、参加）
 */
public class MemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String nickName;
	private String age;
	private String gender;
	private String count;
	private String isSelected;
	private boolean isOnline;
	private boolean isLikeEach;
	private PhotoInfo avatar;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean getIsLikeEach() {
		return isLikeEach;
	}

	public void setIsLikeEach(boolean isLikeEach) {
		this.isLikeEach = isLikeEach;
	}

	public PhotoInfo getAvatar() {
		return avatar;
	}

	public void setAvatar(PhotoInfo avatar) {
		this.avatar = avatar;
	}
}
