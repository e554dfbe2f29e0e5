/*
 * Registration reply: Jackson binds the "Items" object to a User, next to Err and Msg.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.User;

/**
 * 注册结果，Items为注册的用户（手机号、token）
 */
public class RegisterResult extends BaseResult {
	@JsonProperty("Items")
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
