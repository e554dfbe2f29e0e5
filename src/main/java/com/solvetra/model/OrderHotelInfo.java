/*
 * Serializable bean for one placed hotel order: order number and name, hotel and room identifiers,
 * address and image, stay dates, number, amount and status, plus the OrderPersonInfo guests. Every
 * scalar field is a String that is stored and returned without parsing or checks.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店订单
 */
public class OrderHotelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderNo;
	private String orderName;
	private String comId;
	private String resProName;
	private String resAddress;
	private String imageUrl;
	private String beginDate;
	private String endDate;
	/**
	 * number and amount are text; nothing here ties number to the size of the details list.
	 */
	private String number;
	private String amount;
	/**
	 * status is an unchecked String, so any value the setter receives is kept as is.
	 */
	private String status;
	private List<OrderPersonInfo> details;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getResProName() {
		return resProName;
	}

	public void setResProName(String resProName) {
		this.resProName = resProName;
	}

	public String getResAddress() {
		return resAddress;
	}

	public void setResAddress(String resAddress) {
		this.resAddress = resAddress;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the live list, so edits through it alter this order's guest list.
	 */
	public List<OrderPersonInfo> getDetails() {
		return details;
	}

	public void setDetails(List<OrderPersonInfo> details) {
		this.details = details;
	}
}
