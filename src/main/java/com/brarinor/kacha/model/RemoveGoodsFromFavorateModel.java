/*
 * Checks a server reply for success and keeps only the error text on failure; no payload values
 * are stored. parseJsonObject clears errorMsg, returns true for error_code 200 or a null reply,
 * and returns false for any other code or for malformed JSON.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveGoodsFromFavorateModel {

    private static RemoveGoodsFromFavorateModel instance = null;

    private String errorMsg;
    private Context context;

    public RemoveGoodsFromFavorateModel(Context context) {
        this.errorMsg = "";
        this.context = context;
    }

    public static RemoveGoodsFromFavorateModel getInstance(Context context) {
        if (instance == null) {
            instance = new RemoveGoodsFromFavorateModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * @param jsonObject response JSON
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        boolean judgeFlg = false;
        // The reset happens first, so getErrorMsg returns an empty string after any successful or
        // null-reply parse.
        clearData();

        try {
            if (jsonObject != null) {
                if (jsonObject.getInt("error_code") != 200) {
                    // If error_message is missing, getString throws, and the method returns false
                    // with errorMsg still empty.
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
