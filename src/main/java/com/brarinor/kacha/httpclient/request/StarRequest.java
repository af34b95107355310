/*
 * Requests a star's page information for a given viewer. The constructor adds starId and userId,
 * and addBasicParameters adds the five shared device and app fields from Utils. Both ids are
 * passed through as given, with no check for null or empty values.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class StarRequest extends BaseRequest {

	public StarRequest(Context context, String starId,String userId) {
		super(context, "http://203.0.113.1/pinkbox/index.php/Api/Index/getStarPageInfo");
		addNameValuePair(new BasicNameValuePair("starId", starId));
		addNameValuePair(new BasicNameValuePair("userId", userId));
	}

	/**
	 * Same five fields as the other requests here; no type field is sent for this call.
	 */
	@Override
	public void addBasicParameters(Context context) {
		addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
		addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
		addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
		addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
		addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
	}

//	参数列表
//	sysType
//	appVersion
//	sysVersion
//	UUID
//	deviceToken
//	starId:星人ID
//	userId:当前用户ID
}
