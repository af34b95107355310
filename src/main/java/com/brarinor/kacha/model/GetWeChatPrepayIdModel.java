/*
 * Extracts the prepay id from the server's response to a WeChat Pay prepay request.
 * parseJsonObject checks error_code, copies data.prepayId on 200 or keeps error_message otherwise,
 * and the caller reads the outcome through getPrepayId or getErrorMsg.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信预支付ID
 */
public class GetWeChatPrepayIdModel {

    private static GetWeChatPrepayIdModel instance = null;    // Instance

    private Context context;

    private String prepayId = "";     // 微信后台生成的预支付交易会话标识
    private String errorMsg = "";

    public GetWeChatPrepayIdModel(Context context){

        this.context = context;
    }

    public static GetWeChatPrepayIdModel getInstance(Context context){

        if (instance == null) {

            instance = new GetWeChatPrepayIdModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns false on a non-200 code or a JSONException such as a missing error_code or
     * non-object data, and true on a null response.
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

                        if (!jsonInner.isNull("prepayId")){

                            prepayId = jsonInner.getString("prepayId");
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

    public String getPrepayId() {
        return prepayId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Only errorMsg is reset here; prepayId is assigned solely when a response carries a non-null
     * prepayId.
     */
    private void clearData(){

        errorMsg = "";
    }

}
