/*
 * Turns the server's JSON reply for the receive-order confirmation view into one shared
 * OrderDetailInfoBean, and keeps the server's error text when the reply reports a failure. A
 * caller gets the process-wide model from getInstance and passes each reply to parseJsonObject. On
 * true it reads getOrderDetailInfoBean, and on false it reads getErrorMsg. Each parse first wipes
 * the bean and the error text, so only the latest reply's values are visible. The bean is refilled
 * in place rather than replaced, so a reference obtained earlier sees every later parse.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;
import com.brarinor.kacha.model.bean.OrderDetailInfoBean;
import com.brarinor.kacha.model.bean.OrderInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的订单确认页面数据
 */
public class OrderConfirmReceiveModel {


    private Context context;

    /**
     * Holds the shared model; getInstance creates it on first use, and nothing in this class
     * reassigns it afterwards.
     */
    private static OrderConfirmReceiveModel instance;

    /**
     * Created once along with the model; every parseJsonObject call clears and refills this same
     * object unless setOrderDetailInfoBean swaps it out.
     */
    private OrderDetailInfoBean orderDetailInfoBean = new OrderDetailInfoBean();

    /**
     * Stays empty unless the last parsed reply had an error_code other than 200; every parse
     * resets it to empty before reading anything.
     */
    private String errorMsg = "";

    /**
     * Public, so callers may build separate models whose bean and error text are not shared with
     * the one kept by getInstance.
     */
    public OrderConfirmReceiveModel(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * Only the first call creates the model, and it keeps that caller's application context rather
     * than the passed context; later calls ignore their argument and return the same object.
     */
    public static OrderConfirmReceiveModel getInstance(Context context) {
        if(instance == null){
            instance = new OrderConfirmReceiveModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Fills the shared bean from a reply holding error_code, error_message and data. Returns false
     * when error_code is not 200, after saving error_message, or on any JSONException, such as a
     * missing error_code or a value of the wrong type. Returns true when result is null, when data
     * is absent or null, or when every present field parsed; in the first two cases the bean stays
     * cleared.
     */
    public boolean parseJsonObject(JSONObject result){
        // Clearing first means a failed or empty parse never leaves the previous reply's values
        // behind.
        clearData();
        try {
            // A null reply skips all parsing and falls through to return true with a cleared bean.
            if(result != null)
            {

                /* JSON对象解析 */
                if(result.getInt("error_code") == 200)
                {
                    /* 详情 */
                    if (!result.isNull("data")) {
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // this read only runs when data holds a value; a non-object value throws
                        // and the method returns false.
                        JSONObject detail = result.getJSONObject("data");
                        if (detail != null) {
                            // 收货人
                            if (!detail.isNull("receiverId")) {
                                // Every scalar field follows this pattern: an absent or null key
                                // leaves the bean's cleared value, and a present value is copied
                                // as a string.
                                String receiverId = detail.getString("receiverId");
                                orderDetailInfoBean.setReceiverId(receiverId);
                            }
                            if (!detail.isNull("receiverName")) {
                                String receiverName = detail.getString("receiverName");
                                orderDetailInfoBean.setReceiverName(receiverName);
                            }
                            if (!detail.isNull("receiverTel")) {
                                String receiverTel = detail.getString("receiverTel");
                                orderDetailInfoBean.setReceiverTel(receiverTel);
                            }
                            if (!detail.isNull("receiverAddr")) {
                                String receiverAddr = detail.getString("receiverAddr");
                                orderDetailInfoBean.setReceiverAddr(receiverAddr);
                            }

                            // Goods arrive grouped by brand: each brandList element becomes one
                            // OrderInfoBean carrying its own goods list, in array order.
                            if (!detail.isNull("brandList")) {

                                ArrayList<OrderInfoBean> orderInfoList = new ArrayList<OrderInfoBean>();
                                JSONArray attributeValue = detail.getJSONArray("brandList");

                                for (int i = 0; i < attributeValue.length(); i++) {
                                    // 品牌信息
                                    OrderInfoBean orderInfoBean = new OrderInfoBean();
                                    // A brandList element that is not an object throws, which
                                    // aborts the whole parse with false.
                                    JSONObject title_item = attributeValue.getJSONObject(i);
                                    //品牌id
                                    if (!title_item.isNull("brandId")) {
                                        String brandId = title_item.getString("brandId");
                                        orderInfoBean.setBrandId(brandId);
                                    }
                                    //品牌名称
                                    if (!title_item.isNull("brandName")) {
                                        String brandName = title_item.getString("brandName");
                                        orderInfoBean.setBrandName(brandName);
                                    }

                                    //该品牌下的商品信息列表
                                    if (!title_item.isNull("realGoodsList")) {

                                        // A brand whose realGoodsList is missing or null never has
                                        // its goods-list setter called by this parse.
                                        ArrayList<BuyGoodsInfoBean> buyGoodsInfoList = new ArrayList<BuyGoodsInfoBean>();
                                        JSONArray buyGoodsInfoArray = title_item.getJSONArray("realGoodsList");
                                        for (int j = 0; j < buyGoodsInfoArray.length(); j++) {
                                            BuyGoodsInfoBean buyGoodsInfoBean = new BuyGoodsInfoBean();
                                            JSONObject detailItem = buyGoodsInfoArray.getJSONObject(j);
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
                                                // The relative path is appended to a fixed host
                                                // prefix with nothing inserted between them, so a
                                                // relative value of /img/a.jpg yields the prefix
                                                // followed by /img/a.jpg.
                                                String imagePath = "http://203.0.113.1" + relativeImagePath;
                                                buyGoodsInfoBean.setGoodsImagePath(imagePath);
                                            }
                                            //用户看到的实商品优惠价
                                            if(!detailItem.isNull("realGoodsPrice")){
                                                // Prices and counts stay strings exactly as the
                                                // server sent them; no numeric parsing happens here.
                                                String goodsPrice = detailItem.getString("realGoodsPrice");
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
                                                // Read as an int, unlike the string fields; a
                                                // non-numeric value throws and fails the whole
                                                // parse.
                                                int isInventoryTension = detailItem.getInt("isInventoryTension");
                                                buyGoodsInfoBean.setIsInventoryTension(isInventoryTension);
                                            }

                                            buyGoodsInfoList.add(buyGoodsInfoBean);
                                        }

                                        orderInfoBean.setBuyGoodsInfoList(buyGoodsInfoList);

                                    }

                                    orderInfoList.add(orderInfoBean);
                                }
                                // The brand list reaches the bean only after the loop finishes, so
                                // an exception inside the loop sets no new list, while the
                                // receiver fields copied above remain.
                                orderDetailInfoBean.setOrderInfoList(orderInfoList);
                            }

                            if (!detail.isNull("AlipayId")) {
                                String alipayId = detail.getString("AlipayId");
                                orderDetailInfoBean.setAlipayId(alipayId);
                            }

                            if (!detail.isNull("AlipayFinishTime")) {
                                String alipayFinishTime = detail.getString("AlipayFinishTime");
                                orderDetailInfoBean.setAlipayFinishTime(alipayFinishTime);
                            }

                            if (!detail.isNull("autoConfirmOrderTime")) {
                                String autoConfirmOrderTime = detail.getString("autoConfirmOrderTime");
                                orderDetailInfoBean.setAutoConfirmOrderTime(autoConfirmOrderTime);
                            }

                            if (!detail.isNull("orderFee")) {
                                String orderFee = detail.getString("orderFee");
                                orderDetailInfoBean.setOrderFee(orderFee);
                            }

                            if (!detail.isNull("realGoodsAllFee")) {
                                String realGoodsAllFee = detail.getString("realGoodsAllFee");
                                orderDetailInfoBean.setGoodsAllFee(realGoodsAllFee);
                            }

                            if (!detail.isNull("onSaleFee")) {
                                String onSaleFee = detail.getString("onSaleFee");
                                orderDetailInfoBean.setOnSaleFee(onSaleFee);
                            }

                            if (!detail.isNull("transFee")) {
                                String transFee = detail.getString("transFee");
                                orderDetailInfoBean.setTransFee(transFee);
                            }

                            if (!detail.isNull("bDisplayIDCard")) {
                                // Read as an int; a non-numeric value throws and fails the parse.
                                int bDisplayIDCard = detail.getInt("bDisplayIDCard");
                                orderDetailInfoBean.setbDisplayIDCard(bDisplayIDCard);
                            }
                        }

                    }
                }
                else
                {   //服务器返回的errorCode非200时，表示请求出错，保存服务器返回的错误信息
                    // If error_message is missing, this throws, the catch returns false, and
                    // errorMsg stays empty.
                    String err_msg = result.getString("error_message");
                    errorMsg = err_msg;
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();


            // Fields copied before the exception stay in the bean, so after a false return the
            // bean may be partly filled.
            return false;
        }

        return true;
    }


    /**
     * Returns the shared bean itself, which the next parseJsonObject call clears and refills in
     * place.
     */
    public OrderDetailInfoBean getOrderDetailInfoBean() {
        return orderDetailInfoBean;
    }

    /**
     * Later parses clear and fill the bean given here instead of the original one.
     */
    public void setOrderDetailInfoBean(OrderDetailInfoBean orderDetailInfoBean) {
        this.orderDetailInfoBean = orderDetailInfoBean;
    }

    /**
     * Holds the server's text only after parseJsonObject returned false for a non-200 code; it is
     * empty in every other case.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 清除上次解析的数据
     */
    private void clearData() {
        // Resets the bean's fields while keeping the same object, which is what lets earlier
        // references see new data.
        orderDetailInfoBean.clearData();
        errorMsg = "";
    }

}
