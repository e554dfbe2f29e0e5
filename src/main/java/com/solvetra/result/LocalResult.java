/*
 * Destination list reply: Jackson binds the "Items" array to a list of LocalInfo, next to the
 * inherited status code and message.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.LocalInfo;

import java.util.List;

/**
 * 当地（目的地）列表，Items为目的地数组
 */
public class LocalResult extends BaseResult {
	@JsonProperty("Items")
	private List<LocalInfo> localInfos;

	public List<LocalInfo> getLocalInfos() {
		return localInfos;
	}

	public void setLocalInfos(List<LocalInfo> localInfos) {
		this.localInfos = localInfos;
	}
}
