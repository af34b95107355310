/*
 * Checks only the status of a response. parseJsonObject returns true when error_code is 200 or the
 * response is null, and otherwise returns false with getErrorMsg holding error_message. No value
 * from data is stored, so the boolean is the whole result.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class IsUserNameHadRegistedModel {

    //唯一静态实例
    private static IsUserNameHadRegistedModel instance = null;

    //上下文对象
    private Context context = null;

    //错误信息
    private String errorMsg = "";

    public IsUserNameHadRegistedModel(Context context) {
        this.context = context;
    }

    public static IsUserNameHadRegistedModel getInstance(Context context) {
        if (instance == null) {
            instance = new IsUserNameHadRegistedModel(context.getApplicationContext());
        }
        return instance;
    }

    //解析JsonObject，解析成功返回true，失败返回false
    public boolean parseJsonObject(JSONObject jsonObject) {
        clearData();
        try {
            if (null != jsonObject) {
                //检查是否有错误
                int errorCode = jsonObject.getInt("error_code");
                if (errorCode != 200) {
                    errorMsg = jsonObject.getString("error_message");
                    return false;
                }

                //提取数据
                if (!jsonObject.isNull("data")) {}
            }

            return true;
        } catch (JSONException e) {
            // A missing or non-numeric error_code throws before any check and ends here, returning
            // false with an empty message.
            e.printStackTrace();
        }

        return false;
    }

    //获得错误信息
    public String getErrorMsg() {
        return errorMsg;
    }

    //清理数据
    private void clearData() {
        errorMsg = "";
    }
}
