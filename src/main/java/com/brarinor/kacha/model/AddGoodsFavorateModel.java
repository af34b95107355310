/*
 * Interprets the server reply to adding a goods item to favourites. parseJsonObject clears
 * errorMsg, then returns true when error_code is 200 or the reply is null, and false otherwise,
 * with error_message stored for getErrorMsg.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsFavorateModel {

    private static AddGoodsFavorateModel instance = null;
    private Context context;

    private String errorMsg = "";


    public AddGoodsFavorateModel(Context context) {
        this.context = context;
    }

    public static AddGoodsFavorateModel getInstance(Context context) {
        if (instance == null) {
            instance = new AddGoodsFavorateModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A JSONException, such as from a missing error_code or, on the failure branch, a missing
     * error_message, is printed and becomes a false return with errorMsg left empty.
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        boolean isSuccess = false;

        // 先清空模型对象数据
        clearData();

        try {
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_code");
                if (errorCode == 200) {
                    if (!jsonObject.isNull("data")) {

                    }
                    isSuccess = true;
                } else {
                    // 解析错误消息
                    errorMsg = jsonObject.getString("error_message");
                }
            } else {
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        errorMsg = "";
    }
}
