/*
 * Holds one concrete goods record: its id, name, image path, price, original price, count and an
 * attribute description. Every value is a string that starts empty. The class has no clearData, so
 * reusing it means building a new bean or calling every setter.
 */
package com.brarinor.kacha.model.bean;

public class LogisticsGoodsInfoBean {
    private String realGoodsId;         // 真实商品id
    private String realGoodsName;        // 真实商品名字
    private String realGoodsImagePath;          // 真实商品图片路径
    private String realGoodsPrice;      // 真实商品价格
    private String realGoodsOriginalPrice;      // 真实商品原始价格
    /**
     * The count is a string, not an int. Totals such as price times count need both values parsed
     * first, and an empty count must be handled before parsing.
     */
    private String realGoodsCount;        // 真实商品数量
    /**
     * A single free-text description of the chosen attributes, rather than the AttributeFigureBean
     * list that GoodsAttributeBean keeps.
     */
    private String attributeDescription;        // 属性描述


    public LogisticsGoodsInfoBean() {
        realGoodsId = "";
        realGoodsName = "";
        realGoodsImagePath = "";
        realGoodsPrice = "";
        realGoodsOriginalPrice = "";
        realGoodsCount = "";
        attributeDescription = "";
    }

    public String getRealGoodsId() {
        return realGoodsId;
    }

    public void setRealGoodsId(String realGoodsId) {
        this.realGoodsId = realGoodsId;
    }

    public String getRealGoodsName() {
        return realGoodsName;
    }

    public void setRealGoodsName(String realGoodsName) {
        this.realGoodsName = realGoodsName;
    }

    public String getRealGoodsImagePath() {
        return realGoodsImagePath;
    }

    public void setRealGoodsImagePath(String realGoodsImagePath) {
        this.realGoodsImagePath = realGoodsImagePath;
    }

    public String getRealGoodsPrice() {
        return realGoodsPrice;
    }

    public void setRealGoodsPrice(String realGoodsPrice) {
        this.realGoodsPrice = realGoodsPrice;
    }

    public String getRealGoodsOriginalPrice() {
        return realGoodsOriginalPrice;
    }

    public void setRealGoodsOriginalPrice(String realGoodsOriginalPrice) {
        this.realGoodsOriginalPrice = realGoodsOriginalPrice;
    }

    public String getRealGoodsCount() {
        return realGoodsCount;
    }

    public void setRealGoodsCount(String realGoodsCount) {
        this.realGoodsCount = realGoodsCount;
    }

    public String getAttributeDescription() {
        return attributeDescription;
    }

    public void setAttributeDescription(String attributeDescription) {
        this.attributeDescription = attributeDescription;
    }
}
