/*
 * Builds the form request that likes or unlikes one blog post for one user. The constructor fixes
 * the endpoint and adds the request's own fields. addBasicParameters adds the device fields to the
 * same pair list.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 博客点赞/取消点赞接口 (type: "1" 点赞, "2" 取消点赞)
 */
public class AddBlogNiceRequest extends BaseRequest {

    public AddBlogNiceRequest(Context context, String userId, String blogId, String type) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/addBlogNice");

        // The type value is passed through as given, so callers must send one of the two codes
        // named above.
        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("blogId", blogId));
        addNameValuePair(new BasicNameValuePair("type", type));
    }

    @Override
    public void addBasicParameters(Context context) {
        // Each value comes from Utils; getAppVersion, getUUID and getDeviceToken need the Context
        // passed in.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
