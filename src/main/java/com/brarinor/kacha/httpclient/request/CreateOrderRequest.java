/*
 * Builds a request to the createOrder endpoint with five order fields: userId, receiverId,
 * realGoodsList, leaveMsg and idCardNum. They follow the five shared fields, in that order.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class CreateOrderRequest extends BaseRequest {
    public CreateOrderRequest(Context context,String userId, String receiverId, String realGoodsList, String leaveMsg, String idCardNum) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/createOrder");
        // Each value is added as passed; an empty leaveMsg still yields a pair, encoded as
        // "leaveMsg=".
        addNameValuePair(new BasicNameValuePair("userId",userId));
        addNameValuePair(new BasicNameValuePair("receiverId",receiverId));
        addNameValuePair(new BasicNameValuePair("realGoodsList",realGoodsList));
        addNameValuePair(new BasicNameValuePair("leaveMsg",leaveMsg));
        addNameValuePair(new BasicNameValuePair("idCardNum",idCardNum));
    }

    @Override
    public void addBasicParameters(Context context) {
        // Runs from the base constructor, so these pairs come before userId in the encoded output.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
