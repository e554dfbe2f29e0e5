/*
 * Companion-trip list reply: Jackson binds the "Items" array to a list of Together, which is held
 * in the field named dateTourInfoList.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Together;

import java.util.List;

/**
 * 结伴列表，Items为结伴数组
 */
public class MyTogetherResult extends BaseResult {
	@JsonProperty("Items")
	private List<Together> dateTourInfoList;

	public List<Together> getDateTourInfoList() {
		return dateTourInfoList;
	}

	public void setDateTourInfoList(List<Together> dateTourInfoList) {
		this.dateTourInfoList = dateTourInfoList;
	}
}
