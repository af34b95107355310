/*
 * Checks the status of a nickname-change response on one shared instance and reads no data.
 * parseJsonObject reports success when error_code is 200 and otherwise keeps error_message for
 * getErrorMsg.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickNameModel {
    private static ModifyNickNameModel instance = null;
    private Context context;
    private String errorMsg="";


    public ModifyNickNameModel(Context mContext) {
        context = mContext;
    }
    public static ModifyNickNameModel getInstance(Context mContext){
        if (instance == null){
            instance = new ModifyNickNameModel(mContext.getApplicationContext());
        }
        return  instance;
    }


    public boolean  parseJsonObject(JSONObject jsonObject){
        boolean bParseResult = true;
        clearData();
        try {
            if (null != jsonObject) {
                int nError_code = jsonObject.getInt("error_code");

                // Unlike the other parse methods, the non-200 branch does not return early; it
                // only sets the flag.
                if (nError_code == 200){
                    bParseResult = true;
                }else {
                    // A missing error_message throws here, so the method still returns false
                    // through the catch, but errorMsg stays empty.
                    errorMsg = jsonObject.getString("error_message");
                    bParseResult = false;
                }
            }

        } catch (JSONException e){
            e.printStackTrace();
            bParseResult = false;
        }
        return bParseResult;
    }


    public String getErrorMsg() {
        return errorMsg;

    }

    private void clearData() {
        errorMsg="";
    }
}
