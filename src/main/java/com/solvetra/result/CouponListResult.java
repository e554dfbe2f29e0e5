/*
 * Coupon list reply: "Items" binds to the list of CouponInfo, and the total arrives under its own
 * key.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.CouponInfo;

import java.util.List;

/**
 * 优惠券列表，Items为优惠券数组，couponCount为优惠券总数
 */
public class CouponListResult extends BaseResult {
	@JsonProperty("Items")
	private List<CouponInfo> couponInfoList;
	/**
	 * With no JsonProperty, Jackson matches this field to the JSON key "couponCount", and the
	 * total is held as a String, not a number.
	 */
	private String couponCount;

	public List<CouponInfo> getCouponInfoList() {
		return couponInfoList;
	}

	public void setCouponInfoList(List<CouponInfo> couponInfoList) {
		this.couponInfoList = couponInfoList;
	}

	public String getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}
}
