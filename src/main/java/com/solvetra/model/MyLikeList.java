/*
 * Jackson-bound like-list payload with two counts kept as strings and the member list read from
 * the key list. LikeMemberListResult carries it under items.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MyLikeList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * liked_count goes to fansCount and like_count to likeCount, and the two keys differ by one
	 * letter, so keep this pairing when editing.
	 */
	@JsonProperty("liked_count")
	private String fansCount;
	
	@JsonProperty("like_count")
	private String likeCount;
	
	@JsonProperty("list")
	private List<MemberInfo> memberList;

	public List<MemberInfo> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<MemberInfo> memberList) {
		this.memberList = memberList;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
}
