package com.brarinor.kacha.model;

import com.brarinor.kacha.model.bean.GoodsItemBean;

import java.util.ArrayList;

/**
 * Plain holder for one goods catagory and its goods; the goods list starts empty.
 */
public class GoodsCatagoryModel {
    private String typeId;        // 类别id
    private String typeName;        // 类别名称
    private ArrayList<GoodsItemBean> goodsArrayList;        // 商品列表


    public GoodsCatagoryModel() {
        typeId = "";
        typeName = "";
        goodsArrayList = new ArrayList<>();
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public ArrayList<GoodsItemBean> getGoodsArrayList() {
        return goodsArrayList;
    }

    /**
     * Stores the given list itself, not a copy; a null here replaces the empty list the
     * constructor made.
     */
    public void setGoodsArrayList(ArrayList<GoodsItemBean> goodsArrayList) {
        this.goodsArrayList = goodsArrayList;
    }
}
