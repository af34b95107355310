/*
 * Builds the paged request for the order management page, filtered by user and order status, with
 * the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 订单管理页面接口
 */
public class OrderManagementPageInfoRequest extends BaseRequest {

    public OrderManagementPageInfoRequest(Context context, String userId, int orderStatus, int pageNum) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getOrderManagementPageInfo");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        // Both ints are converted by concatenation with an empty string, so orderStatus 3 and
        // pageNum 1 become "3" and "1"; no range is checked here.
        addNameValuePair(new BasicNameValuePair("orderStatus", "" + orderStatus));
        addNameValuePair(new BasicNameValuePair("pageNum", "" + pageNum));
    }

    /**
     * Adds OS type, app version, system version, UUID and device token from Utils.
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
