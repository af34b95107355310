/*
 * Parses a paged list of orders from a server reply into OrderInfoBean objects, each holding its
 * goods as BuyGoodsInfoBean objects. getInstance hands out one instance, which is reused.
 * parseJsonObject clears the list, nextFlg and errorMsg, then refills them from the reply, and
 * callers read the results through the getters. The result is false for a non-200 error code or
 * malformed JSON and true otherwise, including for a null reply. The same list object is cleared
 * and refilled each time, so a reference from getOrderInfoList changes with every parse.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;
import com.brarinor.kacha.model.bean.OrderInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerModel {

    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static OrderManagerModel instance = null;

    /**
     * The same list object is reused across parses; clearData empties it instead of replacing it.
     */
    private ArrayList<OrderInfoBean> orderInfoList;
    /**
     * Paging flag copied from the reply's top-level nextFlg; every parse resets it to 0, so 0 also
     * results when the key is absent or null.
     */
    private int nextFlg;
    private String errorMsg;
    private Context context;

    public OrderManagerModel(Context context) {
        this.orderInfoList = new ArrayList<OrderInfoBean>();
        this.nextFlg = 0;
        this.errorMsg = "";
        this.context = context;
    }

    public static OrderManagerModel getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, reduced to the application context; later
            // arguments are ignored once the instance exists.
            instance = new OrderManagerModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * @param jsonObject response JSON
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        // The reset comes first so that every return path, including the null and error ones,
        // leaves no data from an earlier reply.
        clearData();

        if (jsonObject != null) {
            try {
                // getInt throws JSONException if error_code is missing or not numeric, and the
                // catch below turns that into false.
                if (jsonObject.getInt("error_code") != 200) {
                    errorMsg = jsonObject.getString("error_message");

                    // On an error code the list stays empty and only errorMsg is set; if
                    // error_message is itself missing, getString throws and the catch returns
                    // false with errorMsg still empty.
                    return false;

                } else {
                    if (!jsonObject.isNull("nextFlg")) {
                        nextFlg = jsonObject.getInt("nextFlg");
                    }

                    // A missing or null data key still gives true with an empty list.
                    if (!jsonObject.isNull("data")) {
                        JSONArray attrArray = jsonObject.getJSONArray("data");

                        // Orders are appended in array order. Each field is copied only when its
                        // key is present and not JSON null, so absent fields keep whatever
                        // OrderInfoBean starts with.
                        for (int attrSize = 0; attrSize < attrArray.length(); attrSize++) {
                            OrderInfoBean orderInfoBean = new OrderInfoBean();

                            // getJSONObject throws if an element is not an object, which stops the
                            // whole parse.
                            JSONObject attrBean = attrArray.getJSONObject(attrSize);

                            if (!attrBean.isNull("orderId")) {
                                String orderId = attrBean.getString("orderId");
                                orderInfoBean.setOrderId(orderId);
                            }

                            if (!attrBean.isNull("orderSerialNum")) {
                                String orderSerialNum = attrBean.getString("orderSerialNum");
                                orderInfoBean.setOrderSerialNum(orderSerialNum);
                            }

                            if (!attrBean.isNull("orderFee")) {
                                String orderFee = attrBean.getString("orderFee");
                                orderInfoBean.setOrderFee(orderFee);
                            }

                            if (!attrBean.isNull("brandName")) {
                                String brandName = attrBean.getString("brandName");
                                orderInfoBean.setBrandName(brandName);
                            }

                            // Map the status code to its display text
                            if (!attrBean.isNull("orderStatus")) {
                                // Known codes are replaced with fixed display strings. For
                                // example, "3" becomes its fixed text, while an unlisted code such
                                // as "5" is stored unchanged.
                                String orderStatus = attrBean.getString("orderStatus");

                                if (orderStatus.equalsIgnoreCase("1")) {
                                    orderStatus = "\u5f85\u4ed8\u6b3e";
                                } else if (orderStatus.equalsIgnoreCase("2")) {
                                    orderStatus = "\u5f85\u53d1\u8d27";
                                } else if (orderStatus.equalsIgnoreCase("3")) {
                                    orderStatus = "\u5f85\u6536\u8d27";
                                } else if (orderStatus.equalsIgnoreCase("4")) {
                                    orderStatus = "\u4ea4\u6613\u5b8c\u6210";
                                } else if (orderStatus.equalsIgnoreCase("901")) {
                                    orderStatus = "\u5173\u95ed";
                                }
                                orderInfoBean.setOrderStatus(orderStatus);
                            }

                            // Goods are attached only when realGoodsList is present; otherwise the
                            // bean's goods list is never set.
                            if (!attrBean.isNull("realGoodsList")) {
                                ArrayList<BuyGoodsInfoBean> buyGoodsInfoList = new ArrayList<BuyGoodsInfoBean>();

                                JSONArray buyGoodsInfoArray = attrBean.getJSONArray("realGoodsList");

                                // Each goods entry maps the realGoods-prefixed keys of the reply
                                // onto the plain goods setters of BuyGoodsInfoBean.
                                for (int buyGoodsInfoArraySize = 0;
                                     buyGoodsInfoArraySize < buyGoodsInfoArray.length();
                                     buyGoodsInfoArraySize++) {
                                    BuyGoodsInfoBean buyGoodsInfoBean = new BuyGoodsInfoBean();

                                    JSONObject buyGoodsInfoBeanObject = buyGoodsInfoArray.getJSONObject(buyGoodsInfoArraySize);

                                    if (!buyGoodsInfoBeanObject.isNull("realGoodsId")) {
                                        String goodsId = buyGoodsInfoBeanObject.getString("realGoodsId");
                                        buyGoodsInfoBean.setGoodsId(goodsId);
                                    }

                                    if (!buyGoodsInfoBeanObject.isNull("realGoodsName")) {
                                        String goodsName = buyGoodsInfoBeanObject.getString("realGoodsName");
                                        buyGoodsInfoBean.setGoodsName(goodsName);
                                    }

                                    // Image path is relative to the server root
                                    if (!buyGoodsInfoBeanObject.isNull("realGoodsImagePath")) {
                                        // The relative path is appended to a fixed host prefix
                                        // with no separator added, so the stored URL is exactly
                                        // the prefix followed by the path as received.
                                        String goodsImagePath = "http://203.0.113.10" + buyGoodsInfoBeanObject.getString("realGoodsImagePath");
                                        buyGoodsInfoBean.setGoodsImagePath(goodsImagePath);
                                    }

                                    if (!buyGoodsInfoBeanObject.isNull("realGoodsPrice")) {
                                        String goodsPrice = buyGoodsInfoBeanObject.getString("realGoodsPrice");
                                        buyGoodsInfoBean.setGoodsPrice(goodsPrice);
                                    }

                                    if (!buyGoodsInfoBeanObject.isNull("realGoodsOriginalPrice")) {
                                        String goodsOriginalPrice = buyGoodsInfoBeanObject.getString("realGoodsOriginalPrice");
                                        buyGoodsInfoBean.setGoodsOriginalPrice(goodsOriginalPrice);
                                    }

                                    if (!buyGoodsInfoBeanObject.isNull("realGoodsCount")) {
                                        String goodsCount = buyGoodsInfoBeanObject.getString("realGoodsCount");
                                        buyGoodsInfoBean.setGoodsCount(goodsCount);
                                    }

                                    if (!buyGoodsInfoBeanObject.isNull("attributeDescription")) {
                                        String attributeDescription = buyGoodsInfoBeanObject.getString("attributeDescription");
                                        buyGoodsInfoBean.setAttributeDescription(attributeDescription);
                                    }

                                    if (!buyGoodsInfoBeanObject.isNull("isInventoryTension")) {
                                        // Read as an int, so a non-numeric value throws and makes
                                        // the whole parse return false.
                                        int isInventoryTension = buyGoodsInfoBeanObject.getInt("isInventoryTension");
                                        buyGoodsInfoBean.setIsInventoryTension(isInventoryTension);
                                    }

                                    buyGoodsInfoList.add(buyGoodsInfoBean);
                                }

                                orderInfoBean.setBuyGoodsInfoList(buyGoodsInfoList);
                            }

                            // An order is added only after all its fields have parsed. If an
                            // exception occurs partway through the array, orders already added
                            // stay in the list even though the method returns false.
                            orderInfoList.add(orderInfoBean);
                        }
                    }

                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            // A null reply counts as success, with the list, nextFlg and errorMsg all left at
            // their reset values.
            return true;
        }
    }

    public int getNextFlg() {
        return nextFlg;
    }

    /**
     * Lets callers overwrite the paging flag; the next parse resets it to 0.
     */
    public void setNextFlg(int nextFlg) {
        this.nextFlg = nextFlg;
    }

    /**
     * Returns the live list, not a copy; the next parse empties it.
     */
    public ArrayList<OrderInfoBean> getOrderInfoList() {
        return orderInfoList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        if (orderInfoList == null) {
            orderInfoList = new ArrayList<>();
        } else {
            orderInfoList.clear();
        }

        nextFlg = 0;
        errorMsg = "";
    }
}
