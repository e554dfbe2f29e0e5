/*
 * Response wrapper extending BaseResult. Jackson binds items to a list of MovementDay entries, one
 * per element of the JSON array, and leaves it null when items is absent.
 */
package com.solvetra.result;

import com.solvetra.model.MovementDay;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 玩伴旅程类
 */
public class TravelDayResult extends BaseResult {

	@JsonProperty("items")
	private List<MovementDay> movementDayList;

	public List<MovementDay> getMovementDayList() {
		return movementDayList;
	}

	public void setMovementDayList(List<MovementDay> movementDayList) {
		this.movementDayList = movementDayList;
	}

}
