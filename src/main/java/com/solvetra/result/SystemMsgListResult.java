/*
 * Response wrapper extending BaseResult. Jackson binds items to a list of SystemMessage, and
 * getResult hands back the stored list itself.
 */
package com.solvetra.result;

import com.solvetra.model.SystemMessage;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SystemMsgListResult extends BaseResult {
	@JsonProperty("items")
	private List<SystemMessage> result;

	public List<SystemMessage> getResult() {
		return result;
	}

	public void setResult(List<SystemMessage> result) {
		this.result = result;
	}


}
