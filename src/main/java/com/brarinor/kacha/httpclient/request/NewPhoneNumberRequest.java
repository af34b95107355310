/*
 * Builds the request that replaces a user's login name with a new phone number, adding the user
 * id, the new name and an SMS verification code, plus the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 输入新手机号接口
 */
public class NewPhoneNumberRequest extends BaseRequest {

    public NewPhoneNumberRequest(Context context, String userId, String newUserName, String SMSVerifyCode) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/updateUserName");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("newUserName", newUserName));
        // The SMS code is forwarded as typed; nothing here checks its length or format.
        addNameValuePair(new BasicNameValuePair("SMSVerifyCode", SMSVerifyCode));
    }

    /**
     * Adds OS type, app version, system version, UUID and device token via Utils.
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
