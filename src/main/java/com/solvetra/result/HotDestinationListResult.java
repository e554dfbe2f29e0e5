/*
 * Response wrapper that adds to BaseResult a plain list of strings taken from the JSON key Items,
 * with no further model type.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HotDestinationListResult extends BaseResult
{
	@JsonProperty("Items")
	private List<String> hotDestinationList;

	public List<String> getHotDestinationList()
	{
		return hotDestinationList;
	}

	public void setHotDestinationList(List<String> hotDestinationList)
	{
		this.hotDestinationList = hotDestinationList;
	}
}
