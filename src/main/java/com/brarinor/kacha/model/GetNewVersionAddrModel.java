/*
 * Holds the latest app version information from a server response: a request identifier, a
 * forced-update flag and a download address. parseJsonObject resets all three plus the error
 * message, checks error_code, and on 200 copies whichever of returnUUID, isMustUpdate and
 * newVersionAddr are present in the data object. Callers read them afterwards through the getters.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取APP最新版本信息
 */
public class GetNewVersionAddrModel {

    private static GetNewVersionAddrModel instance = null;    // Instance

    private Context context;

    private String returnUUID = "";     //请求服务端的唯一标识UUID
    private int isMustUpdate = 0;       //是否强制更新App 0：非强制更新，1：强制更新
    private String newVersionAddr = "";     // 最新版本下载路径
    private String errorMsg = "";

    public GetNewVersionAddrModel(Context context){

        this.context = context;
    }

    public static GetNewVersionAddrModel getInstance(Context context){

        if (instance == null) {

            instance = new GetNewVersionAddrModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns false on a non-200 code or any JSONException, and true on a null response with every
     * value at its reset default.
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
                else{

                    if (!json.isNull("data")){

                        JSONObject jsonInner = json.getJSONObject("data");

                        if (!jsonInner.isNull("returnUUID")){

                            returnUUID = jsonInner.getString("returnUUID");
                        }

                        // getInt throws for a non-numeric value, making the whole parse return
                        // false; an absent key leaves 0.
                        if (!jsonInner.isNull("isMustUpdate")){

                            isMustUpdate = jsonInner.getInt("isMustUpdate");
                        }

                        if (!jsonInner.isNull("newVersionAddr")){

                            // Stored exactly as sent, with no host prefix added.
                            newVersionAddr = jsonInner.getString("newVersionAddr");
                        }
                    }
                }
            }
        }
        catch (JSONException e){

            e.printStackTrace();
            retFlg = false;
        }

        return retFlg;
    }

    public String getReturnUUID() {
        return returnUUID;
    }

    public int getIsMustUpdate() {
        return isMustUpdate;
    }

    public String getNewVersionAddr() {
        return newVersionAddr;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private void clearData(){

        returnUUID = "";
        isMustUpdate = 0;
        newVersionAddr = "";
        errorMsg = "";
    }

}
