/*
 * Serializable bean for one travel-companion post: the poster's identity, destination and dates,
 * fee and requirement text, counters, status flags, group data, a meeting place, and lists of
 * photos, people who joined or liked it, and replies. Scalars are Strings, counts such as
 * likeCount and replyCount included, and nothing here keeps them in step with the list sizes.
 * Jackson reads and writes the like flag under the JSON key isLike.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 结伴
 */
public class Together implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private String nickname;
	private String headPhoto;
	private String age;
	private String gender;
	private String desCity;
	private String startDate;
	private String endDate;
	private String publishDate;
	private String fee;
	private String requirement;
	private String comment;
	private String comId;
	private String distance;
	/**
	 * likeCount and replyCount are text and are never recomputed from likeList or replyList;
	 * adding a reply leaves a replyCount of "3" as "3".
	 */
	private String likeCount;
	private String replyCount;
	private String num;
	private String status;
	/**
	 * istop, recommend and isjoin are Strings rather than booleans, so callers compare their text
	 * instead of testing a flag.
	 */
	private String istop;
	private String recommend;
	private String isjoin;
	private String groupId;
	private String groupname;
	/**
	 * Primitive booleans, so both read false until a setter sets them true.
	 */
	private boolean like;
	private boolean isAddGroup;
	/**
	 * The AssemblingPlace object is stored as given and is not copied.
	 */
	private AssemblingPlace assemblingPlace;
	/**
	 * Each list field holds the reference its setter received, or null; getters return that same
	 * list, so edits through them change this object.
	 */
	private List<PhotoInfo> picList;
	private List<PersonInfo> joinList;
	private List<PersonInfo> likeList;
	private List<TogetherReply> replyList;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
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

	public String getDesCity() {
		return desCity;
	}

	public void setDesCity(String desCity) {
		this.desCity = desCity;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIstop() {
		return istop;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	/**
	 * Without this annotation, Jackson would name the getter isLike() as property like while
	 * setIsLike maps to isLike; the annotation makes both use the key isLike.
	 */
	@JsonProperty("isLike")
	public boolean isLike() {
		return like;
	}

	public void setIsLike(boolean like) {
		this.like = like;
	}

	/**
	 * Uses a get prefix on a boolean; bean tools treat getIsAddGroup and setIsAddGroup as the
	 * property isAddGroup.
	 */
	public boolean getIsAddGroup() {
		return isAddGroup;
	}

	public void setIsAddGroup(boolean isAddGroup) {
		this.isAddGroup = isAddGroup;
	}

	public AssemblingPlace getAssemblingPlace() {
		return assemblingPlace;
	}

	public void setAssemblingPlace(AssemblingPlace assemblingPlace) {
		this.assemblingPlace = assemblingPlace;
	}

	public List<PhotoInfo> getPicList() {
		return picList;
	}

	public void setPicList(List<PhotoInfo> picList) {
		this.picList = picList;
	}

	public List<PersonInfo> getJoinList() {
		return joinList;
	}

	/**
	 * Stores the caller's list itself, so joinList and likeList share one list object if a caller
	 * passes the same list to both.
	 */
	public void setJoinList(List<PersonInfo> joinList) {
		this.joinList = joinList;
	}

	public List<PersonInfo> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<PersonInfo> likeList) {
		this.likeList = likeList;
	}

	public List<TogetherReply> getReplyList() {
		return replyList;
	}

	/**
	 * Replaces the whole reply list; nothing here merges new replies with the ones already held.
	 */
	public void setReplyList(List<TogetherReply> replyList) {
		this.replyList = replyList;
	}
}
