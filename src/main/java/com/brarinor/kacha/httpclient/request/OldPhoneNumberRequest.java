/*
 * Builds the request that submits the current user name with an SMS verification code for the
 * server to check, along with the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 输入旧手机号接口
 */
public class OldPhoneNumberRequest extends BaseRequest {

    /**
     * userName and SMSVerifyCode are added in that order and passed through unchanged.
     */
    public OldPhoneNumberRequest(Context context, String userName, String SMSVerifyCode) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/checkVerifyCode");

        addNameValuePair(new BasicNameValuePair("userName", userName));
        addNameValuePair(new BasicNameValuePair("SMSVerifyCode", SMSVerifyCode));
    }

    /**
     * Adds OS type, app version, system version, UUID and device token through Utils.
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
