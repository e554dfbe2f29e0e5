/*
 * Response wrapper that adds to BaseResult one TravelCityCategory object, bound to the JSON key
 * Items and null when that key is absent.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.TravelCityCategory;

public class TravelCityResult extends BaseResult
{
	@JsonProperty("Items")
	private TravelCityCategory travelCityCategory;

	public TravelCityCategory getTravelCityCategory()
	{
		return travelCityCategory;
	}

	public void setTravelCityCategory(TravelCityCategory travelCityCategory)
	{
		this.travelCityCategory = travelCityCategory;
	}
}
