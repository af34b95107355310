package com.brarinor.kacha.model.bean;

/**
 * One catagory of the search page.
 */
public class CatagoryListBean {
    private String catagoryId;        // 品类id
    private String catagoryName;        // 品类名称
    private String catagoryImagePath;        // 品类图片路径


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public CatagoryListBean() {
        catagoryId = "";
        catagoryName = "";
        catagoryImagePath = "";
    }

    /**
     * Setters only; the id, name and image path can't be read back through this class.
     */
    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }

    public void setCatagoryImagePath(String catagoryImagePath) {
        this.catagoryImagePath = catagoryImagePath;
    }
}
