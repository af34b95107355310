/*
 * Holds one brand order as mutable fields with getters and setters: all values are Strings, fee
 * and status text included, plus a list of bought goods. The constructor fills every field with ""
 * or a fresh empty list, so a value read before any setter is never null. The setters store
 * whatever they are given, null included, so that guarantee only lasts until a caller passes null.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

/**
 * One brand order: of the order list, or one brand group of the confirm page.
 */
public class OrderInfoBean {
    private String orderId;        // 订单id
    private String orderSerialNum;        // 订单流水号
    /**
     * The fee is kept as text in the form it was received, so any sum or comparison has to parse
     * it first.
     */
    private String orderFee;        // 订单金额
    private String brandId;        // 品牌id
    private String brandName;        // 品牌名称
    private String orderStatus;        // 订单状态(显示文字)
    private ArrayList<BuyGoodsInfoBean> buyGoodsInfoList;        // 商品信息列表


    /**
     * No field starts as null: Strings start as "", numbers at 0 and lists empty.
     */
    public OrderInfoBean() {
        orderId = "";
        orderSerialNum = "";
        orderFee = "";
        brandId = "";
        brandName = "";
        orderStatus = "";
        // Each bean gets its own list, and the getter returns that list itself, so callers that
        // add goods through it change this bean.
        buyGoodsInfoList = new ArrayList<>();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSerialNum(String orderSerialNum) {
        this.orderSerialNum = orderSerialNum;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ArrayList<BuyGoodsInfoBean> getBuyGoodsInfoList() {
        return buyGoodsInfoList;
    }

    /**
     * Stores the caller's list reference as it is, with no copy, so later changes to that list
     * show up here.
     */
    public void setBuyGoodsInfoList(ArrayList<BuyGoodsInfoBean> buyGoodsInfoList) {
        this.buyGoodsInfoList = buyGoodsInfoList;
    }
}
