/*
 * Balance reply: Jackson binds the single "Items" object to a LuckyMoney, next to Err and Msg.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.LuckyMoney;

/**
 * 红包余额，Items为余额对象
 */
public class MoneyResult extends BaseResult {
	@JsonProperty("Items")
	private LuckyMoney money;

	public LuckyMoney getMoney() {
		return money;
	}

	public void setMoney(LuckyMoney money) {
		this.money = money;
	}
}
