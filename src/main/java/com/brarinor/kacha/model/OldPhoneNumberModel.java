/*
 * Parses a response for the old phone number step into one shared instance. The call clears state,
 * rejects responses whose error_code is not 200 and stores their error_message. It then reads
 * data.userId into UserId for getUserId. A null jsonObject returns true with UserId and errorMsg
 * both empty.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OldPhoneNumberModel {
    private static OldPhoneNumberModel instance = null;

    private Context context;
    private String UserId = "";
    private String errorMsg="";


    public OldPhoneNumberModel(Context mContext) {
        context = mContext;
    }
    public static OldPhoneNumberModel getInstance(Context mContext){
        if (null == instance){
            instance = new OldPhoneNumberModel(mContext.getApplicationContext());
        }
        return instance;
    }

    public boolean  parseJsonObject(JSONObject jsonObject){
        boolean bParseResult = true;
        clearData();
        try {
            if (null != jsonObject) {
                int nError_code = jsonObject.getInt("error_code");

                if (nError_code == 200){
                    bParseResult = true;
                }else {
                    errorMsg = jsonObject.getString("error_message");
                    // Returns before the data block, so a rejected response always leaves UserId
                    // as the empty string set by clearData.
                    return false;
                }

                if (!jsonObject.isNull("data")) {
                    JSONObject dataInside = jsonObject.getJSONObject("data");
                    // A missing or null userId keeps UserId as "", so callers cannot tell a 200
                    // response without an id from one that was rejected by looking at UserId
                    // alone.
                    if (!dataInside.isNull("userId")) {
                        String userID = dataInside.getString("userId");
                        UserId = userID;
                    }
                }
            }

        } catch (JSONException e){
            e.printStackTrace();
            bParseResult = false;
        }
        return bParseResult;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * Written directly by callers too; the next parseJsonObject call resets the value to "" before
     * reading the response.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData() {
        UserId = "";
        errorMsg = "";
    }

}
