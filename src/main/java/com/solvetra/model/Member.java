package com.solvetra.model;

import java.io.Serializable;

/**
 * 会员（妙友）
 */
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String nickName;
	private String age;
	private String gender;
	private String city;
	private String about_me;
	private String collect;
	private String joinAct;
	private String liked;
	private String isLikeEachOther;
	private boolean online;
	private PhotoInfo photo;
	private PhotoInfo waterPhoto;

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAbout_me() {
		return about_me;
	}

	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getJoinAct() {
		return joinAct;
	}

	public void setJoinAct(String joinAct) {
		this.joinAct = joinAct;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getIsLikeEachOther() {
		return isLikeEachOther;
	}

	public void setIsLikeEachOther(String isLikeEachOther) {
		this.isLikeEachOther = isLikeEachOther;
	}

	public boolean getOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public PhotoInfo getPhoto() {
		return photo;
	}

	public void setPhoto(PhotoInfo photo) {
		this.photo = photo;
	}

	public PhotoInfo getWaterPhoto() {
		return waterPhoto;
	}

	public void setWaterPhoto(PhotoInfo waterPhoto) {
		this.waterPhoto = waterPhoto;
	}
}
