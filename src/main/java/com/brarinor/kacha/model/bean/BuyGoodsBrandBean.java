/*
 * Groups the goods of a shopping cart that belong to one brand, together with cart-page state for
 * that group: its position index, a checked flag, and a chosen count and a price, both kept as
 * strings. Each goods entry is a BuyGoodsInfoBean in a list that starts empty. The constructor
 * sets the same defaults the field initializers already give.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

public class BuyGoodsBrandBean {
    private String brandName;        // 品牌名称
    private String brandId;     // 品牌id

    // 购物车
    private int buycarpagegoodstype = 0;  //位置标识(第一组为1 第二组为2 第三组为3以此类推)
    private boolean buycarpagegoodsischecked = false;
    /**
     * The count and the price are strings that start empty. Callers must parse them before doing
     * arithmetic and must handle the empty case.
     */
    private String buycarpagegoodsChooseCount = "";
    private String buycarpagegoodsStorePrice = ""; //不需要优惠价格的商品总价

    private ArrayList<BuyGoodsInfoBean> buyGoodsInfoList;       // 商品信息列表

    public BuyGoodsBrandBean() {
        this.brandId = "";
        this.brandName = "";
        this.buycarpagegoodstype = 0;
        this.buycarpagegoodsischecked = false;
        this.buycarpagegoodsChooseCount = "";
        this.buycarpagegoodsStorePrice = "";
        this.buyGoodsInfoList = new ArrayList<>();
    }

    public String getBuycarpagegoodsChooseCount() {
        return buycarpagegoodsChooseCount;
    }

    public void setBuycarpagegoodsChooseCount(String buycarpagegoodsChooseCount) {
        this.buycarpagegoodsChooseCount = buycarpagegoodsChooseCount;
    }

    public int getBuycarpagegoodstype() {
        return buycarpagegoodstype;
    }

    public void setBuycarpagegoodstype(int buycarpagegoodstype) {
        this.buycarpagegoodstype = buycarpagegoodstype;
    }

    public boolean isBuycarpagegoodsischecked() {
        return buycarpagegoodsischecked;
    }

    public void setBuycarpagegoodsischecked(boolean buycarpagegoodsischecked) {
        this.buycarpagegoodsischecked = buycarpagegoodsischecked;
    }

    public String getBuycarpagegoodsStorePrice() {
        return buycarpagegoodsStorePrice;
    }

    public void setBuycarpagegoodsStorePrice(String buycarpagegoodsStorePrice) {
        this.buycarpagegoodsStorePrice = buycarpagegoodsStorePrice;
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

    /**
     * Returns the live list, so entries added through it join this brand group without a call to
     * the setter.
     */
    public ArrayList<BuyGoodsInfoBean> getBuyGoodsInfoList() {
        return buyGoodsInfoList;
    }

    public void setBuyGoodsInfoList(ArrayList<BuyGoodsInfoBean> buyGoodsInfoList) {
        this.buyGoodsInfoList = buyGoodsInfoList;
    }
}
