/*
 * Builds the request that changes a user's nickname; besides userId and the new nickname it adds
 * the usual device fields and the current login type.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 修改用户昵称接口
 */
public class ModifyNickNameRequest extends BaseRequest {

    public ModifyNickNameRequest(Context context, String userId, String userNickname) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/setUserNickname");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("userNickname", userNickname));
    }

    /**
     * The five shared client fields are added first, then the extra login type.
     */
    @Override
    public void addBasicParameters(Context context) {
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));

        // This type field comes from Utils.getLoginType(context) rather than from a constructor
        // argument, so the caller cannot choose its value.
        addNameValuePair(new BasicNameValuePair("type", Utils.getLoginType(context)));
    }
}
