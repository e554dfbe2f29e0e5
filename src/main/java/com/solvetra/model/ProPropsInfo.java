/*
 * Holds room attributes bound from capitalized JSON keys: area, bed size and type, bathroom,
 * broadband, extra bed and its price, a price mark and a remark. Every value is a String, so units
 * and formats are whatever the JSON sends.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ProPropsInfo implements Serializable{

	@JsonProperty("Remark")
	private String remark;
	@JsonProperty("Area")
	private String area;
	@JsonProperty("BedWidth")
	private String bedWidth;
	@JsonProperty("Bathroom")
	private String bathroom;
	/**
	 * PriceMark and ExtraBedPrice are text, and nothing here parses them into numbers or checks
	 * one against the other.
	 */
	@JsonProperty("PriceMark")
	private String priceMark;
	/**
	 * ExtraBed is a string, not a boolean, so its meaning depends on the text the JSON carries.
	 */
	@JsonProperty("ExtraBed")
	private String extraBed;
	@JsonProperty("BedType")
	private String bedType;
	@JsonProperty("ExtraBedPrice")
	private String extraBedPrice;
	@JsonProperty("Broadband")
	private String broadband;
	
	/**
	 * The accessors run in alphabetical order rather than field order, and none of them validates
	 * or trims.
	 */
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBathroom() {
		return bathroom;
	}
	public void setBathroom(String bathroom) {
		this.bathroom = bathroom;
	}
	public String getBedType() {
		return bedType;
	}
	public void setBedType(String bedType) {
		this.bedType = bedType;
	}
	public String getBedWidth() {
		return bedWidth;
	}
	public void setBedWidth(String bedWidth) {
		this.bedWidth = bedWidth;
	}
	public String getBroadband() {
		return broadband;
	}
	public void setBroadband(String broadband) {
		this.broadband = broadband;
	}
	public String getExtraBed() {
		return extraBed;
	}
	public void setExtraBed(String extraBed) {
		this.extraBed = extraBed;
	}
	public String getExtraBedPrice() {
		return extraBedPrice;
	}
	public void setExtraBedPrice(String extraBedPrice) {
		this.extraBedPrice = extraBedPrice;
	}
	public String getPriceMark() {
		return priceMark;
	}
	public void setPriceMark(String priceMark) {
		this.priceMark = priceMark;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
