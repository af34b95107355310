/*
 * Builds the request for a user's basic profile, adding the user id and a login type supplied by
 * the caller, plus the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取用户基础信息接口
 */
public class PersonalInfoRequest extends BaseRequest {

    public PersonalInfoRequest(Context context, String userId, String LoginType) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getUserInfo");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        // The caller's LoginType goes under the key type; ModifyNickNameRequest fills the same key
        // from Utils.getLoginType instead.
        addNameValuePair(new BasicNameValuePair("type", LoginType));
    }

    /**
     * Adds OS type, app version, system version, UUID and device token.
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
