/*
 * Serializable bean wrapping one facility or service name as a String, stored and returned
 * unchanged and null until set.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 酒店设施
 */
public class ResFacilitiesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String facilityServicesName;

	public String getFacilityServicesName() {
		return facilityServicesName;
	}

	public void setFacilityServicesName(String facilityServicesName) {
		this.facilityServicesName = facilityServicesName;
	}
}
