/*
 * Checks a server reply to a password change for success, keeping only the error message on one
 * shared instance.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordModel {

	private static UpdatePasswordModel instance = null;

    private Context context;
	private String errorMsg = "";

	public UpdatePasswordModel(Context context) {
        this.context = context;
    }

	public static UpdatePasswordModel getInstance(Context context){
		if (instance == null) {
			instance = new UpdatePasswordModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Success depends only on error_code being 200, since nothing is read from data. Any other
	 * code stores error_message and returns false, and null input returns true.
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
     * Clearing the message first keeps an earlier failure's text from showing after a later
     * success.
     */
    private void clearData() {
        errorMsg = "";
    }
}
