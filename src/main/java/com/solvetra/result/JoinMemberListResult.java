/*
 * Reply holding members of an event: Jackson binds the "Items" array to a list of MemberInfo,
 * beside the inherited status fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.MemberInfo;

import java.util.List;

/**
 * 活动的感兴趣/参加成员列表，Items为成员数组
 */
public class JoinMemberListResult extends BaseResult {
	@JsonProperty("Items")
	private List<MemberInfo> memberList;

	public List<MemberInfo> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<MemberInfo> memberList) {
		this.memberList = memberList;
	}
}
