/*
 * Extracts a single url string from a response's data object and keeps it in a shared instance,
 * along with the server's error message on failure. parseJsonObject resets both fields before
 * reading, so getURL returns an empty string after a null response, a server error or a parse
 * exception.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebModel {

    //唯一静态实例
    private static HomeWebModel instance = null;

    //上下文对象
    private Context context = null;

    //数据来源
    private String url = "";

    //错误信息
    private String errorMsg = "";

    public HomeWebModel(Context context) {
        this.context = context;
    }

    public static HomeWebModel getInstance(Context context) {
        if (instance == null) {
            instance = new HomeWebModel(context.getApplicationContext());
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
                if (!jsonObject.isNull("data")) {
                    // data must be an object. Anything else throws, and the method returns false
                    // with url still empty.
                    JSONObject subJsonObject = jsonObject.getJSONObject("data");

                    if (!subJsonObject.isNull("url")) {
                        url = subJsonObject.getString("url");
                    }
                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getURL() {
        return url;
    }

    //获得错误信息
    public String getErrorMsg() {
        return errorMsg;
    }

    //清理数据
    private void clearData() {
        url = "";
        errorMsg = "";
    }
}
