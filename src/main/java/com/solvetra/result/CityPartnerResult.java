/*
 * Response wrapper that adds to BaseResult one CityPartner, read from and written to the JSON key
 * Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.CityPartner;

public class CityPartnerResult extends BaseResult
{
	@JsonProperty("Items")
	private CityPartner partner;

	public CityPartner getPartner()
	{
		return partner;
	}

	public void setPartner(CityPartner partner)
	{
		this.partner = partner;
	}
}
