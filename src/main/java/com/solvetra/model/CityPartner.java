package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 城市合作伙伴：城市及其合作伙伴列表
 */
public class CityPartner implements Serializable {
	private static final long serialVersionUID = 1L;

	private TravelCity city;
	private List<PartnerInfo> partnerInfoList;

	public TravelCity getCity() {
		return city;
	}

	public void setCity(TravelCity city) {
		this.city = city;
	}

	public List<PartnerInfo> getPartnerInfoList() {
		return partnerInfoList;
	}

	public void setPartnerInfoList(List<PartnerInfo> partnerInfoList) {
		this.partnerInfoList = partnerInfoList;
	}
}
