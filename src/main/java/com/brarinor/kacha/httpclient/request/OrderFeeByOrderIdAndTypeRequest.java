/*
 * Builds the request for the fee list shown on the payment page, keyed by order id and order type,
 * plus the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取订单费用详情（支付页面需要展示的费用列表信息）接口
 */
public class OrderFeeByOrderIdAndTypeRequest extends BaseRequest {

    public OrderFeeByOrderIdAndTypeRequest(Context context, String orderId, int orderType) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getOrderFeeByOrderIdAndType");

        addNameValuePair(new BasicNameValuePair("orderId", orderId));
        // The int orderType is turned into text by string concatenation, so 2 becomes "2" and -1
        // becomes "-1".
        addNameValuePair(new BasicNameValuePair("orderType", "" + orderType));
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
