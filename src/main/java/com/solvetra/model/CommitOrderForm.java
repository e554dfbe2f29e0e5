/*
 * Holds the inputs for submitting an order as plain strings. Each field carries the form key given
 * in its @FormProperty annotation, and no value is parsed or checked here. The quantity, the
 * lucky-money value and the purchase flag therefore stay text, and callers must format them before
 * setting.
 */
package com.solvetra.model;

import com.solvetra.annotation.FormProperty;

/**
 * 提交订单输入信息类
 */
public class CommitOrderForm {
    @FormProperty("token")
    private String token;
    @FormProperty("activity_id")
    private String travelId;//旅程编号
    @FormProperty("order_number")
    private String count;//预定数量
    @FormProperty("lucky_money")
    private String luckyoney;
    @FormProperty("phone")
    private String contactTel;//联系人电话
    @FormProperty("buy_phone_status")
    private String buyWay;
    @FormProperty("traveller")
    private String passengers;
    @FormProperty("contacts")
    private String contactName;//联系人姓名
    @FormProperty("email")
    private String contactEmail;//联系人邮箱
    @FormProperty("remark")
    private String remark;//备注
    @FormProperty("order_id")
    private String orderId;//订单编号
    public String getTravelId() {
        return travelId;
    }
    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }
    /**
     * The token accessors are named gettoken and settoken, in lower case, unlike the other
     * getters.
     */
    public String gettoken() {
        return token;
    }
    public void settoken(String token) {
        this.token = token;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getContactTel() {
        return contactTel;
    }
    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }
    public String getBuyWay() {
        return buyWay;
    }
    public void setBuyWay(String buyWay) {
        this.buyWay = buyWay;
    }
    public String getPassengers() {
        return passengers;
    }
    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }
    public String getContactName() {
        return contactName;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public String getContactEmail() {
        return contactEmail;
    }
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getLuckyoney() {
        return luckyoney;
    }
    public void setLuckyoney(String luckyoney) {
        this.luckyoney = luckyoney;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
