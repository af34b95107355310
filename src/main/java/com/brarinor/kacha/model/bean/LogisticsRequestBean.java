package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

/**
 * The parsed logistics page: carrier, tracking code, brand, goods lines and tracking entries.
 * The lists have no setters; the model appends into them.
 */
public class LogisticsRequestBean {
    private String logisticsCompanyName;        // 物流公司名称
    private String logisticsOrderCode;        // 物流单号
    private String brandName;        // 品牌名称
    private ArrayList<LogisticsGoodsInfoBean> logisticsGoodsInfoBeans;        // 商品信息列表
    private ArrayList<LogisticsInfoBean> logisticsInfoBeans;        // 物流信息列表


    /**
     * No field starts as null: Strings start as "", numbers at 0 and lists empty.
     */
    public LogisticsRequestBean() {
        logisticsCompanyName = "";
        logisticsOrderCode = "";
        brandName = "";
        // Made once here and never replaced, since there are no list setters; clearData relies on
        // them staying non-null.
        logisticsGoodsInfoBeans = new ArrayList<>();
        logisticsInfoBeans = new ArrayList<>();
    }

    public String getLogisticsCompanyName() {
        return logisticsCompanyName;
    }

    public void setLogisticsCompanyName(String logisticsCompanyName) {
        this.logisticsCompanyName = logisticsCompanyName;
    }

    public String getLogisticsOrderCode() {
        return logisticsOrderCode;
    }

    public void setLogisticsOrderCode(String logisticsOrderCode) {
        this.logisticsOrderCode = logisticsOrderCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Returns the live list, not a copy, so anything holding it sees later appends and clearData.
     */
    public ArrayList<LogisticsGoodsInfoBean> getLogisticsGoodsInfoBeans() {
        return logisticsGoodsInfoBeans;
    }

    public ArrayList<LogisticsInfoBean> getLogisticsInfoBeans() {
        return logisticsInfoBeans;
    }

    /**
     * Resets every field in place; lists are cleared rather than replaced, so references already
     * taken to them see the clear.
     */
    public void clearData() {
        logisticsCompanyName = "";
        logisticsOrderCode = "";
        brandName = "";
        logisticsGoodsInfoBeans.clear();
        logisticsInfoBeans.clear();
    }
}
