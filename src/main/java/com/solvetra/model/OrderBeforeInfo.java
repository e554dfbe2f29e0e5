/*
 * Serializable bean describing a hotel room before an order is placed: hotel and room identifiers
 * and names, the stay's dates and duration, the room limit, a coupon, and a list of per-night
 * RoomPriceInfo entries. All scalar values are Strings that the class only stores and returns.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店下单前的房间信息
 */
public class OrderBeforeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String comId;
	private String resName;
	private String resProId;
	private String resProName;
	private String beginDate;
	private String endDate;
	/**
	 * duration, maxRoom and coupon stay text; nothing here checks duration against beginDate and
	 * endDate or limits a room count by maxRoom.
	 */
	private String duration;
	private String maxRoom;
	private String coupon;
	private String couponId;
	private List<RoomPriceInfo> details;

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResProId() {
		return resProId;
	}

	public void setResProId(String resProId) {
		this.resProId = resProId;
	}

	public String getResProName() {
		return resProName;
	}

	public void setResProName(String resProName) {
		this.resProName = resProName;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMaxRoom() {
		return maxRoom;
	}

	public void setMaxRoom(String maxRoom) {
		this.maxRoom = maxRoom;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public List<RoomPriceInfo> getDetails() {
		return details;
	}

	/**
	 * Stores the given list reference itself, so the caller and this object share one list.
	 */
	public void setDetails(List<RoomPriceInfo> details) {
		this.details = details;
	}
}
