/*
 * Parses the server reply to a like action on a blog post and keeps the returned NicedCount and
 * any error message in one shared instance. Callers take it from getInstance, call
 * parseJsonObject, then read getNicedCount on success or getErrorMsg on failure. Both fields are
 * reset at the start of every parse.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBlogNiceModel {

    private static AddBlogNiceModel instance = null;
    private Context context;

    private int nicedCount = 0;

    private String errorMsg = "";


    public AddBlogNiceModel(Context context) {
        this.context = context;
    }

    public static AddBlogNiceModel getInstance(Context context) {
        if (instance == null) {
            instance = new AddBlogNiceModel(context.getApplicationContext());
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
                        // NicedCount is read only from inside data and only when non-null.
                        // Otherwise the count stays at the 0 set by clearData, even though the
                        // parse still succeeds.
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
                // A null reply counts as success with a count of 0.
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
