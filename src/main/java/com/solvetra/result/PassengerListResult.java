/*
 * Passenger list reply: Jackson binds the "Items" array to a list of Passenger, next to the
 * inherited status code and message.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Passenger;

import java.util.List;

/**
 * 出行人列表，Items为出行人数组
 */
public class PassengerListResult extends BaseResult {
	@JsonProperty("Items")
	private List<Passenger> passengerList;

	public List<Passenger> getPassengerList() {
		return passengerList;
	}

	public void setPassengerList(List<Passenger> passengerList) {
		this.passengerList = passengerList;
	}
}
