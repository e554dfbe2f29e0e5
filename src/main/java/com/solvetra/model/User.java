/*
 * Serializable bean for a user profile: identifiers and token, contact data, personal details,
 * social counts, third-party account ids, profile text fields, an online flag, like relations,
 * join and collect data, a Sponsor, photos and tags. Almost every scalar is a String, counts
 * included, so callers parse them before any arithmetic. The class holds no logic: each getter
 * returns what its setter last stored, and object and list values are kept by reference, not
 * copied.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id and uid are separate fields; neither is filled from the other, so a caller that sets one
	 * leaves the other null.
	 */
	private String id;
	private String uid;
	/**
	 * token is a plain non-transient field, so it is part of the serialized form along with phone
	 * and email.
	 */
	private String token;
	private String phone;
	private String email;
	private String nickname;
	private String name;
	private String age;
	private String gender;
	/**
	 * headPhoto and avatar are independent; setting the avatar PhotoInfo does not update the
	 * headPhoto String, and the reverse holds too.
	 */
	private String headPhoto;
	private PhotoInfo avatar;
	private String job;
	private String status;
	/**
	 * fanscount, followcount and luckymoney are Strings, so a value such as "12" must be parsed
	 * before adding 1.
	 */
	private String fanscount;
	private String followcount;
	private String luckymoney;
	/**
	 * wxunionid, qqopenid and sinauid are stored independently; the class fills none of them and
	 * allows any of them to be null.
	 */
	private String wxunionid;
	private String qqopenid;
	private String sinauid;
	private String about;
	private String constellation;
	private String high;
	private String maritalStatus;
	private String education;
	private String work;
	private String graduated;
	private String city;
	private String wantGo;
	private String beenGo;
	private String film;
	private String music;
	private String book;
	private String food;
	private String hobbies;
	/**
	 * A primitive boolean, so a fresh User reads as offline (false) until setOnline(true).
	 */
	private boolean online;
	/**
	 * liked, likedMe and likeToLike are Strings, not booleans, so callers compare their text.
	 */
	private String liked;
	private String likedMe;
	private String likeToLike;
	/**
	 * joinCount and collectCount are never recomputed from the join and collect objects.
	 */
	private String joinCount;
	private String collectCount;
	/**
	 * join and collect are both Movement references; passing one object to both setters makes them
	 * share state.
	 */
	private Movement join;
	private Movement collect;
	/**
	 * The Sponsor carries its own PhotoInfo avatar and Movement, separate from this user's avatar,
	 * join and collect fields.
	 */
	private Sponsor sponsor;
	private List<PhotoInfo> pics;
	/**
	 * Holds the caller's list of tag strings as given, so duplicates and nulls are kept.
	 */
	private List<String> tags;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public PhotoInfo getAvatar() {
		return avatar;
	}

	public void setAvatar(PhotoInfo avatar) {
		this.avatar = avatar;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFanscount() {
		return fanscount;
	}

	public void setFanscount(String fanscount) {
		this.fanscount = fanscount;
	}

	public String getFollowcount() {
		return followcount;
	}

	public void setFollowcount(String followcount) {
		this.followcount = followcount;
	}

	public String getLuckymoney() {
		return luckymoney;
	}

	public void setLuckymoney(String luckymoney) {
		this.luckymoney = luckymoney;
	}

	public String getWxunionid() {
		return wxunionid;
	}

	public void setWxunionid(String wxunionid) {
		this.wxunionid = wxunionid;
	}

	public String getQqopenid() {
		return qqopenid;
	}

	public void setQqopenid(String qqopenid) {
		this.qqopenid = qqopenid;
	}

	public String getSinauid() {
		return sinauid;
	}

	public void setSinauid(String sinauid) {
		this.sinauid = sinauid;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getGraduated() {
		return graduated;
	}

	public void setGraduated(String graduated) {
		this.graduated = graduated;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWantGo() {
		return wantGo;
	}

	public void setWantGo(String wantGo) {
		this.wantGo = wantGo;
	}

	public String getBeenGo() {
		return beenGo;
	}

	public void setBeenGo(String beenGo) {
		this.beenGo = beenGo;
	}

	public String getFilm() {
		return film;
	}

	public void setFilm(String film) {
		this.film = film;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public String getFood() {
		return food;
	}

	public void setFood(String food) {
		this.food = food;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getLikedMe() {
		return likedMe;
	}

	public void setLikedMe(String likedMe) {
		this.likedMe = likedMe;
	}

	public String getLikeToLike() {
		return likeToLike;
	}

	public void setLikeToLike(String likeToLike) {
		this.likeToLike = likeToLike;
	}

	public String getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(String joinCount) {
		this.joinCount = joinCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public Movement getJoin() {
		return join;
	}

	public void setJoin(Movement join) {
		this.join = join;
	}

	public Movement getCollect() {
		return collect;
	}

	public void setCollect(Movement collect) {
		this.collect = collect;
	}

	public Sponsor getSponsor() {
		return sponsor;
	}

	public void setSponsor(Sponsor sponsor) {
		this.sponsor = sponsor;
	}

	/**
	 * Returns the stored list itself, so adding a PhotoInfo through it changes this user's photos.
	 */
	public List<PhotoInfo> getPics() {
		return pics;
	}

	public void setPics(List<PhotoInfo> pics) {
		this.pics = pics;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * Replaces the tag list reference, so a later change to the caller's list also changes this
	 * user's tags.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
