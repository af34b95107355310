/*
 * Builds the form request that applies for the return of an order, with the express id. The
 * constructor adds both ids, and addBasicParameters adds the device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 申请退货接口
 */
public class ApplicateReturnGoods extends BaseRequest {

    public ApplicateReturnGoods(Context context, String orderId, String expressId) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/applicateReturnGoods");

        // No userId is sent here; the order id alone identifies what is being returned.
        addNameValuePair(new BasicNameValuePair("orderId", orderId));
        addNameValuePair(new BasicNameValuePair("expressId", expressId));
    }

    @Override
    public void addBasicParameters(Context context) {
        // This is the same device field block as the other requests.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
