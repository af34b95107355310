/*
 * Reads the user id from a login response's data object into a shared instance, and records the
 * server's error message on failure. parseJsonObject resets the id to an empty string and clears
 * the message before reading, so getUserId reflects only the latest parse.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {

    //唯一静态实例
    private static LoginModel instance = null;

    //上下文对象
    private Context context = null;

    //用户ID
    private String UserId;

    //错误信息
    private String errorMsg = "";

    public LoginModel(Context context) {
        this.context = context;
    }

    public static LoginModel getInstance(Context context) {
        if (instance == null) {
            instance = new LoginModel(context.getApplicationContext());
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
                    JSONObject subJsonObject = jsonObject.getJSONObject("data");
                    if (!subJsonObject.isNull("userId")) {
                        // getString returns a numeric id as text, e.g. 1024 becomes "1024".
                        UserId = subJsonObject.getString("userId");
                    }

                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * A value set here lasts only until the next parseJsonObject call, which first resets it to an
     * empty string.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    //获得错误信息
    public String getErrorMsg() {
        return errorMsg;
    }

    //清理数据
    private void clearData() {
        // Before the first parse the field is null; after any parse it is at least an empty
        // string.
        UserId = "";
        errorMsg = "";
    }
}
