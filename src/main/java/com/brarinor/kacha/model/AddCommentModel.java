/*
 * Interprets the server reply to posting a comment, which carries only a status. parseJsonObject
 * returns true for error_code 200 or a null reply, and false otherwise, storing error_message for
 * getErrorMsg. A missing or non-numeric error_code throws JSONException, which is printed and
 * yields false.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentModel {

    private static AddCommentModel instance = null;
    private Context context;

    private String errorMsg = "";


    public AddCommentModel(Context context) {
        this.context = context;
    }

    /**
     * Returns the single shared instance, created on the first call with the application context.
     */
    public static AddCommentModel getInstance(Context context) {
        if (instance == null) {
            instance = new AddCommentModel(context.getApplicationContext());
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
            e.printStackTrace();
        }

        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
