/*
 * Resets a user's password. The constructor hashes the given value with Utils.MD5 and sends the
 * digest under password, together with userId. addBasicParameters then adds the five shared device
 * and app fields.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class UpdatePasswordRequest extends BaseRequest {

	public UpdatePasswordRequest(Context context,String userId, String SMSPassword) {
		super(context, "http://203.0.113.1/pinkbox/index.php/Api/Index/resetUserPassword");
		// Only the digest is added as a pair, never the value passed in. Callers therefore pass
		// the raw password; passing a digest would get it hashed twice.
		String SMSPswMD5=Utils.MD5(SMSPassword);
		addNameValuePair(new BasicNameValuePair("userId", userId));
		addNameValuePair(new BasicNameValuePair("password", SMSPswMD5));
	}

	@Override
	public void addBasicParameters(Context context) {
		addNameValuePair(new BasicNameValuePair("sysType", Utils.getOS()));
		addNameValuePair(new BasicNameValuePair("appVersion", Utils.getAppVersion(context)));
		addNameValuePair(new BasicNameValuePair("sysVersion", Utils.getSYSVersion()));
		addNameValuePair(new BasicNameValuePair("UUID", Utils.getUUID(context)));
		addNameValuePair(new BasicNameValuePair("deviceToken", Utils.getDeviceToken(context)));
	}

//	sysType
//	appVersion
//	sysVersion
//	UUID
//	deviceToken
//	userId：用户ID
//	password:用户密码
}
