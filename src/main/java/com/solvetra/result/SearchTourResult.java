/*
 * Response wrapper that adds to BaseResult one SearchTour object, carried under the JSON key
 * Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.SearchTour;

public class SearchTourResult extends BaseResult
{
	@JsonProperty("Items")
	private SearchTour searchTour;

	public SearchTour getSearchTour()
	{
		return searchTour;
	}

	public void setSearchTour(SearchTour searchTour)
	{
		this.searchTour = searchTour;
	}
}
