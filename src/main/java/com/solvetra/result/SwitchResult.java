/*
 * Response wrapper that adds to BaseResult one SmsKey object taken from the JSON key Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.SmsKey;

public class SwitchResult extends BaseResult
{
	@JsonProperty("Items")
	private SmsKey smsKey;

	public SmsKey getSmsKey()
	{
		return smsKey;
	}

	public void setSmsKey(SmsKey smsKey)
	{
		this.smsKey = smsKey;
	}
}
