/*
 * Order submission reply: Jackson binds the "Items" object to an Order, next to Err and Msg.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Order;

/**
 * 提交订单结果，Items为订单（含订单编号）
 */
public class OrderCommitResult extends BaseResult {
	@JsonProperty("Items")
	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
