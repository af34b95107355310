/*
 * Parses a server reply that carries one fee value and keeps either that fee or the server's error
 * text in a single shared instance. Callers pass the reply to parseJsonObject, check the boolean
 * result, then read getOrderFee or getErrorMsg. Each parse first resets both fields to empty
 * strings, so nothing from an earlier reply survives.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFeeByOrderIdAndTypeModel {

    private static OrderFeeByOrderIdAndTypeModel instance = null;

    private String orderFee;
    private String errorMsg;
    private Context context;

    public OrderFeeByOrderIdAndTypeModel(Context context) {
        this.orderFee = "";
        this.errorMsg = "";
        this.context = context;
    }

    public static OrderFeeByOrderIdAndTypeModel getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, reduced to the application context; later
            // calls return the existing instance whatever context they pass.
            instance = new OrderFeeByOrderIdAndTypeModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * @param jsonObject response JSON
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        // Starts false, so a non-200 code and any JSONException both end in false.
        boolean judgeFlg = false;
        clearData();

        try {
            if (jsonObject != null) {
                // getInt throws JSONException when error_code is missing or not numeric, which
                // reaches the catch and returns false.
                if (jsonObject.getInt("error_code") != 200) {
                    errorMsg = jsonObject.getString("error_message");

                } else {
                    if (!jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (!data.isNull("orderFee")) {
                            orderFee = data.getString("orderFee");
                        }
                    }

                    judgeFlg = true;
                }

            } else {
                // A null reply returns true with orderFee and errorMsg both left empty.
                judgeFlg = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return judgeFlg;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        orderFee = "";
        errorMsg = "";
    }
}
