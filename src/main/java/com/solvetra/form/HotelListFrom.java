/*
 * Holds the hotel-list query: city, search text, a begin and end date, three filters, sort order,
 * and page and page size. All are strings set through their own setters, and no method in the
 * class reads them back.
 */
package com.solvetra.form;

/**
 * 酒店列表的查询条件
 */
public class HotelListFrom {
	private String city;
	private String search;
	/**
	 * The dates are plain strings, so the caller sets their format.
	 */
	private String begindate;
	private String enddate;
	private String filterlevel;
	private String filterprice;
	private String filterstate;
	private String ordertype;
	/**
	 * Paging values are strings too, for example page "1" with num "20".
	 */
	private String page;
	private String num;

	public void setCity(String city) {
		this.city = city;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setFilterlevel(String filterlevel) {
		this.filterlevel = filterlevel;
	}

	public void setFilterprice(String filterprice) {
		this.filterprice = filterprice;
	}

	public void setFilterstate(String filterstate) {
		this.filterstate = filterstate;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
