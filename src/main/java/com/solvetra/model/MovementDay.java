package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动的一天行程
 */
public class MovementDay implements Serializable {
	private static final long serialVersionUID = 1L;

	private String day;
	private String title;
	private List<MovementDayDetail> dayDetialList;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MovementDayDetail> getDayDetialList() {
		return dayDetialList;
	}

	public void setDayDetialList(List<MovementDayDetail> dayDetialList) {
		this.dayDetialList = dayDetialList;
	}
}
