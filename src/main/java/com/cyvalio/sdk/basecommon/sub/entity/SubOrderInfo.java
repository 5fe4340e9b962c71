/*
 * Holds one order's goods id and name, amount, count, callback info and game order id. Each field
 * is read and written through a plain getter and setter pair. Strings that are never set stay
 * null, and the numbers stay zero.
 */
package com.cyvalio.sdk.basecommon.sub.entity;

/**
 * 交给子渠道的订单信息，由游戏的 OrderInfo 逐项复制
 */
public class SubOrderInfo {
    private String goodsID;
    private String goodsName;
    /**
     * The amount is zero until it is set, and the setter accepts any double, negative values
     * included.
     */
    private double amount;
    private int count;
    private String callBackInfo;
    private String cpOrderID;

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }
}
