/*
 * Builds the request that deletes one receiver address of a user, identified by userId and
 * receiverId, with the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 删除收货人地址接口
 */
public class RemoveReceiverInfoRequest extends BaseRequest {

    public RemoveReceiverInfoRequest(Context context, String userId, String receiverId) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/removeReceiverInfo");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        // receiverId picks the address to delete; it is added unchanged as a String.
        addNameValuePair(new BasicNameValuePair("receiverId", receiverId));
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
