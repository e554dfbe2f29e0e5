/*
 * Topic list reply: Jackson binds the "Items" array to a list of Topic, next to the inherited
 * status fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Topic;

import java.util.List;

/**
 * 活动话题列表，Items为话题数组
 */
public class TopicListResult extends BaseResult {
	@JsonProperty("Items")
	private List<Topic> topics;

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
}
