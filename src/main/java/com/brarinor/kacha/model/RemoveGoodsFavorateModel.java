/*
 * Reduces a server reply to success or failure plus an error message; the data payload is never
 * read. parseJsonObject clears errorMsg and returns true when error_code is 200 or the reply is
 * null. For any other code it stores error_message and returns false, and any JSON error also
 * gives false.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveGoodsFavorateModel {

    private static RemoveGoodsFavorateModel instance = null;

    private String errorMsg;
    private Context context;

    public RemoveGoodsFavorateModel(Context context) {
        this.errorMsg = "";
        this.context = context;
    }

    public static RemoveGoodsFavorateModel getInstance(Context context) {
        if (instance == null) {
            instance = new RemoveGoodsFavorateModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * @param jsonObject response JSON
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        // false is the default, so a thrown JSONException, for example from a missing error_code,
        // reaches the return unchanged.
        boolean judgeFlg = false;
        clearData();

        try {
            if (jsonObject != null) {
                // Any code other than 200, including other 2xx values, is treated as failure.
                if (jsonObject.getInt("error_code") != 200) {
                    errorMsg = jsonObject.getString("error_message");

                } else {
                    if (!jsonObject.isNull("data")) {
                    }

                    judgeFlg = true;
                }

            } else {
                judgeFlg = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return judgeFlg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        errorMsg = "";
    }

}
