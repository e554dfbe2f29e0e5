/*
 * Certification reply: Jackson binds the single "Items" object to a PartnerInfo, beside the
 * inherited code and message fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.PartnerInfo;

/**
 * 合作伙伴认证信息，Items为认证信息
 */
public class ParterInfoResult extends BaseResult {
	@JsonProperty("Items")
	private PartnerInfo partnerInfo;

	public PartnerInfo getPartnerInfo() {
		return partnerInfo;
	}

	public void setPartnerInfo(PartnerInfo partnerInfo) {
		this.partnerInfo = partnerInfo;
	}
}
