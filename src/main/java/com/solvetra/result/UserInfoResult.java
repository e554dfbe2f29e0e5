/*
 * User info reply: Jackson binds the "Items" object to a User, beside Err and Msg.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.User;

/**
 * 用户信息，Items为用户
 */
public class UserInfoResult extends BaseResult {
	@JsonProperty("Items")
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
