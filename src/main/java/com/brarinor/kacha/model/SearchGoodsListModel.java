/*
 * Carries one search result row from parsing to display through plain getters and setters. Prices,
 * the sale count and the discount text stay as the Strings they were given, and only the sold-out
 * flag is a number.
 */
package com.brarinor.kacha.model;

/**
 * Plain holder for one row of the search result list; every String starts empty.
 */
public class SearchGoodsListModel {
    private String goodsId;        // 商品id
    private String goodsName;        // 商品名字
    private String goodsImagePath;        // 商品图片路径
    /**
     * Kept as text, so any arithmetic or comparison needs parsing first; "" means the value was
     * never set.
     */
    private String goodsPrice;        // 商品价格
    private String goodsOriginalsPrice;        // 商品原价
    private String discountInfo;        // 折扣信息
    /**
     * Also text, such as "120"; an empty string is not zero and makes Integer.parseInt throw.
     */
    private String goodsSaleCount;        // 销量
    /**
     * A plain int rather than a boolean, starting at 0; setIsSoldOut stores any value it is given
     * without checking it.
     */
    private int isSoldOut;        // 是否售罄


    public SearchGoodsListModel() {
        goodsId = "";
        goodsName = "";
        goodsImagePath = "";
        goodsPrice = "";
        goodsOriginalsPrice = "";
        discountInfo = "";
        goodsSaleCount = "";
        isSoldOut = 0;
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

    public String getGoodsOriginalsPrice() {
        return goodsOriginalsPrice;
    }

    public void setGoodsOriginalsPrice(String goodsOriginalsPrice) {
        this.goodsOriginalsPrice = goodsOriginalsPrice;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getGoodsSaleCount() {
        return goodsSaleCount;
    }

    public void setGoodsSaleCount(String goodsSaleCount) {
        this.goodsSaleCount = goodsSaleCount;
    }

    public int getIsSoldOut() {
        return isSoldOut;
    }

    public void setIsSoldOut(int isSoldOut) {
        this.isSoldOut = isSoldOut;
    }
}
