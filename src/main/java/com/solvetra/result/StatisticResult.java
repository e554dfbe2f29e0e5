/*
 * Statistics reply: Jackson binds the single "Items" object to a Statistic, beside the inherited
 * Err and Msg fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Statistic;

/**
 * 用户统计（红包、关注、粉丝数），Items为统计信息
 */
public class StatisticResult extends BaseResult {
	@JsonProperty("Items")
	private Statistic statistic;

	public Statistic getStatistic() {
		return statistic;
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}
}
