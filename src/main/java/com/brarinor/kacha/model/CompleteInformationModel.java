/*
 * Checks only the status of a server response: parseJsonObject returns false and keeps
 * error_message for getErrorMsg when error_code differs from 200, ignores any data, and treats a
 * null response as success.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteInformationModel {

    private static CompleteInformationModel instance = null;    // Instance

    private Context context;

    private String errorMsg = "";

    public CompleteInformationModel(Context context){

        this.context = context;

    }

    public static CompleteInformationModel getInstance(Context context){

        if (instance == null) {

            instance = new CompleteInformationModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * A missing error_code or error_message raises JSONException, which is caught and returns
     * false with errorMsg left empty.
     */
    public boolean parseJsonObject(JSONObject json){

        boolean retFlg = true;

        clearData();

        try{

            if (json != null){

                if (json.getInt("error_code") != 200){

                    errorMsg = json.getString("error_message");
                    retFlg = false;
                }
            }
        }
        catch (JSONException e){

            e.printStackTrace();
            retFlg = false;
        }

        return retFlg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData(){

        errorMsg = "";
    }
}
