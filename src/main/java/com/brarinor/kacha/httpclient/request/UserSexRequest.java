/*
 * Sets a user's sex. The constructor sends userId, userUserSex and a caller-supplied type, all
 * passed through unchanged, and addBasicParameters adds the five shared device and app fields from
 * Utils.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class UserSexRequest extends BaseRequest {

    public UserSexRequest(Context context, String userId,String userUserSex,String type) {
        super(context, "http://203.0.113.1/pinkbox/index.php/Api/Index/setUserSex");
        addNameValuePair(new BasicNameValuePair("userId", userId));
        // The key really is userUserSex, with the doubled prefix, and it is sent under exactly
        // that name.
        addNameValuePair(new BasicNameValuePair("userUserSex", userUserSex));
        // Here type comes from the caller. SetUserHeaderImageAPI instead reads it from
        // Utils.getLoginType and never takes it as an argument.
        addNameValuePair(new BasicNameValuePair("type", type));
    }

    @Override
    public void addBasicParameters(Context context) {
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }

//     sysType
//    appVersion
//    sysVersion
//    UUID
//    deviceToken
//    type
//    userId:用户ID
//    userUserSex:性别
}
