/*
 * Jackson-bound model of the first-page payload: one hot photo, plus lists of activities, top
 * topics, topic entries and sponsors, each under a short JSON key. FirstPageInfoResult carries it
 * under items.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class FirstPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("hot")
	private PhotoInfo hot;

	@JsonProperty("activities")
	private List<Movement> activities;

	@JsonProperty("top")
	private List<Topic> top;

	/**
	 * The JSON key topic fills meetDetails, while the key top fills the separate top list, and
	 * both are lists of Topic.
	 */
	@JsonProperty("topic")
	private List<Topic> meetDetails;

	/**
	 * The key dr fills sponsors.
	 */
	@JsonProperty("dr")
	private List<Sponsor> sponsors;



	public PhotoInfo getHot() {
		return hot;
	}

	public void setHot(PhotoInfo hot) {
		this.hot = hot;
	}

	public List<Movement> getActivities() {
		return activities;
	}

	public void setActivities(List<Movement> activities) {
		this.activities = activities;
	}

	public List<Topic> getTop() {
		return top;
	}

	public void setTop(List<Topic> top) {
		this.top = top;
	}

	public List<Topic> getMeetDetails() {
		return meetDetails;
	}

	public void setMeetDetails(List<Topic> meetDetails) {
		this.meetDetails = meetDetails;
	}

	public List<Sponsor> getSponsors() {
		return sponsors;
	}

	public void setSponsors(List<Sponsor> sponsors) {
		this.sponsors = sponsors;
	}
}
