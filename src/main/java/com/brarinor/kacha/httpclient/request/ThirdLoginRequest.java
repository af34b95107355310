/*
 * Logs in through a third-party account. The constructor sends thirdId and thirdType unchanged,
 * and addBasicParameters adds the five device and app fields from Utils. No password or user name
 * goes with it, so the id and type pair is the only account information in this request.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class ThirdLoginRequest extends BaseRequest {

    public ThirdLoginRequest(Context context,String thirdId,String thirdType) {
        super(context, "http://203.0.113.1/pinkbox/index.php/Api/Index/thirdLogin");
        addNameValuePair(new BasicNameValuePair("thirdId", thirdId));
        addNameValuePair(new BasicNameValuePair("thirdType", thirdType));

    }

    /**
     * Unlike SetUserHeaderImageAPI, no login type is added, since the caller's thirdType already
     * names the account kind.
     */
    @Override
    public void addBasicParameters(Context context) {
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }

//  sysType
//  appVersion
//  sysVersion
//  UUID
//  deviceToken
//  thirdId:第三方ID
//  thirdType
}
