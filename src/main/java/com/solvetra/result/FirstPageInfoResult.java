/*
 * Response wrapper extending BaseResult. Jackson binds its items key to a single FirstPageInfo
 * object, not a list.
 */
package com.solvetra.result;

import com.solvetra.model.FirstPageInfo;

import org.codehaus.jackson.annotate.JsonProperty;

public class FirstPageInfoResult extends BaseResult {
	
	@JsonProperty("items")
	private FirstPageInfo info;

	public FirstPageInfo getInfo() {
		return info;
	}

	public void setInfo(FirstPageInfo info) {
		this.info = info;
	}
}
