/*
 * Holds one hotel entry for list display, bound from JSON by Jackson through capitalized keys on
 * the private fields. It shares many keys with HotelDetailInfo (location, contact, price and guide
 * text) but maps ResGPS to a single String instead of a list, and it adds the unannotated isPlace
 * flag. Every value except isPlace is a String or the facilities list, and the accessors store and
 * return values with no checks.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class HotelListInfo implements Serializable {
	
	
	// 资源ID
	@JsonProperty("ResId")
	private String resId;
	
	/**
	 * Facility entries; this is null if ResFacilities is missing from the JSON.
	 */
	@JsonProperty("ResFacilities")
	private List<ResFacilitiesInfo> resFacilities;
	
	@JsonProperty("ComId")
	private String comId;

	/**
	 * This field has no JsonProperty, so Jackson names the property from its accessors rather than
	 * from a capitalized key; as a primitive it is false until setIsPlace is called.
	 */
	private boolean isPlace;

	/**
	 * Returns the flag as last set; a new instance starts with false.
	 */
	public boolean isPlace() {
		return isPlace;
	}
	public void setIsPlace(boolean isPlace) {
		this.isPlace = isPlace;
	}
	
	public List<ResFacilitiesInfo> getResFacilities() {
		return resFacilities;
	}
	public void setResFacilities(List<ResFacilitiesInfo> resFacilities) {
		this.resFacilities = resFacilities;
	}
	public String getComId() {
		return comId;
	}
	public void setComId(String comId) {
		this.comId = comId;
	}
	// 省份ID
	@JsonProperty("ProvId")
	private String provId;


	// 省份名称
	@JsonProperty("ProvName")
	private String provName;

	// 省份拼音简写
	@JsonProperty("ProvPyName")
	private String provPyName;

	// 城市ID
	@JsonProperty("CityId")
	private String cityId;

	// 城市名称
	@JsonProperty("CityName")
	private String cityName;
	// 城市拼音简写
	@JsonProperty("CityNamePyName")
	private String cityNamePyName;
	// 区域ID
	@JsonProperty("SectionId")
	private String sectionId;
	// 区域名称
	@JsonProperty("SectionName")
	private String sectionName;
	/**
	 * IsInter, like every flag in this class except isPlace, is a String, so compare its text
	 * rather than treating it as a boolean.
	 */
	public String getIsInter() {
		return isInter;
	}

	public void setIsInter(String isInter) {
		this.isInter = isInter;
	}
	/**
	 * Declared after its accessors; field order does not affect how the key binds.
	 */
	@JsonProperty("IsInter")
	private String isInter;

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getProvId() {
		return provId;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getProvPyName() {
		return provPyName;
	}

	public void setProvPyName(String provPyName) {
		this.provPyName = provPyName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNamePyName() {
		return cityNamePyName;
	}

	public void setCityNamePyName(String cityNamePyName) {
		this.cityNamePyName = cityNamePyName;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	// 资源名称
	@JsonProperty("ResName")
	private String resName;
	// 邮编 PostCode String
	@JsonProperty("PostCode")
	private String postCode;
	// 详细地址 Address String
	@JsonProperty("Address")
	private String address;
	// 资源电话
	@JsonProperty("ResPhone")
	private String resPhone;
	// 资源类型 ResType String
	@JsonProperty("ResType")
	private String resType;

	/**
	 * Props stays one unparsed string, and decoding it is left to the caller.
	 */
	@JsonProperty("Props")
	private String props;

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	@JsonProperty("ResGrade")
	private String resGrade;
	@JsonProperty("OpenTime")
	private String openTime;
	// 经纬度
	@JsonProperty("ResGPS")
	private String resGPS;

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getResPhone() {
		return resPhone;
	}

	public void setResPhone(String resPhone) {
		this.resPhone = resPhone;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getResGrade() {
		return resGrade;
	}

	public void setResGrade(String resGrade) {
		this.resGrade = resGrade;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	/**
	 * HotelDetailInfo reads ResGPS into a list of HotelGPSInfo, but this class keeps it as a
	 * String, so the JSON shape each class expects under that key is different.
	 */
	public String getResGPS() {
		return resGPS;
	}

	public void setResGPS(String resGPS) {
		this.resGPS = resGPS;
	}

	/**
	 * The data flag, image URL and prices are text; MinPrice and OriginalPrice are not parsed or
	 * compared here.
	 */
	@JsonProperty("ResDataFlag")
	private String resDataFlag;

	// 列表图
	@JsonProperty("DefaultImageUrl")
	private String defaultImageUrl;
	// 最小售价
	@JsonProperty("MinPrice")
	private String minPrice;
	// 原价 String
	@JsonProperty("OriginalPrice")
	private String originalPrice;
	/**
	 * A count held as a String, so an absent key leaves null, not zero.
	 */
	@JsonProperty("YueyouCount")
	private String yueyouCount;

	/**
	 * Id is bound separately from ResId, and nothing here ties the two together.
	 */
	@JsonProperty("Id")
	private String id;

	/**
	 * The annotation comes before the comment line but still applies to the field below.
	 */
	@JsonProperty("TrafficGuid")
	// 交通指南
	private String trafficGuid;

	@JsonProperty("Intro")
	// 简介
	private String intro;

	/**
	 * TravelGuide, Intro and TrafficGuid are free text and may be long; no length limit is
	 * applied.
	 */
	@JsonProperty("TravelGuide")
	private String travelGuide;

	/**
	 * The accessors below read and write fields declared in any order above, and none of them adds
	 * validation or trimming.
	 */
	public String getResDataFlag() {
		return resDataFlag;
	}

	public void setResDataFlag(String resDataFlag) {
		this.resDataFlag = resDataFlag;
	}

	public String getDefaultImageUrl() {
		return defaultImageUrl;
	}

	public void setDefaultImageUrl(String defaultImageUrl) {
		this.defaultImageUrl = defaultImageUrl;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getYueyouCount() {
		return yueyouCount;
	}

	public void setYueyouCount(String yueyouCount) {
		this.yueyouCount = yueyouCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrafficGuid() {
		return trafficGuid;
	}

	public void setTrafficGuid(String trafficGuid) {
		this.trafficGuid = trafficGuid;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTravelGuide() {
		return travelGuide;
	}

	public void setTravelGuide(String travelGuide) {
		this.travelGuide = travelGuide;
	}

}
