/*
 * Builds the form request that puts a quantity of one concrete product into a user's cart. The
 * constructor adds user, product and count fields, and addBasicParameters adds the device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 加入购物车接口
 */
public class AddGoodsToCartRequest extends BaseRequest {

    public AddGoodsToCartRequest(Context context, String userId, String realGoodsId, int realGoodsCount) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/addGoodsToCart");

        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("realGoodsId", realGoodsId));
        // The count travels as text; for example 3 becomes "3". Zero or negative values are not
        // checked here.
        addNameValuePair(new BasicNameValuePair("realGoodsCount", String.valueOf(realGoodsCount)));
    }

    @Override
    public void addBasicParameters(Context context) {
        // This is the same device field block as the other request classes.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
