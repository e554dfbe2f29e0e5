/*
 * Response wrapper that adds to BaseResult a list of OrderHotelInfo entries under the JSON key
 * Items, the list form of what OrderHotelResult and OrderDetailResult carry.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.OrderHotelInfo;

import java.util.List;

public class OrderListResult extends BaseResult{
    @JsonProperty("Items")
    private List<OrderHotelInfo> orderHotelInfoList;

    public List<OrderHotelInfo> getOrderHotelInfoList() {
        return orderHotelInfoList;
    }

    public void setOrderHotelInfoList(List<OrderHotelInfo> orderHotelInfoList) {
        this.orderHotelInfoList = orderHotelInfoList;
    }
}
