package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

/**
 * The parsed search page: catagories and sub catagories.
 */
public class SearchGoodsPageBean {
    private ArrayList<CatagoryListBean> catagoryListBeans;        // 品类列表
    private ArrayList<SubCatagoryListBean> subCatagoryListBeans;        // 子品类列表


    /**
     * Both lists start empty rather than null.
     */
    public SearchGoodsPageBean() {
        catagoryListBeans = new ArrayList<>();
        subCatagoryListBeans = new ArrayList<>();
    }

    public void setCatagoryListBeans(ArrayList<CatagoryListBean> catagoryListBeans) {
        this.catagoryListBeans = catagoryListBeans;
    }

    public ArrayList<SubCatagoryListBean> getSubCatagoryListBeans() {
        return subCatagoryListBeans;
    }

    /**
     * Stores the list itself, so a later clearData() empties the caller's list as well.
     */
    public void setSubCatagoryListBeans(ArrayList<SubCatagoryListBean> subCatagoryListBeans) {
        this.subCatagoryListBeans = subCatagoryListBeans;
    }

    /**
     * Empties the lists in place, so anyone holding a reference from a getter sees them emptied
     * too.
     */
    public void clearData() {
        catagoryListBeans.clear();
        subCatagoryListBeans.clear();
    }
}
