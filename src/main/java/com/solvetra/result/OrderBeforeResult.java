/*
 * Response wrapper that adds to BaseResult one OrderBeforeInfo object bound to the JSON key Items,
 * null when the response lacks that key.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.OrderBeforeInfo;

public class OrderBeforeResult extends BaseResult{
    @JsonProperty("Items")
    private OrderBeforeInfo orderBeforeInfo;

    public OrderBeforeInfo getOrderBeforeInfo() {
        return orderBeforeInfo;
    }

    public void setOrderBeforeInfo(OrderBeforeInfo orderBeforeInfo) {
        this.orderBeforeInfo = orderBeforeInfo;
    }
}
