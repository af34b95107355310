/*
 * Registers an account tied to a third-party login. The constructor sends the third-party id,
 * type, nickname, head-image address and sex, together with a user name and the SMS verification
 * code. All of these are plain strings with no checks. addBasicParameters adds the same five
 * device and app fields as ThirdLoginRequest.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import com.brarinor.kacha.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class ThirdRegisterRequest extends BaseRequest {

	public ThirdRegisterRequest(Context context,String thirdId,
			String thirdType, String userName, String SMSVerifyCode,
			String thirdNickName, String thirdHeadImageURL, String thirdSex) {
		super(context, "http://203.0.113.1/pinkbox/index.php/Api/Index/thirdRegister");
		// Keys go out spelled exactly as written, including the capitals in SMSVerifyCode and
		// thirdHeadImageURL, so renaming one changes what the server receives.
		addNameValuePair(new BasicNameValuePair("thirdId", thirdId));
		addNameValuePair(new BasicNameValuePair("thirdType", thirdType));
		addNameValuePair(new BasicNameValuePair("userName", userName));
		addNameValuePair(new BasicNameValuePair("SMSVerifyCode", SMSVerifyCode));
		addNameValuePair(new BasicNameValuePair("thirdNickName", thirdNickName));
		addNameValuePair(new BasicNameValuePair("thirdHeadImageURL", thirdHeadImageURL));
		addNameValuePair(new BasicNameValuePair("thirdSex", thirdSex));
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
//	thirdId:第三方ID
//	thirdType
//	userName：用户名
//	SMSVerifyCode:短信验证码
//	thirdNickName:第三方昵称
//	thirdHeadImageURL:第三方头像地址
//	thirdSex
}
