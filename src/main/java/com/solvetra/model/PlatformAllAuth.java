/*
 * Groups four objects read from the User, UserTop, Partner and PartnerTop JSON keys, and any
 * missing key leaves its field null. The Java names partener and partenerTop stand as spelled, and
 * only the annotations set the JSON keys.
 */
package com.solvetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlatformAllAuth {
	@JsonProperty("User")
	private User user;
	@JsonProperty("UserTop")
	private UserTop userTop;
	@JsonProperty("Partner")
	private Partner partener;
	@JsonProperty("PartnerTop")
	private PartnerTop partenerTop;
	public Partner getPartener() {
		return partener;
	}
	public void setPartener(Partner partener) {
		this.partener = partener;
	}
	public PartnerTop getPartenerTop() {
		return partenerTop;
	}
	public void setPartenerTop(PartnerTop partenerTop) {
		this.partenerTop = partenerTop;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public UserTop getUserTop() {
		return userTop;
	}
	public void setUserTop(UserTop userTop) {
		this.userTop = userTop;
	}
}
