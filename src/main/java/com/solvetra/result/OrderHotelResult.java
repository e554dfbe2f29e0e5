/*
 * Response wrapper that adds to BaseResult one OrderHotelInfo, held in orderInfo and read from the
 * JSON key Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.OrderHotelInfo;

public class OrderHotelResult extends BaseResult{
    @JsonProperty("Items")
    private OrderHotelInfo orderInfo;

    public OrderHotelInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderHotelInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
