/*
 * Describes one activity order as a serializable bean: order and travel identifiers, route and
 * dates, price and contact data, plus the Passenger entries on the order. Every scalar field is a
 * String, including price, count and amount, so callers parse them before doing arithmetic, and no
 * getter checks or converts the text. The class computes nothing; each getter returns exactly what
 * the matching setter last stored, or null.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动订单
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String travelId;
	private String travelName;
	private String theme;
	private String from;
	private String to;
	private String originCity;
	private String tag;
	private String areaTag;
	/**
	 * startDate, endDate, startWeekDate and joinEndDate are independent strings; setting one never
	 * updates the others, so callers must keep them consistent.
	 */
	private String startDate;
	private String endDate;
	private String startWeekDate;
	private String joinEndDate;
	private String duration;
	private String feeInfo;
	/**
	 * price, count and amount are stored separately and nothing checks that amount equals price
	 * times count; for example, price "100" with count "2" does not fill amount with "200".
	 */
	private String price;
	private String count;
	private String amount;
	private String luckyoney;
	private String contactName;
	private String contactTel;
	private String remark;
	/**
	 * Holds whatever list the setter was given, or null when it was never set.
	 */
	private List<Passenger> passengerList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getOriginCity() {
		return originCity;
	}

	public void setOriginCity(String originCity) {
		this.originCity = originCity;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAreaTag() {
		return areaTag;
	}

	public void setAreaTag(String areaTag) {
		this.areaTag = areaTag;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartWeekDate() {
		return startWeekDate;
	}

	public void setStartWeekDate(String startWeekDate) {
		this.startWeekDate = startWeekDate;
	}

	public String getJoinEndDate() {
		return joinEndDate;
	}

	public void setJoinEndDate(String joinEndDate) {
		this.joinEndDate = joinEndDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(String feeInfo) {
		this.feeInfo = feeInfo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLuckyoney() {
		return luckyoney;
	}

	public void setLuckyoney(String luckyoney) {
		this.luckyoney = luckyoney;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the stored list itself, so adding or removing passengers through it changes this
	 * order's state.
	 */
	public List<Passenger> getPassengerList() {
		return passengerList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * in this order.
	 */
	public void setPassengerList(List<Passenger> passengerList) {
		this.passengerList = passengerList;
	}
}
