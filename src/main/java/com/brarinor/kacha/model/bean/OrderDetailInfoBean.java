/*
 * Gathers the receiver details, fees, payment and timing text and status of one order page into
 * Strings, plus one int flag and two lists, one of brand orders and one of goods lines. Parsing
 * fills it through plain setters, and screens read it through getters. The two list setters
 * replace the list object itself. After either one runs, a list handed out earlier by its getter
 * is no longer the one that clearData empties.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

/**
 * The parsed confirm-order or order-detail page. One instance is shared by its model and
 * cleared in place before each parse.
 */
public class OrderDetailInfoBean {
    private String receiverId;        // 收货人id
    private String receiverName;        // 收货人姓名
    private String receiverTel;        // 收货人电话
    private String receiverAddr;        // 收货人地址
    /**
     * One entry per brand order; setOrderInfoList swaps in a whole new list rather than adding to
     * this one.
     */
    private ArrayList<OrderInfoBean> orderInfoList;        // 品牌订单列表
    private String alipayId;        // 支付宝交易号
    private String alipayFinishTime;        // 支付完成时间
    private String autoConfirmOrderTime;        // 自动确认收货时间
    /**
     * All four fee fields are Strings exactly as received, such as "99.00"; summing or comparing
     * them needs parsing, and "" makes Double.parseDouble throw.
     */
    private String orderFee;        // 订单金额
    private String goodsAllFee;        // 商品总价
    private String onSaleFee;        // 优惠金额
    private String transFee;        // 运费
    /**
     * An int used as a flag, 0 by default and after clearData; the setter stores any value it is
     * given.
     */
    private int bDisplayIDCard;        // 是否需要身份证号
    private String orderCreateTime;        // 下单时间
    private String orderSerialNum;        // 订单流水号
    /**
     * Display text for the status, so it can only be compared as text, not as a status code.
     */
    private String orderStatus;        // 订单状态(显示文字)
    private String orderValidPeriod;        // 订单有效期
    private String brandName;        // 品牌名称
    /**
     * The goods lines, kept separate from orderInfoList; clearData resets both lists together.
     */
    private ArrayList<BuyGoodsInfoBean> buyGoodsInfoList;        // 商品信息列表


    /**
     * No field starts as null: Strings start as "", numbers at 0 and lists empty.
     */
    public OrderDetailInfoBean() {
        receiverId = "";
        receiverName = "";
        receiverTel = "";
        receiverAddr = "";
        orderInfoList = new ArrayList<>();
        alipayId = "";
        alipayFinishTime = "";
        autoConfirmOrderTime = "";
        orderFee = "";
        goodsAllFee = "";
        onSaleFee = "";
        transFee = "";
        bDisplayIDCard = 0;
        orderCreateTime = "";
        orderSerialNum = "";
        orderStatus = "";
        orderValidPeriod = "";
        brandName = "";
        buyGoodsInfoList = new ArrayList<>();
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public ArrayList<OrderInfoBean> getOrderInfoList() {
        return orderInfoList;
    }

    /**
     * Stores the given list itself, so a later clearData empties the caller's list as well.
     */
    public void setOrderInfoList(ArrayList<OrderInfoBean> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void setAlipayFinishTime(String alipayFinishTime) {
        this.alipayFinishTime = alipayFinishTime;
    }

    public void setAutoConfirmOrderTime(String autoConfirmOrderTime) {
        this.autoConfirmOrderTime = autoConfirmOrderTime;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getGoodsAllFee() {
        return goodsAllFee;
    }

    public void setGoodsAllFee(String goodsAllFee) {
        this.goodsAllFee = goodsAllFee;
    }

    public String getOnSaleFee() {
        return onSaleFee;
    }

    public void setOnSaleFee(String onSaleFee) {
        this.onSaleFee = onSaleFee;
    }

    public String getTransFee() {
        return transFee;
    }

    public void setTransFee(String transFee) {
        this.transFee = transFee;
    }

    public int getbDisplayIDCard() {
        return bDisplayIDCard;
    }

    public void setbDisplayIDCard(int bDisplayIDCard) {
        this.bDisplayIDCard = bDisplayIDCard;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getOrderSerialNum() {
        return orderSerialNum;
    }

    public void setOrderSerialNum(String orderSerialNum) {
        this.orderSerialNum = orderSerialNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderValidPeriod() {
        return orderValidPeriod;
    }

    public void setOrderValidPeriod(String orderValidPeriod) {
        this.orderValidPeriod = orderValidPeriod;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public ArrayList<BuyGoodsInfoBean> getBuyGoodsInfoList() {
        return buyGoodsInfoList;
    }

    /**
     * Like setOrderInfoList, this keeps the caller's list by reference, so clearData will clear
     * that list.
     */
    public void setBuyGoodsInfoList(ArrayList<BuyGoodsInfoBean> buyGoodsInfoList) {
        this.buyGoodsInfoList = buyGoodsInfoList;
    }

    /**
     * Resets every field in place; lists are cleared rather than replaced, so references already
     * taken to them see the clear.
     */
    public void clearData() {
        receiverId = "";
        receiverName = "";
        receiverTel = "";
        receiverAddr = "";
        orderInfoList.clear();
        alipayId = "";
        alipayFinishTime = "";
        autoConfirmOrderTime = "";
        orderFee = "";
        goodsAllFee = "";
        onSaleFee = "";
        transFee = "";
        // Reset to 0, matching the constructor's starting value.
        bDisplayIDCard = 0;
        orderCreateTime = "";
        orderSerialNum = "";
        orderStatus = "";
        orderValidPeriod = "";
        brandName = "";
        // Last step; after it the bean matches a freshly built one, except that the two list
        // objects are the same ones as before.
        buyGoodsInfoList.clear();
    }
}
