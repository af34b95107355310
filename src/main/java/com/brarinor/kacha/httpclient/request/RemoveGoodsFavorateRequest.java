/*
 * Builds the request that removes one goods item from a user's favourites, identified by
 * abstractGoodsId and userId, plus the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 将商品从收藏夹中移除接口
 */
public class RemoveGoodsFavorateRequest extends BaseRequest {

    public RemoveGoodsFavorateRequest(Context context, String userId, String abstractGoodsId) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/removeGoodsFromFavorate");

        // This class adds abstractGoodsId before userId, while RemoveGoodsFromFavorateRequest
        // targets the same endpoint with the two fields in the opposite order.
        addNameValuePair(new BasicNameValuePair("abstractGoodsId", abstractGoodsId));
        addNameValuePair(new BasicNameValuePair("userId", userId));
    }

    /**
     * Adds OS type, app version, system version, UUID and device token.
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
