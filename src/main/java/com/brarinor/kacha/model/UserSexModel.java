/*
 * Checks a server reply for success, keeping only the error message on one shared instance that
 * callers read after parseJsonObject returns false.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSexModel {

	private static UserSexModel instance = null;

    private Context context;
	private String errorMsg = "";

    public UserSexModel(Context context) {
        this.context = context;
    }

	public static UserSexModel getInstance(Context context){
		if (instance == null) {
			instance = new UserSexModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Only error_code decides the result: 200 or null input gives true, any other code stores
	 * error_message and gives false, and a JSON error gives false with an empty message.
	 */
	public boolean parseJsonObject(JSONObject mJsonObject){

        clearData();

		try {
			if (mJsonObject != null){
				if (mJsonObject.getInt("error_code") == 200){

                    if(!mJsonObject.isNull("data")){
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

	public String getErrorMsg() {
		return errorMsg;
	}

    /**
     * Resetting here means getErrorMsg never shows a message left over from an earlier call.
     */
    private void clearData() {
        errorMsg = "";
    }
}
