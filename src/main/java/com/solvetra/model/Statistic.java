/*
 * Jackson-bound counters, all kept as strings: the like count, the fan count and lucky money.
 */
package com.solvetra.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Statistic implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * liked fills likeCount and liked_me fills fansCount, while MyLikeList binds the same field
	 * names to different keys.
	 */
	@JsonProperty("liked")
	private String likeCount;
	
	@JsonProperty("liked_me")
	private String fansCount;

	@JsonProperty("lucky_money")
	private String luckyMoney;

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getLuckyMoney() {
		return luckyMoney;
	}

	public void setLuckyMoney(String luckyMoney) {
		this.luckyMoney = luckyMoney;
	}
}
