/*
 * Builds the form request for suggestion search: one searchContent field plus the device fields
 * from addBasicParameters, posted to the association-search endpoint.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 联想搜索接口
 */
public class AssociationSearchPageRequest extends BaseRequest {

    public AssociationSearchPageRequest(Context context, String searchContent) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/getAssociationSearchPage");

        // The search text is sent unchanged; empty text is not filtered here.
        addNameValuePair(new BasicNameValuePair("searchContent", searchContent));
    }

    @Override
    public void addBasicParameters(Context context) {
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
