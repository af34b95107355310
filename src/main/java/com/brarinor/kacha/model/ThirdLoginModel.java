/*
 * Reads the user id from the server reply to a third-party login and keeps it, with any error
 * message, on one shared instance. A caller passes the reply to parseJsonObject, then reads
 * getUserId on true or getErrorMsg on false.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginModel {

	private static ThirdLoginModel instance = null;

	private Context context;
	/**
	 * Null until the first parse; afterwards clearData makes it an empty string when the reply has
	 * no userId.
	 */
	private String UserId;
	private String errorMsg = "";

	public ThirdLoginModel(Context context) {
		this.context = context;
	}

	public static ThirdLoginModel getInstance(Context context){
		if (instance == null) {
			instance = new ThirdLoginModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns true for code 200 or null input. Any other code stores error_message and returns
	 * false, as does a JSON error, which leaves the message empty.
	 */
	public boolean parseJsonObject(JSONObject mJsonObject){

        clearData();

		try {
			if (mJsonObject != null){
				if (mJsonObject.getInt("error_code") == 200){

                    if(!mJsonObject.isNull("data")){
                        JSONObject tempDataObject = mJsonObject.getJSONObject("data");
						if(!tempDataObject.isNull("userId")){
							UserId = tempDataObject.getString("userId");
						}
                    }
				}else{
                    errorMsg = mJsonObject.getString("error_message");
                    return false;
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

    private void clearData() {
		UserId = "";
        errorMsg = "";
    }
}
