/*
 * Holds the status fields that every reply class extends; Jackson reads the JSON keys "Err" and
 * "Msg" into code and msg, and each subclass adds its own "Items" payload beside them.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 服务器返回结果的基类：{"Err":0,"Msg":"...","Items":...}，Err为0表示成功
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("Err")
	private int code;
	@JsonProperty("Msg")
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
