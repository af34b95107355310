package com.brarinor.kacha.model.bean;

/**
 * One brand of the association search result.
 */
public class BrandListBean {
    private String brandId;        // 品牌id
    private String brandName;        // 品牌名称


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public BrandListBean() {
        brandId = "";
        brandName = "";
    }

    /**
     * Both fields have setters only, so nothing can read them back through this class.
     */
    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
