/*
 * Response wrapper that adds a list of ActivityCondition to the fields of BaseResult. Jackson
 * reads the list from the items key, and it stays null when that key is absent.
 */
package com.solvetra.result;

import com.solvetra.model.ActivityCondition;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ActivityConditionListResult extends BaseResult{

	@JsonProperty("items")
	private List<ActivityCondition> conditionList;

	public List<ActivityCondition> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<ActivityCondition> conditionList) {
		this.conditionList = conditionList;
	}
}
