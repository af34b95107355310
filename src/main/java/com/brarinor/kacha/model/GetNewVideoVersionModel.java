/*
 * Reads the newest video version and its download address from a server response. parseJsonObject
 * resets both values and the error message, checks error_code, and on 200 copies newVideoVersion
 * and a host-prefixed newVideoURL from the data object, which callers then read through the
 * getters.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频最新版本
 */
public class GetNewVideoVersionModel {

    private static GetNewVideoVersionModel instance = null;    // Instance

    private Context context;

    private String newVideoVersion = "";     // 最新视频版本号
    private String newVideoURL = "";    // 最新视频下载路径
    private String errorMsg = "";

    public GetNewVideoVersionModel(Context context){

        this.context = context;
    }

    public static GetNewVideoVersionModel getInstance(Context context){

        if (instance == null) {

            instance = new GetNewVideoVersionModel(context.getApplicationContext());
        }

        return instance;
    }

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

                        if (!jsonInner.isNull("newVideoVersion")){

                            newVideoVersion = jsonInner.getString("newVideoVersion");
                        }

                        // The length check keeps an empty path from becoming the bare host: ""
                        // leaves newVideoURL as "", while /v/1.mp4 becomes the fixed prefix
                        // followed by /v/1.mp4.
                        if (!jsonInner.isNull("newVideoURL") && jsonInner.getString("newVideoURL").length() > 0){

                            newVideoURL = "http://203.0.113.1" + jsonInner.getString("newVideoURL");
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

    public String getNewVideoURL() {
        return newVideoURL;
    }

    public String getNewVideoVersion() {
        return newVideoVersion;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Resetting both values means an absent key in the next response reads as the empty string.
     */
    private void clearData(){

        newVideoURL = "";
        newVideoVersion = "";
        errorMsg = "";
    }
}
