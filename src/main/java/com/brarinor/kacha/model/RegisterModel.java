/*
 * Parses the reply to a request that returns a userId, keeping either that id or the server's
 * error text in one shared instance. parseJsonObject clears both fields, then fills userId when
 * error_code is 200 or errorMsg otherwise. Callers read the boolean result and then the matching
 * getter.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel {

    private static RegisterModel instance = null;

    private String userId;
    private String errorMsg;
    private Context context;

    public RegisterModel(Context context) {
        this.userId = "";
        this.errorMsg = "";
        this.context = context;
    }

    public static RegisterModel getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context matters; it is reduced to the application context,
            // and later calls reuse the same instance.
            instance = new RegisterModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * @param jsonObject response JSON
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        // Stays false for a non-200 code and for any JSONException, such as a missing error_code
        // or a missing error_message.
        boolean judgeFlg = false;
        clearData();

        try {
            if (jsonObject != null) {
                if (jsonObject.getInt("error_code") != 200) {
                    errorMsg = jsonObject.getString("error_message");

                } else {
                    if (!jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (!data.isNull("userId")) {
                            // userId stays an empty string when data or data.userId is missing or
                            // null, yet the method still returns true.
                            userId = data.getString("userId");
                        }
                    }

                    judgeFlg = true;
                }

            } else {
                // A null reply returns true with both fields empty.
                judgeFlg = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return judgeFlg;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        userId = "";
        errorMsg = "";
    }
}
