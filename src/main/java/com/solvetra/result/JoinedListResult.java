/*
 * Reply for the people who joined a custom route: Jackson binds the "Items" array to a list of
 * JoinedListInfo, beside the inherited code and message.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.JoinedListInfo;

import java.util.List;

/**
 * 定制线路的参加者列表，Items为参加者数组
 */
public class JoinedListResult extends BaseResult {
	@JsonProperty("Items")
	private List<JoinedListInfo> joinedListInfoList;

	public List<JoinedListInfo> getJoinedListInfoList() {
		return joinedListInfoList;
	}

	public void setJoinedListInfoList(List<JoinedListInfo> joinedListInfoList) {
		this.joinedListInfoList = joinedListInfoList;
	}
}
