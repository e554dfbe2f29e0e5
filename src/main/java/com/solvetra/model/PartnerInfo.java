/*
 * Describes a partner profile as Jackson reads it from JSON, with nested Other, Driver, Travel and
 * Hotel objects beside header fields such as nickname, city, grade, top flag and status. Each
 * private field is bound to a capitalized key, and several Java names differ from their keys, as
 * HeadUrl maps to url and Grade to gradeLevel. Accessors store and return values directly.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PartnerInfo implements Serializable{
	/**
	 * Status codes -1, 0 and 1; an int field absent from the JSON stays 0, the same number as
	 * CODE_STATUS_PENDING.
	 */
	public static final int CODE_STATUS_NO = -1;
	public static final int CODE_STATUS_PENDING = 0;
	public static final int CODE_STATUS_YES = 1;
	
	/**
	 * Each nested object is null when its key is missing, so readers must check it before use.
	 */
	@JsonProperty("Other")
	private OtherInfo otherInfo;
	@JsonProperty("Driver")
	private DriverInfo driverInfo;
	@JsonProperty("Travel")
	private TravelInfo travelInfo;
	@JsonProperty("Hotel")
	private HotelInfo hotelInfo;
	@JsonProperty("HeadUrl")
	private String url;
	@JsonProperty("Nickname")
	private String nikename;
	/**
	 * These are primitive ints: a missing key leaves 0, and by default Jackson also turns a JSON
	 * null into 0 rather than failing.
	 */
	@JsonProperty("Category")
	private int category;
	@JsonProperty("City")
	private String city;
	@JsonProperty("Grade")
	private int gradeLevel;
	@JsonProperty("GradeCount")
	private int gradeCount;
	/**
	 * A missing IsTop leaves false.
	 */
	@JsonProperty("IsTop")
	private boolean isTop;
	@JsonProperty("Pid")
	private String pid;
	@JsonProperty("Status")
	private int status;
	public HotelInfo getHotelInfo() {
		return hotelInfo;
	}
	public void setHotelInfo(HotelInfo hotelInfo) {
		this.hotelInfo = hotelInfo;
	}
	public TravelInfo getTravelInfo() {
		return travelInfo;
	}
	public void setTravelInfo(TravelInfo travelInfo) {
		this.travelInfo = travelInfo;
	}
	public DriverInfo getDriverInfo() {
		return driverInfo;
	}
	public void setDriverInfo(DriverInfo driverInfo) {
		this.driverInfo = driverInfo;
	}
	public OtherInfo getOtherInfo() {
		return otherInfo;
	}
	public void setOtherInfo(OtherInfo otherInfo) {
		this.otherInfo = otherInfo;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	public int getGradeLevel() {
		return gradeLevel;
	}
	public void setGradeLevel(int gradeLevel) {
		this.gradeLevel = gradeLevel;
	}
	public int getGradeCount() {
		return gradeCount;
	}
	public void setGradeCount(int gradeCount) {
		this.gradeCount = gradeCount;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
