/*
 * Parses the server reply to liking a goods item and keeps the returned NicedCount and any error
 * message in one shared instance. Callers take it from getInstance, call parseJsonObject, then
 * read getNicedCount on success or getErrorMsg on failure. Both fields are reset at the start of
 * every parse.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsNiceModel {

    private static AddGoodsNiceModel instance = null;
    private Context context;

    private int nicedCount = 0;

    private String errorMsg = "";


    public AddGoodsNiceModel(Context context) {
        this.context = context;
    }

    public static AddGoodsNiceModel getInstance(Context context) {
        if (instance == null) {
            instance = new AddGoodsNiceModel(context.getApplicationContext());
        }
        return instance;
    }

    public boolean parseJsonObject(JSONObject jsonObject) {
        boolean isSuccess = false;

        // 先清空模型对象数据
        clearData();

        try {
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_code");
                if (errorCode == 200) {
                    // 解析数据
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        // An absent data object or a null NicedCount still counts as success but
                        // leaves the count at 0. A value getInt cannot convert throws, and the
                        // parse returns false.
                        if (dataJsonObject != null && !dataJsonObject.isNull("NicedCount")) {
                            nicedCount = dataJsonObject.getInt("NicedCount");
                        }
                    }
                    isSuccess = true;
                } else {
                    // 解析错误消息
                    errorMsg = jsonObject.getString("error_message");
                }
            } else {
                // A null reply is reported as success with the count at 0.
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    public int getNicedCount() {
        return nicedCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        nicedCount = 0;

        errorMsg = "";
    }
}
