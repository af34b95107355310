/*
 * Sends a user's id and head-image address to the set-header-image endpoint. The constructor adds
 * the two call-specific pairs after the superclass constructor runs. addBasicParameters supplies
 * the device and app fields, and here it adds a sixth one, type.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class SetUserHeaderImageAPI extends BaseRequest {
    public SetUserHeaderImageAPI(Context context,String userId,String userHeaderImage) {
        super(context, "http://203.0.113.1/pinkbox/index.php/Api/Index/setUserHeaderImage");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("userHeaderImage", userHeaderImage));
    }

    @Override
    public void addBasicParameters(Context context) {
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
        // Here type comes from the stored login type via Utils.getLoginType. UserSexRequest
        // instead takes type from its caller.
        addNameValuePair(new BasicNameValuePair("type", Utils.getLoginType(context)));

    }

//  sysType
//  appVersion
//  sysVersion
//  UUID
//  deviceToken
//  type
//  userId:用户ID
//  userHeaderImage:用户头像地址
}
