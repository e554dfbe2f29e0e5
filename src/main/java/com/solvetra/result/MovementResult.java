/*
 * Response wrapper extending BaseResult. Jackson binds items to one MovementDetail, read through
 * getResults even though it is a single object.
 */
package com.solvetra.result;

import com.solvetra.model.MovementDetail;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 活动详情
 */
public class MovementResult extends BaseResult {

	@JsonProperty("items")
	private MovementDetail results;

	public MovementDetail getResults() {
		return results;
	}

	public void setResults(MovementDetail results) {
		this.results = results;
	}
}
