/*
 * Converts the server's JSON reply for the order detail view into one shared OrderDetailInfoBean,
 * turning the numeric order status into a Chinese label along the way, and keeps the server's
 * error text when the reply reports a failure. Callers reach the process-wide model through
 * getInstance, or install one with setInstance. They then call parseJsonObject and read
 * getOrderDetailInfoBean on true or getErrorMsg on false. This reply carries one brand name and
 * one flat goods list on the order itself, not per-brand groups. Every parse first clears the bean
 * and the error text, so values from an earlier reply never carry over.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;
import com.brarinor.kacha.model.bean.OrderDetailInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面数据
 */
public class OrderDetailReceiveModel {

    private Context context;

    /**
     * Static slot shared by both getInstance overloads and setInstance; whichever fills it first
     * decides which object the rest of the program sees.
     */
    private static OrderDetailReceiveModel instance;

    private OrderDetailInfoBean orderDetailInfoBean = new OrderDetailInfoBean();

    private String errorMsg = "";

    /**
     * Public, so an object built here stays independent of the shared slot unless it is passed to
     * setInstance.
     */
    public OrderDetailReceiveModel(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * Creates the model only when the slot is empty, keeping the first caller's application
     * context; later context arguments are ignored.
     */
    public static OrderDetailReceiveModel getInstance(Context context) {
        if(instance == null){
        instance = new OrderDetailReceiveModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) or setInstance has filled the slot, so callers must
     * run after the model has been set up.
     */
    public static OrderDetailReceiveModel getInstance() {
        return instance;
    }

    /**
     * Replaces the shared model outright; passing null empties the slot, and the next
     * getInstance(Context) then builds a fresh model with empty data.
     */
    public static void setInstance(OrderDetailReceiveModel inst) {
        instance = inst;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the stored context without affecting the shared slot or the parsed data.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared bean itself, which each parseJsonObject call clears and refills in place.
     */
    public OrderDetailInfoBean getOrderDetailInfoBean() {
        return orderDetailInfoBean;
    }

    public void setOrderDetailInfoBean(OrderDetailInfoBean orderDetailInfoBean) {
        this.orderDetailInfoBean = orderDetailInfoBean;
    }

    /**
     * A value set here lasts only until the next parseJsonObject call, whose clearData resets it
     * to empty.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Returns false when error_code is not 200, after saving error_message, or on any
     * JSONException, such as a missing error_code or a value of the wrong type. Returns true when
     * result is null, when data is absent or null, or when all present fields parsed; in the first
     * two cases the bean stays cleared.
     */
    public boolean parseJsonObject(JSONObject result){
        // Clearing before any read means neither a failed nor an empty parse leaves the previous
        // order's values behind.
        clearData();
        try {
            if(result != null)
            {

                /* JSON对象解析 */
                if(result.getInt("error_code") == 200)
                {
                    /* 详情 */
                    if (!result.isNull("data")) {
                        // isNull is true for a missing key and for an explicit JSON null alike, so
                        // this read only runs when data holds a value; a non-object value throws
                        // and the method returns false.
                        JSONObject detail = result.getJSONObject("data");
                        if (detail != null) {

                            //订单创建时间
                            if (!detail.isNull("orderCreateTime")) {
                                // Each scalar field follows this pattern: an absent or null key
                                // keeps the bean's cleared value, and a present value is copied as
                                // a string.
                                String orderCreateTime = detail.getString("orderCreateTime");
                                orderDetailInfoBean.setOrderCreateTime(orderCreateTime);
                            }

                            //订单号
                            if (!detail.isNull("orderSerialNum")) {
                                String orderSerialNum = detail.getString("orderSerialNum");
                                orderDetailInfoBean.setOrderSerialNum(orderSerialNum);
                            }

                            // 订单状态
                            // 1为待付款；2为待发货；3为待收货；
                            // 4为交易完成；901为订单关闭。
                            if (!detail.isNull("orderStatus")) {
                                // getString also yields text for a numeric JSON value, so a status
                                // sent as 3 arrives here as "3" and matches the comparisons below.
                                String orderStatus = detail.getString("orderStatus");

                                //转换为中文字符串
                                if(orderStatus.equalsIgnoreCase("1")){
                                    orderStatus = "待付款";
                                }
                                else if(orderStatus.equalsIgnoreCase("2")){
                                    orderStatus = "待发货";
                                }
                                else if(orderStatus.equalsIgnoreCase("3")){
                                    orderStatus = "待收货";
                                }
                                else if(orderStatus.equalsIgnoreCase("4")){
                                    orderStatus = "交易完成";
                                }
                                else if(orderStatus.equalsIgnoreCase("901")){
                                    orderStatus = "关闭";
                                }

                                // Stored after translation, so a known code reaches the bean only
                                // as its label.
                                orderDetailInfoBean.setOrderStatus(orderStatus);
                            }

                            // 订单有效期
                            if (!detail.isNull("orderValidPeriod")) {
                                String orderValidPeriod = detail.getString("orderValidPeriod");
                                orderDetailInfoBean.setOrderValidPeriod(orderValidPeriod);
                            }

                            //收货人
                            if (!detail.isNull("receiverName")) {
                                String receiverName = detail.getString("receiverName");
                                orderDetailInfoBean.setReceiverName(receiverName);
                            }

                            //收货人电话
                            if (!detail.isNull("receiverTel")) {
                                String receiverTel = detail.getString("receiverTel");
                                orderDetailInfoBean.setReceiverTel(receiverTel);
                            }

                            //收货人地址
                            if (!detail.isNull("receiverAddr")) {
                                String receiverAddr = detail.getString("receiverAddr");
                                orderDetailInfoBean.setReceiverAddr(receiverAddr);
                            }

                            //品牌名称
                            if (!detail.isNull("brandName")) {
                                // One brand name for the whole order, stored on the order bean
                                // itself rather than in a per-brand bean.
                                String brandName = detail.getString("brandName");
                                orderDetailInfoBean.setBrandName(brandName);
                            }

                            // The goods list is built fresh and handed to the bean only after the
                            // loop finishes, so a bad element aborts the parse without setting a
                            // new list, while fields already copied above stay.
                            if (!detail.isNull("realGoodsList")) {

                                ArrayList<BuyGoodsInfoBean> buyGoodsInfoList = new ArrayList<BuyGoodsInfoBean>();
                                JSONArray buyGoodsInfoArray = detail.getJSONArray("realGoodsList");

                                for (int i = 0; i < buyGoodsInfoArray.length(); i++) {
                                    BuyGoodsInfoBean buyGoodsInfoBean = new BuyGoodsInfoBean();
                                    // An element that is not an object throws, and the whole parse
                                    // returns false.
                                    JSONObject detailItem = buyGoodsInfoArray.getJSONObject(i);
                                    //商品ID
                                     if(!detailItem.isNull("realGoodsId")){
                                        String goodsId = detailItem.getString("realGoodsId");
                                         buyGoodsInfoBean.setGoodsId(goodsId);
                                    }
                                    //商品名称
                                     if(!detailItem.isNull("realGoodsName")){
                                        String goodsName = detailItem.getString("realGoodsName");
                                         buyGoodsInfoBean.setGoodsName(goodsName);
                                    }
                                    //商品首页图片相对路径
                                     if(!detailItem.isNull("realGoodsImagePath")){
                                        String relativeImagePath = detailItem.getString("realGoodsImagePath");
                                         // The relative path is appended to a fixed host prefix
                                         // with nothing inserted, so a relative value of
                                         // /img/a.jpg yields the prefix followed by /img/a.jpg.
                                         String imagePath = "http://203.0.113.1" + relativeImagePath;
                                         buyGoodsInfoBean.setGoodsImagePath(imagePath);
                                    }
                                    //用户看到的实商品优惠价
                                     if(!detailItem.isNull("realGoodsPrice")){
                                        String goodsPrice = detailItem.getString("realGoodsPrice");
                                         // Prices and counts are kept as the server's strings,
                                         // with no numeric parsing.
                                         buyGoodsInfoBean.setGoodsPrice(goodsPrice);
                                    }
                                    //用户看到的实商品原价
                                     if(!detailItem.isNull("realGoodsOriginalPrice")){
                                         String goodsOriginalPrice = detailItem.getString("realGoodsOriginalPrice");
                                         buyGoodsInfoBean.setGoodsOriginalPrice(goodsOriginalPrice);
                                     }
                                    //购买的数量
                                     if(!detailItem.isNull("realGoodsCount")){
                                         String goodsCount = detailItem.getString("realGoodsCount");
                                         buyGoodsInfoBean.setGoodsCount(goodsCount);
                                     }
                                    //商品属性描述
                                     if(!detailItem.isNull("attributeDescription")){
                                        String attributeDescription = detailItem.getString("attributeDescription");
                                         buyGoodsInfoBean.setAttributeDescription(attributeDescription);
                                    }
                                    //是否库存紧张
                                     if(!detailItem.isNull("isInventoryTension")){
                                        // Read as an int, unlike the other goods fields; a
                                        // non-numeric value throws and fails the parse.
                                        int isInventoryTension = detailItem.getInt("isInventoryTension");
                                         buyGoodsInfoBean.setIsInventoryTension(isInventoryTension);
                                    }

                                    buyGoodsInfoList.add(buyGoodsInfoBean);
                                }

                                // Replaces the bean's goods list only when realGoodsList is
                                // present; otherwise the list stays as clearData left it.
                                orderDetailInfoBean.setBuyGoodsInfoList(buyGoodsInfoList);
                            }

                            //支付宝ID
                            if (!detail.isNull("AlipayId")) {
                                // The payment fields and fee totals below are copied as received,
                                // and nothing checks that the fees add up to the order amount.
                                String alipayId = detail.getString("AlipayId");
                                orderDetailInfoBean.setAlipayId(alipayId);
                            }

                            //支付宝完成时间
                            if (!detail.isNull("AlipayFinishTime")) {
                                String alipayFinishTime = detail.getString("AlipayFinishTime");
                                orderDetailInfoBean.setAlipayFinishTime(alipayFinishTime);
                            }

                            //自动确认收货时间
                            if (!detail.isNull("autoConfirmOrderTime")) {
                                String autoConfirmOrderTime = detail.getString("autoConfirmOrderTime");
                                orderDetailInfoBean.setAutoConfirmOrderTime(autoConfirmOrderTime);
                            }

                            //订单金额
                            if (!detail.isNull("orderFee")) {
                                String orderFee = detail.getString("orderFee");
                                orderDetailInfoBean.setOrderFee(orderFee);
                            }

                            //商品总金额
                            if (!detail.isNull("realGoodsAllFee")) {
                                String realGoodsAllFee = detail.getString("realGoodsAllFee");
                                orderDetailInfoBean.setGoodsAllFee(realGoodsAllFee);
                            }

                            //商品优惠金额
                            if (!detail.isNull("onSaleFee")) {
                                String onSaleFee = detail.getString("onSaleFee");
                                orderDetailInfoBean.setOnSaleFee(onSaleFee);
                            }

                            //运费
                            if (!detail.isNull("transFee")) {
                                String transFee = detail.getString("transFee");
                                orderDetailInfoBean.setTransFee(transFee);
                            }


                        }

                    }
                }else{
                    // A missing error_message makes this throw, so the method still returns false,
                    // but errorMsg stays empty.
                    String err_msg = result.getString("error_message");
                    errorMsg = err_msg;
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Fields copied before the exception remain in the bean, so after a false return it
            // may be partly filled.
            return false;
        }

        return true;
    }

    /**
     * Non-empty only after a parse returned false for a non-200 code, or after setErrorMsg with no
     * parse since.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 清除上次解析的数据
     */
    private void clearData() {
        // Resets the bean's fields but keeps the same object, so references taken through
        // getOrderDetailInfoBean see the next reply's data.
        orderDetailInfoBean.clearData();
        errorMsg = "";
    }
}
