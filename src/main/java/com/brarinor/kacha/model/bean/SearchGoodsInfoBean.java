/*
 * Carries one goods entry of a result list. Names, image path, prices, discount and sales or stock
 * text are display-ready Strings, the sold-out marker is an int, and the actions are a list of
 * Strings. The constructor starts every String at "", the marker at 0 and the list empty, so
 * nothing reads as null until a setter stores null.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

/**
 * One goods of a search or catagory result.
 */
public class SearchGoodsInfoBean {
    private String goodsId;        // 抽象商品id
    private String goodsName;        // 抽象商品名字
    private String goodsImagePath;        // 抽象商品图片路径
    /**
     * Both prices stay Strings as received, so computing a saving or sorting by price needs
     * parsing first, and "" must be handled as an unset value.
     */
    private String goodsPrice;        // 抽象商品价格
    private String goodsOriginalPrice;        // 抽象商品原始价格
    private String discountInfo;        // 折扣信息
    private String salesOrStockInfo;        // 销量或库存信息
    /**
     * This is an int flag rather than a boolean and starts at 0. GoodsViewPagerAdapter takes the
     * same kind of int and overlays its pages only when the value is exactly 1.
     */
    private int isSoldOut;        // 是否售罄
    private ArrayList<String> actionList;        // 活动列表


    /**
     * No field starts as null: Strings start as "", numbers at 0 and lists empty.
     */
    public SearchGoodsInfoBean() {
        goodsId = "";
        goodsName = "";
        goodsImagePath = "";
        goodsPrice = "";
        goodsOriginalPrice = "";
        discountInfo = "";
        salesOrStockInfo = "";
        isSoldOut = 0;
        // Every instance gets a fresh list, so no two beans share one until setActionList stores a
        // list the caller still holds.
        actionList = new ArrayList<>();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImagePath() {
        return goodsImagePath;
    }

    public void setGoodsImagePath(String goodsImagePath) {
        this.goodsImagePath = goodsImagePath;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsOriginalPrice() {
        return goodsOriginalPrice;
    }

    public void setGoodsOriginalPrice(String goodsOriginalPrice) {
        this.goodsOriginalPrice = goodsOriginalPrice;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getSalesOrStockInfo() {
        return salesOrStockInfo;
    }

    public void setSalesOrStockInfo(String salesOrStockInfo) {
        this.salesOrStockInfo = salesOrStockInfo;
    }

    public int getIsSoldOut() {
        return isSoldOut;
    }

    public void setIsSoldOut(int isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes the caller makes to it show
     * up here.
     */
    public void setActionList(ArrayList<String> actionList) {
        this.actionList = actionList;
    }
}
