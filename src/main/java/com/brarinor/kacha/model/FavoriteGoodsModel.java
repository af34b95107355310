/*
 * Turns a server response listing favourite goods into GoodsItemBean objects carrying id, name,
 * image path, price, sales count and action strings. parseJsonObject empties the list, checks
 * error_code, then appends one item per element of the data array; getGoodsList returns that same
 * list and getErrorMsg the server message on failure. Because the list is cleared and refilled
 * rather than replaced, a reference a caller kept from an earlier getGoodsList call changes with
 * every parse.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.GoodsItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteGoodsModel {

    private static FavoriteGoodsModel instance = null;    // Instance

    private Context context;

    private ArrayList<GoodsItemBean> goodsList = new ArrayList<>(); // 收藏的商品
    private String errorMsg = "";

    public FavoriteGoodsModel(Context context){

        this.context = context;
    }

    public static FavoriteGoodsModel getInstance(Context context){

        if (instance == null) {

            instance = new FavoriteGoodsModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Items are appended straight to goodsList, so if element k fails to parse, the list keeps
     * items 0 to k-1 while the call returns false. data must be an array here; an object under
     * data throws and also gives false.
     */
    public boolean parseJsonObject(JSONObject json){

        boolean retFlg = true;

        clearData();

        try{

            if (json != null){

                if (json.getInt("error_code") != 200){

                    errorMsg = json.getString("error_message");
                    retFlg = false;
                }
                else{

                    if (!json.isNull("data")){

                        JSONArray jsonInner = json.getJSONArray("data");

                        for (int i = 0; i < jsonInner.length(); i++){

                            GoodsItemBean keepGoodsItem = new GoodsItemBean();

                            JSONObject object = jsonInner.getJSONObject(i);

                            // Every field is optional and the item is added regardless, so the
                            // list has one entry per JSON element.
                            if (!object.isNull("abstractGoodsId")){

                                String starGoodsId = object.getString("abstractGoodsId");

                                keepGoodsItem.setItemId(starGoodsId);
                            }

                            if (!object.isNull("abstractGoodsName")){

                                String starGoodsName = object.getString("abstractGoodsName");

                                keepGoodsItem.setItemName(starGoodsName);
                            }

                            if (!object.isNull("abstractGoodsImagePath")){

                                // A relative image path gets the fixed host prefix, e.g. /g/1.png
                                // becomes the prefix followed by /g/1.png.
                                String starGoodsImagePath = "http://203.0.113.1" + object.getString("abstractGoodsImagePath");

                                keepGoodsItem.setItemImagePath(starGoodsImagePath);
                            }

                            if (!object.isNull("abstractGoodsPrice")){

                                // Price and sales count are kept as strings; getString converts a
                                // JSON number to its text form.
                                String starGoodsPrice = object.getString("abstractGoodsPrice");

                                keepGoodsItem.setItemPrice(starGoodsPrice);
                            }

                            if (!object.isNull("salesCount")){

                                String salesCount = object.getString("salesCount");

                                keepGoodsItem.setItemSalesCount(salesCount);
                            }

                            if (!object.isNull("actionList")){

                                ArrayList<String> actionList = new ArrayList<>();

                                JSONArray actionArray = object.getJSONArray("actionList");

                                // Entries without strAction are dropped, so [{"strAction":"A"},{}]
                                // yields ["A"]; an entry that is not an object throws and fails
                                // the whole parse.
                                for (int j = 0; j < actionArray.length(); j++){

                                    JSONObject actionObject = actionArray.getJSONObject(j);

                                    if (!actionObject.isNull("strAction")){

                                        String strAction = actionObject.getString("strAction");

                                        actionList.add(strAction);
                                    }
                                }

                                keepGoodsItem.setActionList(actionList);
                            }

                            goodsList.add(keepGoodsItem);
                        }
                    }
                }
            }
        }
        catch (JSONException e){

            e.printStackTrace();
            retFlg = false;
        }

        return retFlg;
    }

    public ArrayList<GoodsItemBean> getGoodsList() {
        return goodsList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Clearing in place keeps the list object that getGoodsList handed out; the null branch
     * creates a fresh list instead.
     */
    private void clearData(){

        if (goodsList == null){

            goodsList = new ArrayList<>();
        }
        else {

            goodsList.clear();
        }

        errorMsg = "";

    }
}
