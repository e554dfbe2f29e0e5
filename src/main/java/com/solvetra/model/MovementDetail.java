package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情
 */
public class MovementDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String shortTitle;
	private String theme;
	private String from;
	private String to;
	private String city;
	private String tag;
	private String fee;
	private String price;
	private String duration;
	private String status;
	private String startDate;
	private String endDate;
	private String startWeekDate;
	private String joinEndDate;
	private List<PhotoInfo> photos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public List<PhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}
}
