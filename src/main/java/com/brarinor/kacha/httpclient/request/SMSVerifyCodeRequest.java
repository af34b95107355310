/*
 * Builds the request that asks for an SMS verification code for a phone number given as the user
 * name, with the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 通过手机号获取验证码接口
 */
public class SMSVerifyCodeRequest extends BaseRequest {

    public SMSVerifyCodeRequest(Context context, String userName) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getSMSVerifyCode");

        // The phone number goes under the key userName, as in the register and login requests.
        addNameValuePair(new BasicNameValuePair("userName", userName));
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
