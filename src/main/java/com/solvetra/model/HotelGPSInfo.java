package com.solvetra.model;

import java.io.Serializable;

/**
 * 酒店经纬度
 */
public class HotelGPSInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String lat;
	private String lon;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
