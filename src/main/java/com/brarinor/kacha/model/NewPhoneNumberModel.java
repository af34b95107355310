/*
 * Parses a response for the new phone number step into one shared instance. The call resets state,
 * rejects responses whose error_code is not 200 and keeps their error_message. It then reads an
 * integer result from data, which getResult and getErrorMsg expose afterwards.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneNumberModel {
    private static  NewPhoneNumberModel instance = null;
    private Context context;

    private int result;
    private String errorMsg="";

    public NewPhoneNumberModel(Context mContext) {
        context = mContext;
    }

    public static NewPhoneNumberModel getInstance(Context mContext){
        if (instance == null){
            instance = new NewPhoneNumberModel(mContext.getApplicationContext());
        }
        return instance;
    }


    public boolean  parseJsonObject(JSONObject jsonObject){
        boolean bParseResult = true;
        clearData();
        try {
            if (null != jsonObject) {
                int error_code = jsonObject.getInt("error_code");
                // The early return skips the data block, so after a rejected response getResult
                // gives the value 1 that clearData set.
                if (error_code != 200){
                    errorMsg=jsonObject.getString("error_message");
                    return  false;
                }

                if (!jsonObject.isNull("data")) {
                    JSONObject dataInside = jsonObject.getJSONObject("data");
                    // When data or result is absent or null, result keeps 1 from clearData; a
                    // result that is not an integer throws and the method returns false.
                    if (!dataInside.isNull("result")){
                        result=dataInside.getInt("result");
                    }
                }

            }

        } catch (JSONException e){
            e.printStackTrace();
            bParseResult = false;
        }
        return bParseResult;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        // 1 is the reset value each parse starts from, and getResult returns it whenever the
        // response carries no result.
        result = 1;
        errorMsg="";
    }
}
