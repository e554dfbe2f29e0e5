/*
 * Reply to adding or editing a passenger; Jackson binds "Items" to the id as a string.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 新增/修改出行人，Items为出行人编号
 */
public class EditPassengerResult extends BaseResult {
	@JsonProperty("Items")
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
