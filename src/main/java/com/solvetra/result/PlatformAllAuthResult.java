/*
 * Response wrapper that adds to BaseResult one PlatformAllAuth object bound to the JSON key Items,
 * which its getter returns as stored.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.PlatformAllAuth;

public class PlatformAllAuthResult extends BaseResult
{
	@JsonProperty("Items")
	private PlatformAllAuth platformAllAuth;

	public PlatformAllAuth getPlatformAllAuth()
	{
		return platformAllAuth;
	}

	public void setPlatformAllAuth(PlatformAllAuth platformAllAuth)
	{
		this.platformAllAuth = platformAllAuth;
	}
}
