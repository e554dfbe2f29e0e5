/*
 * Member list reply: Jackson binds the "Items" array to a list of Member, beside the inherited
 * status fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Member;

import java.util.List;

/**
 * 会员（妙友/粉丝）列表，Items为会员数组
 */
public class MemberListResult extends BaseResult {
	@JsonProperty("Items")
	private List<Member> results;

	public List<Member> getResults() {
		return results;
	}

	public void setResults(List<Member> results) {
		this.results = results;
	}
}
