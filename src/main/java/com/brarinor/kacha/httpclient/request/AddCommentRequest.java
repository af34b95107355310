/*
 * Builds the form request that posts a comment on a blog post. The constructor adds user, blog,
 * text and login-type fields, and addBasicParameters adds the device fields to the same list.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 添加评论接口 (type = 登录类型)
 */
public class AddCommentRequest extends BaseRequest {

    public AddCommentRequest(Context context, String userId, String blogId, String commentContent, String LoginType) {
        super(context, "http://203.0.113.10/pinkbox/index.php/Api/Index/addComment");

        // The commentContent text is sent as given; an empty comment is not rejected here. The
        // parameter LoginType travels under the key "type".
        addNameValuePair(new BasicNameValuePair("userId", userId));
        addNameValuePair(new BasicNameValuePair("blogId", blogId));
        addNameValuePair(new BasicNameValuePair("commentContent", commentContent));
        addNameValuePair(new BasicNameValuePair("type", LoginType));
    }

    @Override
    public void addBasicParameters(Context context) {
        // This is the same device block as in the other request classes, so the server receives
        // those five keys with every call.
        addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
        addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
        addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
        addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
        addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
    }
}
