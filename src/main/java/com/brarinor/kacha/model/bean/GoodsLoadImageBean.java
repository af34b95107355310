/*
 * Holds one detail image's path with its width and height. The size defaults to 0 by 0, not the
 * 800 by 800 used for blog images, so code that derives an aspect ratio from it must check for 0
 * first.
 */
package com.brarinor.kacha.model.bean;

public class GoodsLoadImageBean {
    private String goodsImagePath;
    private int goodsImageWidth;
    private int goodsImageHeight;


    public GoodsLoadImageBean() {
        goodsImagePath = "";
        goodsImageWidth = 0;
        goodsImageHeight = 0;
    }

    public String getGoodsImagePath() {
        return goodsImagePath;
    }

    public void setGoodsImagePath(String goodsImagePath) {
        this.goodsImagePath = goodsImagePath;
    }

    public int getGoodsImageWidth() {
        return goodsImageWidth;
    }

    public void setGoodsImageWidth(int goodsImageWidth) {
        this.goodsImageWidth = goodsImageWidth;
    }

    public int getGoodsImageHeight() {
        return goodsImageHeight;
    }

    public void setGoodsImageHeight(int goodsImageHeight) {
        this.goodsImageHeight = goodsImageHeight;
    }
}
