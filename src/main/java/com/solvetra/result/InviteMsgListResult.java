/*
 * Response wrapper extending BaseResult. Jackson binds items to a list of InviteMessage, read
 * through getMessage despite the singular name.
 */
package com.solvetra.result;

import com.solvetra.model.InviteMessage;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class InviteMsgListResult extends BaseResult {

	@JsonProperty("items")
	private List<InviteMessage> message;

	public List<InviteMessage> getMessage() {
		return message;
	}

	public void setMessage(List<InviteMessage> message) {
		this.message = message;
	}
}
