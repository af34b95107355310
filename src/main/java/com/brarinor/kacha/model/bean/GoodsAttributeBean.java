/*
 * Describes one concrete goods variant: its id, price and stock as strings, plus a list of
 * attribute-figure combinations. The list can be reached under two names, attributeFigureBeans and
 * figureList, and both are backed by the same field. clearData resets everything to the
 * constructor's empty values so the bean can be reused.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

public class GoodsAttributeBean {
    private String realGoodsId;     // 实际商品的id
    private String realGoodsPrice;      // 实际商品的真实价格
    private String realGoodsStock;      // 实际商品的库存

    private ArrayList<AttributeFigureBean> attributeFigureBeans;        // 属性组合的列表

    public GoodsAttributeBean() {
        realGoodsId = "";
        realGoodsPrice = "";
        realGoodsStock = "";
        attributeFigureBeans = new ArrayList<>();
    }

    public String getRealGoodsId() {
        return realGoodsId;
    }

    public void setRealGoodsId(String realGoodsId) {
        this.realGoodsId = realGoodsId;
    }

    public String getRealGoodsPrice() {
        return realGoodsPrice;
    }

    public void setRealGoodsPrice(String realGoodsPrice) {
        this.realGoodsPrice = realGoodsPrice;
    }

    public String getRealGoodsStock() {
        return realGoodsStock;
    }

    public void setRealGoodsStock(String realGoodsStock) {
        this.realGoodsStock = realGoodsStock;
    }

    public ArrayList<AttributeFigureBean> getAttributeFigureBeans() {
        return attributeFigureBeans;
    }

    public void setAttributeFigureBeans(ArrayList<AttributeFigureBean> attributeFigureBeans) {
        this.attributeFigureBeans = attributeFigureBeans;
    }

    // figureList 是 attributeFigureBeans 的别名
    public ArrayList<AttributeFigureBean> getFigureList() {
        return attributeFigureBeans;
    }

    /**
     * Replacing the list here also replaces what getAttributeFigureBeans returns, because both
     * names write the one field.
     */
    public void setFigureList(ArrayList<AttributeFigureBean> figureList) {
        this.attributeFigureBeans = figureList;
    }


    /**
     * Clears the list in place, so a list obtained earlier under either name is emptied too. A
     * null list is replaced with a new empty one.
     */
    public void clearData() {
        realGoodsId = "";
        realGoodsPrice = "";
        realGoodsStock = "";
        if (attributeFigureBeans == null)
            attributeFigureBeans = new ArrayList<>();
        else
            attributeFigureBeans.clear();
    }
}
