/*
 * Login reply: Jackson binds the "Items" object to a User, read through getLogin.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.User;

/**
 * 登录结果，Items为登录用户的信息
 */
public class LoginResult extends BaseResult {
	@JsonProperty("Items")
	private User login;

	public User getLogin() {
		return login;
	}

	public void setLogin(User login) {
		this.login = login;
	}
}
