/*
 * Interprets the server reply to adding goods to the cart, which carries only a status.
 * parseJsonObject returns true for error_code 200 or a null reply, and false otherwise, storing
 * error_message for getErrorMsg.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsToCartModel {

    private static AddGoodsToCartModel instance = null;
    private Context context;

    private String errorMsg = "";


    public AddGoodsToCartModel(Context context) {
        this.context = context;
    }

    public static AddGoodsToCartModel getInstance(Context context) {
        if (instance == null) {
            instance = new AddGoodsToCartModel(context.getApplicationContext());
        }
        return instance;
    }

    public boolean parseJsonObject(JSONObject jsonObject) {
        boolean isSuccess = false;

        try {
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_code");
                if (errorCode == 200) {
                    isSuccess = true;
                } else {
                    // 解析错误消息
                    errorMsg = jsonObject.getString("error_message");
                }
            } else {
                isSuccess = true;
            }
        } catch (JSONException e) {
            // Any JSONException, such as from a missing error_code, is printed and reported as a
            // false return.
            e.printStackTrace();
        }

        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
