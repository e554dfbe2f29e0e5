/*
 * Response wrapper that adds to BaseResult a list of CouponType entries carried under the JSON key
 * Items, kept in received order.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.CouponType;

import java.util.List;

public class CouponTypeResult extends BaseResult
{
	@JsonProperty("Items")
	private List<CouponType> couponTypes;

	public List<CouponType> getCouponTypes()
	{
		return couponTypes;
	}

	public void setCouponTypes(List<CouponType> couponTypes)
	{
		this.couponTypes = couponTypes;
	}
}
