/*
 * Reads the user id from the server reply to a third-party registration into one shared instance.
 * Each parseJsonObject call resets the id and the error, then fills at most one of them.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdRegisterModel {

	private static ThirdRegisterModel instance = null;

	private Context context;
	/**
	 * Starts empty and is reset to empty on each parse, so a success reply without userId yields
	 * an empty id.
	 */
	private String userId = "";
	private String errorMsg = "";

	public ThirdRegisterModel(Context context) {
		this.context = context;
	}

	public static ThirdRegisterModel getInstance(Context context){
		if (instance == null) {
			instance = new ThirdRegisterModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns false with the server message when error_code is not 200, false with an empty
	 * message on a JSON error, and true otherwise, including for null input.
	 */
	public boolean parseJsonObject(JSONObject mJsonObject){

        clearData();

		try {
			if (mJsonObject != null){
				if (mJsonObject.getInt("error_code") == 200){

                    if(!mJsonObject.isNull("data")){
                        JSONObject tempDataObject = mJsonObject.getJSONObject("data");
						if(!tempDataObject.isNull("userId")){
							userId = tempDataObject.getString("userId");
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
		return userId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

    private void clearData() {
        userId = "";
        errorMsg = "";
    }
}
