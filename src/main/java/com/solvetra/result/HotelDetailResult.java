/*
 * Response wrapper that adds to BaseResult one HotelDetailInfo object bound to the JSON key Items,
 * which the getter returns as stored.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.HotelDetailInfo;

public class HotelDetailResult  extends BaseResult{
    @JsonProperty("Items")
    private HotelDetailInfo hotelDetailInfo;

    public HotelDetailInfo getHotelDetailInfo() {
        return hotelDetailInfo;
    }

    public void setHotelDetailInfo(HotelDetailInfo hotelDetailInfo) {
        this.hotelDetailInfo = hotelDetailInfo;
    }
}
