/*
 * Holds one user's authentication record as a plain bean that Jackson maps to and from JSON, with
 * each field bound to a capitalised key such as Category or Mobile. The nested Hotel, Travel,
 * Driver and Other objects carry extra details and stay null when their key is absent. The getters
 * and setters only read and write fields, with no checks or shared state, so they may be called in
 * any order.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserAuth implements Serializable
{
	/**
	 * These name the int codes 0 to 4 for the kind of account, but setCategory does not check
	 * values against them, so any int can be stored.
	 */
	public static final int CATEGORY_USER = 0;
	public static final int CATEGORY_DRIVER = 1;
	public static final int CATEGORY_HOTEL = 2;
	public static final int CATEGORY_GUIDER = 3;
	public static final int CATEGORY_OTHER = 4;

	/**
	 * Holds a raw int code, so compare it with the CATEGORY_ constants above rather than with
	 * literal numbers.
	 */
	@JsonProperty("Category")
	private int category;
	@JsonProperty("Status")
	private int status;
	@JsonProperty("IsPay")
	private boolean isPay;
	@JsonProperty("Mobile")
	private String mobile;
	@JsonProperty("City")
	private String city;
	@JsonProperty("Pic")
	private String pic;
	@JsonProperty("Weixin")
	private String weixin;
	@JsonProperty("Explain")
	private String explain;
	/**
	 * Each nested detail object is null unless its key appears in the JSON or a setter fills it.
	 */
	@JsonProperty("Hotel")
	private HotelInfo hotelInfo;
	@JsonProperty("Travel")
	private TravelInfo travelInfo;
	@JsonProperty("Driver")
	private DriverInfo driverInfo;
	@JsonProperty("Other")
	private OtherInfo otherInfo;

	public int getCategory()
	{
		return category;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public boolean isPay()
	{
		return isPay;
	}

	public void setPay(boolean pay)
	{
		isPay = pay;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getWeixin()
	{
		return weixin;
	}

	public void setWeixin(String weixin)
	{
		this.weixin = weixin;
	}

	public String getExplain()
	{
		return explain;
	}

	public void setExplain(String explain)
	{
		this.explain = explain;
	}

	public HotelInfo getHotelInfo()
	{
		return hotelInfo;
	}

	public void setHotelInfo(HotelInfo hotelInfo)
	{
		this.hotelInfo = hotelInfo;
	}

	public TravelInfo getTravelInfo()
	{
		return travelInfo;
	}

	public void setTravelInfo(TravelInfo travelInfo)
	{
		this.travelInfo = travelInfo;
	}

	public DriverInfo getDriverInfo()
	{
		return driverInfo;
	}

	public void setDriverInfo(DriverInfo driverInfo)
	{
		this.driverInfo = driverInfo;
	}

	public OtherInfo getOtherInfo()
	{
		return otherInfo;
	}

	public void setOtherInfo(OtherInfo otherInfo)
	{
		this.otherInfo = otherInfo;
	}
}
