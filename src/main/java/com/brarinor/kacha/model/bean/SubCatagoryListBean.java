package com.brarinor.kacha.model.bean;

/**
 * One sub catagory of the search page or of the association search result.
 */
public class SubCatagoryListBean {
    /**
     * All three fields start as "", so getters return "" rather than null until a setter stores
     * something else.
     */
    private String subCatagoryId;        // 子品类id
    private String subCatagoryName;        // 子品类名称
    private String subCatagoryImagePath;        // 子品类图片路径


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public SubCatagoryListBean() {
        subCatagoryId = "";
        subCatagoryName = "";
        subCatagoryImagePath = "";
    }

    public String getSubCatagoryId() {
        return subCatagoryId;
    }

    public void setSubCatagoryId(String subCatagoryId) {
        this.subCatagoryId = subCatagoryId;
    }

    public String getSubCatagoryName() {
        return subCatagoryName;
    }

    public void setSubCatagoryName(String subCatagoryName) {
        this.subCatagoryName = subCatagoryName;
    }

    public String getSubCatagoryImagePath() {
        return subCatagoryImagePath;
    }

    /**
     * Stored as given; nothing checks that it is a path or a URL.
     */
    public void setSubCatagoryImagePath(String subCatagoryImagePath) {
        this.subCatagoryImagePath = subCatagoryImagePath;
    }
}
