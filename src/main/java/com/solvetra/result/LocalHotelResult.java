/*
 * Response wrapper that adds to BaseResult one LocalInfo object, carried under the JSON key Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.LocalInfo;

public class LocalHotelResult extends BaseResult
{
	@JsonProperty("Items")
	private LocalInfo localInfo;

	public LocalInfo getLocalInfo()
	{
		return localInfo;
	}

	public void setLocalInfo(LocalInfo localInfo)
	{
		this.localInfo = localInfo;
	}
}
