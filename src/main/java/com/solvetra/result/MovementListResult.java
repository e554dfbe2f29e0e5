/*
 * Event list reply: Jackson binds the "Items" array to a list of Movement, beside the inherited
 * status fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Movement;

import java.util.List;

/**
 * 活动（线路）列表，Items为活动数组
 */
public class MovementListResult extends BaseResult {
	@JsonProperty("Items")
	private List<Movement> results;

	public List<Movement> getResults() {
		return results;
	}

	public void setResults(List<Movement> results) {
		this.results = results;
	}
}
