/*
 * Response wrapper that adds to BaseResult a list of HotelListInfo entries under the JSON key
 * Items, and the setter stores the given list itself.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.HotelListInfo;

import java.util.List;

public class HotelListResult extends BaseResult
{
	@JsonProperty("Items")
	private List<HotelListInfo> hotelListInfos;

	public List<HotelListInfo> getHotelListInfos()
	{
		return hotelListInfos;
	}

	public void setHotelListInfos(List<HotelListInfo> hotelListInfos)
	{
		this.hotelListInfos = hotelListInfos;
	}
}
