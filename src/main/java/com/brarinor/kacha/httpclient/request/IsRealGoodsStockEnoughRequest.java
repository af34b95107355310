/*
 * Builds the request that checks whether the physical goods of one order are in stock, identified
 * by its serial number; the constructor adds that field and the override supplies the shared
 * device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 检测实物商品库存是否充足接口
 */
public class IsRealGoodsStockEnoughRequest extends BaseRequest {

    public IsRealGoodsStockEnoughRequest(Context context, String orderSerialNum) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getIsRealGoodsStockEnough");

        addNameValuePair(new BasicNameValuePair("orderSerialNum", orderSerialNum));
    }

    /**
     * Adds the five shared client fields, OS type, app version, system version, UUID and device
     * token, all taken from Utils.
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
