/*
 * Carries the full record of one hotel resource as Jackson reads it from JSON, with each private
 * field bound to a capitalized key by its annotation, so the way fields and accessors are
 * interleaved has no effect on binding. Place data (province, city, section), contact and pricing
 * text, long guide texts, and nested lists of facilities, GPS points, images, products and Yueyou
 * entries all sit side by side. Every value is a String, a list or a nested object, and the class
 * does no conversion, even for counts and prices. Accessors read and write the fields directly
 * with no validation, so a key absent from the JSON leaves its field null.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class HotelDetailInfo implements Serializable {
	//  资源ID
	@JsonProperty("ResId")
	private String resId;
	
	@JsonProperty("ComId")
	private String comId;
	//	 省份ID	
	@JsonProperty("ProvId")
	private String provId;
	
	/**
	 * Facility entries for the resource; this is null when the JSON has no ResFacilities key, so
	 * readers should check it before iterating.
	 */
	@JsonProperty("ResFacilities")
	private List<ResFacilitiesInfo> resFacilities;
	
	
	
	/**
	 * Returns the same list instance that Jackson or a caller stored, so changes made to it show
	 * through this object.
	 */
	public List<ResFacilitiesInfo> getResFacilities() {
		return resFacilities;
	}
	public void setResFacilities(List<ResFacilitiesInfo> resFacilities) {
		this.resFacilities = resFacilities;
	}
	//	省份名称	
	@JsonProperty("ProvName")
	private String provName;
	//	省份拼音简写	
	@JsonProperty("ProvPyName")
	private String provPyName;
	//城市ID
	@JsonProperty("CityId")
	private String cityId;
	//	城市名称
	@JsonProperty("CityName")
	private String cityName;

	public String getComId() {
		return comId;
	}
	public void setComId(String comId) {
		this.comId = comId;
	}
	//城市拼音简写
	@JsonProperty("CityNamePyName")
	private String cityNamePyName;
	//区域ID	
	@JsonProperty("SectionId")
	private String sectionId;
	
	
	/**
	 * Sales arrives as text, so any numeric use must parse it and handle null first.
	 */
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	//区域名称	
	@JsonProperty("SectionName")
	private String sectionName;
	//是否是国际 IsInter String
	@JsonProperty("IsInter")
	private String isInter;
	
	/**
	 * IsCom, like IsInter and IsYueyou, is a flag carried as a String: its values are whatever
	 * text the JSON holds, so compare them as strings, not as booleans.
	 */
	@JsonProperty("IsCom")
	private String isCom;
	/**
	 * RecommendCity and RecommendCount (whose field is declared below its accessors) are both
	 * plain strings, and nothing here enforces any link between them.
	 */
	@JsonProperty("RecommendCity")
	private String recommendCity;
	
	public String getRecommendCount() {
		return recommendCount;
	}
	public void setRecommendCount(String recommendCount) {
		this.recommendCount = recommendCount;
	}
	public String getRecommendCity() {
		return recommendCity;
	}
	public void setRecommendCity(String recommendCity) {
		this.recommendCity = recommendCity;
	}
	@JsonProperty("RecommendCount")
	private String recommendCount;	
	public String getIsCom() {
		return isCom;
	}
	public void setIsCom(String isCom) {
		this.isCom = isCom;
	}
//	资源名称	
	@JsonProperty("ResName")
	private String resName;
//	邮编 PostCode String	
	@JsonProperty("PostCode")
	private String postCode;
//	详细地址 Address String
	@JsonProperty("Address")
	private String address;
//	资源电话	
	@JsonProperty("ResPhone")
	private String resPhone;
//	资源类型 ResType String
	@JsonProperty("ResType")
	private String resType;

	/**
	 * Grade, opening time and the data flag are free text, and nothing here restricts their
	 * values.
	 */
	@JsonProperty("ResGrade")
	private String resGrade;
	@JsonProperty("OpenTime")
	private String openTime;
	@JsonProperty("ResDataFlag")
	private String resDataFlag;
	
	@JsonProperty("Sales")
	private String sales;
	
	@JsonProperty("YueyouCount")
	private String yueyouCount;
//	列表图
	@JsonProperty("DefaultImageUrl")
	private String defaultImageUrl;
//最小售价
	@JsonProperty("MinPrice")
	private String minPrice;
//	原价	String
	@JsonProperty("OriginalPrice")
	private String originalPrice;
	/**
	 * Id is bound independently of ResId, and nothing here ties the two together.
	 */
	@JsonProperty("Id")
	private String id;
	// 交通指南
	@JsonProperty("TrafficGuid")
	private String trafficGuid;
//  酒店介绍
	@JsonProperty("Intro")
	private String intro;
//	游览指南
	@JsonProperty("TravelGuide")
	private String travelGuide;
	/**
	 * Props stays one unparsed string, and any structure inside it is left to the caller to
	 * decode.
	 */
	@JsonProperty("Props")
	private String props;
	
//	经纬度
	@JsonProperty("ResGPS")
	private List<HotelGPSInfo> resGPS;
	
	/**
	 * Jackson fills the image, product and GPS lists element by element; each list stays null if
	 * its key is absent and is empty if the JSON holds an empty array.
	 */
	@JsonProperty("ImageList")
	private List<HotelImageInfo> imageList;
	
	@JsonProperty("ProList")
	private List<HotelProListInfo> proList;
	
	/**
	 * The Java field name togethers differs from its JSON key YueyouList, so code and JSON each
	 * refer to it by their own name.
	 */
	@JsonProperty("YueyouList")
	private List<Together> togethers;
	
	/**
	 * Yueyou binds to a single Together object alongside the YueyouList array above; both can be
	 * present, and nothing here keeps them consistent.
	 */
	@JsonProperty("Yueyou")
	private Together together;
	
	/**
	 * IsYueyou and Yid are strings, and this class never derives IsYueyou from whether Yueyou or
	 * YueyouList is set.
	 */
	@JsonProperty("IsYueyou")
	private String isYueyou;
	@JsonProperty("Yid")
	private String yid;
	
	public String getIsYueyou() {
		return isYueyou;
	}
	public void setIsYueyou(String isYueyou) {
		this.isYueyou = isYueyou;
	}
	public String getYid() {
		return yid;
	}
	public void setYid(String yid) {
		this.yid = yid;
	}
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
	public String getIsInter() {
		return isInter;
	}
	public void setIsInter(String isInter) {
		this.isInter = isInter;
	}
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
	public String getProps() {
		return props;
	}
	public void setProps(String props) {
		this.props = props;
	}
	/**
	 * Returns the list as stored; the setter below keeps the caller's reference rather than
	 * copying it.
	 */
	public List<HotelGPSInfo> getResGPS() {
		return resGPS;
	}
	public void setResGPS(List<HotelGPSInfo> resGPS) {
		this.resGPS = resGPS;
	}
	public List<HotelImageInfo> getImageList() {
		return imageList;
	}
	public void setImageList(List<HotelImageInfo> imageList) {
		this.imageList = imageList;
	}
	public List<HotelProListInfo> getProList() {
		return proList;
	}
	public void setProList(List<HotelProListInfo> proList) {
		this.proList = proList;
	}
	public List<Together> getTogethers() {
		return togethers;
	}
	public void setTogethers(List<Together> togethers) {
		this.togethers = togethers;
	}
	/**
	 * The names getTogether and getTogethers follow the Java fields, not the Yueyou keys; the
	 * field annotations alone decide the JSON names.
	 */
	public Together getTogether() {
		return together;
	}
	public void setTogether(Together together) {
		this.together = together;
	}
}
