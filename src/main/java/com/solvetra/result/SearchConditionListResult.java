/*
 * Reply listing home-screen search conditions: Jackson binds the "Items" array to a list of
 * SearchCondition, next to the inherited status code and message.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.SearchCondition;

import java.util.List;

/**
 * 首页搜索条件列表，Items为条件数组
 */
public class SearchConditionListResult extends BaseResult {
	@JsonProperty("Items")
	private List<SearchCondition> conditionList;

	public List<SearchCondition> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<SearchCondition> conditionList) {
		this.conditionList = conditionList;
	}
}
