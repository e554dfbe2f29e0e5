/*
 * Response wrapper extending BaseResult whose items key Jackson binds to a list of BlackInfo
 * entries, left null when the key is absent.
 */
package com.solvetra.result;

import com.solvetra.model.BlackInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BlackInfoListResult extends BaseResult{
	@JsonProperty("items")
	private List<BlackInfo> blackInfoList;

	public List<BlackInfo> getBlackInfoList() {
		return blackInfoList;
	}

	public void setBlackInfoList(List<BlackInfo> blackInfoList) {
		this.blackInfoList = blackInfoList;
	}
}
