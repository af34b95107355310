/*
 * Builds the form request that adds a product to a user's favourites. The constructor adds the
 * user id and abstractGoodsId, and addBasicParameters adds the device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏商品接口
 */
public class AddGoodsFavorateRequest extends BaseRequest {

    public AddGoodsFavorateRequest(Context context, String userId, String abstractGoodsId) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/addGoodsToFavorate");

        // Only two ids identify the favourite. No flag is sent, so this request only adds and
        // never removes.
        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("abstractGoodsId", abstractGoodsId));
    }

    @Override
    public void addBasicParameters(Context context) {
        // These five device fields are shared with every request class shown.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
