/*
 * Builds the paged goods search request from the search text, a sort choice and a page number,
 * plus the shared device fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索到的商品信息
 */
public class SearchGoodsInfoRequest extends BaseRequest {

    public SearchGoodsInfoRequest(Context context, String searchContent, int searchSortway, int pageNum) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getSearchGoodsInfo");

        addNameValuePair(new BasicNameValuePair("searchContent", searchContent));
        // searchSortway and pageNum are ints turned into text by concatenation, so sort 0 on page
        // 2 becomes "0" and "2".
        addNameValuePair(new BasicNameValuePair("searchSortway", "" + searchSortway));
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
