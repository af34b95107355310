/*
 * Holds the brand and subcategory result lists of an association search; callers fill the live
 * lists through the getters and setters, and clearData empties them so the object can be reused.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

// 主页联想搜索结果页
public class AssociationSearchPageBean {
    private ArrayList<BrandListBean> brandListBeans;        // 品牌列表
    private ArrayList<SubCatagoryListBean> subCatagoryListBeans;        // 品类列表


    public AssociationSearchPageBean() {
        brandListBeans = new ArrayList<>();
        subCatagoryListBeans = new ArrayList<>();
    }

    public ArrayList<BrandListBean> getBrandListBeans() {
        return brandListBeans;
    }

    public void setBrandListBeans(ArrayList<BrandListBean> brandListBeans) {
        this.brandListBeans = brandListBeans;
    }

    public ArrayList<SubCatagoryListBean> getSubCatagoryListBeans() {
        return subCatagoryListBeans;
    }

    public void setSubCatagoryListBeans(ArrayList<SubCatagoryListBean> subCatagoryListBeans) {
        this.subCatagoryListBeans = subCatagoryListBeans;
    }


    /**
     * Empties both lists in place, so any list already taken from a getter is emptied too. Unlike
     * the other clearData methods here, it does not recreate a list that a setter left null.
     */
    public void clearData() {
        brandListBeans.clear();
        subCatagoryListBeans.clear();
    }
}
