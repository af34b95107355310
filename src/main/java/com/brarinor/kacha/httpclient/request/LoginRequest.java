/*
 * Builds the login request from a user name and password, adding a digest of the password rather
 * than the typed text, plus the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登录接口
 */
public class LoginRequest extends BaseRequest {

    public LoginRequest(Context context, String userName, String password) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/login");

        // The password field carries the value Utils.MD5 returns for the input, so the raw
        // password is never placed among the parameters.
        String passwordMD5 = Utils.MD5(password);

        addNameValuePair(new BasicNameValuePair("userName", userName));
        addNameValuePair(new BasicNameValuePair("password", passwordMD5));
    }

    /**
     * Adds OS type, app version, system version, UUID and device token from Utils.
     */
    @Override
    public void addBasicParameters(Context context) {
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
