/*
 * Response wrapper extending BaseResult. Jackson binds items to a list of MineTrip, which stays
 * null until a response containing that key is read.
 */
package com.solvetra.result;

import com.solvetra.model.MineTrip;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MyTripListResult extends BaseResult{
	
	@JsonProperty("items")
	private List<MineTrip> results;

	public List<MineTrip> getResults() {
		return results;
	}

	public void setResults(List<MineTrip> results) {
		this.results = results;
	}
}
