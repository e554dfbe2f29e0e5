/*
 * Reply whose JSON "Items" array Jackson binds to a list of BlackInfo, next to the inherited Err
 * and Msg status fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.BlackInfo;

import java.util.List;

/**
 * 可分享的好友列表，Items为好友数组
 */
public class BlackResult extends BaseResult {
	@JsonProperty("Items")
	private List<BlackInfo> blackInfos;

	public List<BlackInfo> getBlackInfos() {
		return blackInfos;
	}

	public void setBlackInfos(List<BlackInfo> blackInfos) {
		this.blackInfos = blackInfos;
	}
}
