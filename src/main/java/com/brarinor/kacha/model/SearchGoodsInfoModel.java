/*
 * Parses a paged search result into SearchGoodsInfoBean items, each with id, name, image URL,
 * prices, discount and sales text, a sold-out flag and a list of action strings.
 * getInstance(Context) creates a shared instance; getInstance() reads it back and setInstance
 * replaces it. Each call to parseJsonObject empties the stored list, nextFlg and errorMsg before
 * refilling them. It returns false for a non-200 error code or malformed JSON and true otherwise.
 * Callers then read getSearchGoodsInfoBeans and getNextFlg, or getErrorMsg after a false result.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.SearchGoodsInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsInfoModel {

    private ArrayList<SearchGoodsInfoBean> searchGoodsInfoBeans;     // 商品信息列表
    private String errorMsg;                                         // 错误提示信息
    private int nextFlg;                                             // 下一页标志
    /**
     * Static and shared: getInstance(Context) creates it on first use, and setInstance can replace
     * it at any time.
     */
    private static SearchGoodsInfoModel instance = null;
    private Context context;                                         // 当前上下文

    public SearchGoodsInfoModel(Context context) {
        this.searchGoodsInfoBeans = new ArrayList<SearchGoodsInfoBean>();
        this.errorMsg = "";
        this.nextFlg = 0;
        this.context = context;
    }

    /**
     * 得到单例对象
     *
     * @return 单例对象
     */
    public static SearchGoodsInfoModel getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, reduced to the application context; a later
            // call with another context still returns the existing instance.
            instance = new SearchGoodsInfoModel(context.getApplicationContext());
        }

        return instance;
    }


    /**
     * Never creates the instance, so it returns null until getInstance(Context) or setInstance has
     * run.
     */
    public static SearchGoodsInfoModel getInstance() {
        return instance;
    }

    public static void setInstance(SearchGoodsInfoModel instance) {
        SearchGoodsInfoModel.instance = instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the stored context, which then need not be the application context the instance was
     * built with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A value set here lasts only until the next parseJsonObject call, which resets it to an empty
     * string.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Json解析方法
     *
     * @param jsonObject Json文本对象
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        // Resets before any check, so a null or failed reply never leaves results from an earlier
        // search visible.
        clearData();

        // Json文本对象，首先判断是否存在，不存在是HTTP连接错误
        if (jsonObject != null) {
            try {
                // Json文本中获得错误状态标志符
                if (jsonObject.getInt("error_code") != 200) {
                    // error_message must also be present; if it is missing, getString throws and
                    // the catch returns false with errorMsg still empty.
                    errorMsg = jsonObject.getString("error_message");

                    return false;
                } else {
                    if (!jsonObject.isNull("nextFlg")) {
                        // nextFlg stays 0 when the key is missing or null, which callers cannot
                        // tell apart from an explicit 0.
                        nextFlg = jsonObject.getInt("nextFlg");
                    }

                    // 解析Json对象
                    if (!jsonObject.isNull("data")) {
                        JSONArray goodsArray = jsonObject.getJSONArray("data");

                        if (goodsArray != null) {
                            // Items are appended in reply order. Each field is copied only when
                            // its key is present and not JSON null, so missing fields keep
                            // SearchGoodsInfoBean's defaults.
                            for (int goodsSize = 0; goodsSize < goodsArray.length(); goodsSize++) {
                                SearchGoodsInfoBean searchGoodsInfoBean = new SearchGoodsInfoBean();

                                // An element that is not an object makes getJSONObject throw,
                                // which ends the parse with false.
                                JSONObject goodsObject = goodsArray.getJSONObject(goodsSize);

                                // 判断是否存在abstractGoodsId
                                if (!goodsObject.isNull("abstractGoodsId")) {
                                    String goodsId = goodsObject.getString("abstractGoodsId");
                                    searchGoodsInfoBean.setGoodsId(goodsId);
                                }

                                // 判断是否存在abstractGoodsName
                                if (!goodsObject.isNull("abstractGoodsName")) {
                                    String goodsName = goodsObject.getString("abstractGoodsName");
                                    searchGoodsInfoBean.setGoodsName(goodsName);
                                }

                                // 判断是否存在abstractGoodsImagePath
                                if (!goodsObject.isNull("abstractGoodsImagePath")) {
                                    // The relative image path is appended directly to a fixed host
                                    // prefix, with no separator added.
                                    String goodsImagePath = "http://203.0.113.10" + goodsObject.getString("abstractGoodsImagePath");
                                    searchGoodsInfoBean.setGoodsImagePath(goodsImagePath);
                                }

                                // 判断是否存在abstractGoodsPrice
                                if (!goodsObject.isNull("abstractGoodsPrice")) {
                                    String goodsPrice = goodsObject.getString("abstractGoodsPrice");
                                    searchGoodsInfoBean.setGoodsPrice(goodsPrice);
                                }

                                // 判断是否存在abstractGoodsOriginalPrice
                                if (!goodsObject.isNull("abstractGoodsOriginalPrice")) {
                                    String goodsOriginalPrice = goodsObject.getString("abstractGoodsOriginalPrice");
                                    searchGoodsInfoBean.setGoodsOriginalPrice(goodsOriginalPrice);
                                }

                                // 判断是否存在discountInfo
                                if (!goodsObject.isNull("discountInfo")) {
                                    String discountInfo = goodsObject.getString("discountInfo");
                                    searchGoodsInfoBean.setDiscountInfo(discountInfo);
                                }

                                // 判断是否存在salesOrStockInfo
                                if (!goodsObject.isNull("salesOrStockInfo")) {
                                    String salesOrStockInfo = goodsObject.getString("salesOrStockInfo");
                                    searchGoodsInfoBean.setSalesOrStockInfo(salesOrStockInfo);
                                }

                                // 判断是否存在isSoldOut
                                if (!goodsObject.isNull("isSoldOut")) {
                                    // Parsed as an int; a non-numeric value throws and fails the
                                    // whole parse.
                                    int isSoldOut = goodsObject.getInt("isSoldOut");
                                    searchGoodsInfoBean.setIsSoldOut(isSoldOut);
                                }

                                // 判断是否存在actionList
                                if (!goodsObject.isNull("actionList")) {
                                    JSONArray actionList = goodsObject.getJSONArray("actionList");

                                    if (actionList != null) {
                                        // Each element must be an object with a strAction key. For
                                        // example, [{"strAction":"a"},{"strAction":"b"}] becomes
                                        // ["a","b"], while an element without strAction throws and
                                        // makes the whole parse return false.
                                        ArrayList<String> stringArrayList = new ArrayList<String>();

                                        for (int actionSize = 0; actionSize < actionList.length(); actionSize++) {
                                            JSONObject action = actionList.getJSONObject(actionSize);
                                            String strAction = action.getString("strAction");
                                            stringArrayList.add(strAction);
                                        }

                                        searchGoodsInfoBean.setActionList(stringArrayList);
                                    }
                                }

                                // An item is added only after all its fields have parsed, so a
                                // failure partway through leaves the earlier items in the list
                                // while the method returns false.
                                searchGoodsInfoBeans.add(searchGoodsInfoBean);
                            }
                        }
                    }

                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            // A null reply still returns true, with an empty list, nextFlg 0 and an empty
            // errorMsg.
            return true;
        }
    }

    public int getNextFlg() {
        return nextFlg;
    }

    public void setNextFlg(int nextFlg) {
        this.nextFlg = nextFlg;
    }

    /**
     * Returns the live list, not a copy; it is cleared and refilled on every parse, so a kept
     * reference changes with it.
     */
    public ArrayList<SearchGoodsInfoBean> getSearchGoodsInfoBeans() {
        return searchGoodsInfoBeans;
    }

    public void setSearchGoodsInfoBeans(ArrayList<SearchGoodsInfoBean> searchGoodsInfoBeans) {
        // The list passed here becomes the one that later parses clear and fill, so the caller's
        // list is emptied by the next parseJsonObject call.
        this.searchGoodsInfoBeans = searchGoodsInfoBeans;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 清除所有私有数据
     */
    private void clearData() {
        // Empties the stored list in place instead of creating a new one.
        searchGoodsInfoBeans.clear();
        nextFlg = 0;
        errorMsg = "";
    }
}
