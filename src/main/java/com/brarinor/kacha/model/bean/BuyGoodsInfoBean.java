/*
 * Stores one goods line with every value kept as a String, plus one int flag, all set and read
 * through plain accessors.
 */
package com.brarinor.kacha.model.bean;

/**
 * One real goods line of the cart, an order or the confirm page. Prices and counts are Strings
 * ("" when unset) that callers parse themselves.
 */
public class BuyGoodsInfoBean {
    private String goodsId;        // 真实商品id
    private String goodsName;        // 真实商品名字
    private String goodsImagePath;        // 真实商品图片路径
    /**
     * Price and original price are separate Strings; nothing here checks how one relates to the
     * other.
     */
    private String goodsPrice;        // 真实商品价格
    private String goodsOriginalPrice;        // 真实商品原始价格
    /**
     * Count and stock are both text, and String comparison is lexical, so "10" sorts before "9";
     * parse both before checking the count against the stock.
     */
    private String goodsCount;        // 真实商品数量
    private String realGoodsStock;        // 真实商品库存
    /**
     * One String for the chosen attributes as a whole, not a list of AttributeFigureBean.
     */
    private String attributeDescription;        // 属性描述
    /**
     * An int flag starting at 0; the setter stores whatever value it is given.
     */
    private int isInventoryTension;        // 是否库存紧张


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public BuyGoodsInfoBean() {
        goodsId = "";
        goodsName = "";
        goodsImagePath = "";
        goodsPrice = "";
        goodsOriginalPrice = "";
        goodsCount = "";
        realGoodsStock = "";
        attributeDescription = "";
        isInventoryTension = 0;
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

    public void setGoodsOriginalPrice(String goodsOriginalPrice) {
        this.goodsOriginalPrice = goodsOriginalPrice;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getRealGoodsStock() {
        return realGoodsStock;
    }

    public void setRealGoodsStock(String realGoodsStock) {
        this.realGoodsStock = realGoodsStock;
    }

    public String getAttributeDescription() {
        return attributeDescription;
    }

    public void setAttributeDescription(String attributeDescription) {
        this.attributeDescription = attributeDescription;
    }

    public int getIsInventoryTension() {
        return isInventoryTension;
    }

    public void setIsInventoryTension(int isInventoryTension) {
        this.isInventoryTension = isInventoryTension;
    }
}
