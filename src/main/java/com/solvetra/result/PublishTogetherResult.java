/*
 * Reply to publishing a companion trip: "Items" binds to the published Together, and four more
 * fields carry recommendations that arrive in the same JSON object. Only the Together is mapped
 * from "Items"; each other value comes from its own top-level key.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.HotelListInfo;
import com.solvetra.model.ScheduleInfo;
import com.solvetra.model.Together;

import java.util.List;

/**
 * 发布结伴结果，Items为发布的结伴；recommends、recommendRes、recommendCity、recommendResCount为推荐的人和酒店
 */
public class PublishTogetherResult extends BaseResult {
	@JsonProperty("Items")
	private Together together;
	/**
	 * None of these four fields has a JsonProperty, so Jackson binds each to the JSON key spelled
	 * like the field; recommendResCount is held as a String even when the server sends a number.
	 */
	private List<ScheduleInfo> recommends;
	private List<HotelListInfo> recommendRes;
	private String recommendCity;
	private String recommendResCount;

	public Together getTogether() {
		return together;
	}

	public void setTogether(Together together) {
		this.together = together;
	}

	public List<ScheduleInfo> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<ScheduleInfo> recommends) {
		this.recommends = recommends;
	}

	public List<HotelListInfo> getRecommendRes() {
		return recommendRes;
	}

	public void setRecommendRes(List<HotelListInfo> recommendRes) {
		this.recommendRes = recommendRes;
	}

	public String getRecommendCity() {
		return recommendCity;
	}

	public void setRecommendCity(String recommendCity) {
		this.recommendCity = recommendCity;
	}

	public String getRecommendResCount() {
		return recommendResCount;
	}

	public void setRecommendResCount(String recommendResCount) {
		this.recommendResCount = recommendResCount;
	}
}
