/*
 * Response wrapper that adds to BaseResult one OrderHotelInfo under the JSON key Items, the same
 * payload type that OrderHotelResult carries.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.OrderHotelInfo;

public class OrderDetailResult extends BaseResult{

    @JsonProperty("Items")
    private OrderHotelInfo orderHotelInfo;

    public OrderHotelInfo getOrderHotelInfo() {
        return orderHotelInfo;
    }

    public void setOrderHotelInfo(OrderHotelInfo orderHotelInfo) {
        this.orderHotelInfo = orderHotelInfo;
    }
}
