/*
 * Holds one product row as four strings bound by Jackson to the capitalized JSON keys ProId,
 * ResProId, RetailPrice and ResProName through the annotations on its private fields; the getters
 * and setters only store and return values, with no checks.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ComResProInfo implements Serializable {

	@JsonProperty("ProId")
	private String proId;
	@JsonProperty("ResProId")
	private String resProId;	
	/**
	 * Kept as text, so nothing here parses or validates the price; its format is whatever the
	 * source JSON sends.
	 */
	@JsonProperty("RetailPrice")
	private String retailPrice;
	@JsonProperty("ResProName")
	private String resProName;	

	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getResProId() {
		return resProId;
	}
	public void setResProId(String resProId) {
		this.resProId = resProId;
	}
	public String getRetailPrice() {
		return retailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public String getResProName() {
		return resProName;
	}
	public void setResProName(String resProName) {
		this.resProName = resProName;
	}



}
