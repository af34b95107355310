/*
 * Builds the form request that stores a new receiver name, phone and address for a user. The
 * constructor adds those fields, and addBasicParameters adds the device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 新增收货人地址接口
 */
public class AddReceiverInfoRequest extends BaseRequest {

    public AddReceiverInfoRequest(Context context, String userId, String receiverName, String receiverTel, String receiverAddr) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/addReceiverInfo");

        // AddNewAddressActivity passes the values straight from its three text fields after
        // checking that none is empty. No other format check happens before sending.
        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("receiverName", receiverName));
        addNameValuePair(new BasicNameValuePair("receiverTel", receiverTel));
        addNameValuePair(new BasicNameValuePair("receiverAddr", receiverAddr));
    }

    @Override
    public void addBasicParameters(Context context) {
        // These are the same device fields sent with every request shown.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
