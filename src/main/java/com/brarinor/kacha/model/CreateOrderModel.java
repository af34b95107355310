/*
 * Reads the result of an order-creation request. parseJsonObject resets the held values, checks
 * error_code, and on 200 copies orderSerialNum and orderId from the data object, which the caller
 * then reads through the getters. A non-200 code stores error_message and returns false instead,
 * and a null response returns true with all values empty.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单生成
 */
public class CreateOrderModel {

    private static CreateOrderModel instance = null;    // Instance

    private Context context;

    private String orderSerialNum= "";     //订单编号
    private String orderId = "";
    private String errorMsg = "";

    public CreateOrderModel(Context context){

        this.context = context;
    }

    public static CreateOrderModel getInstance(Context context){

        if (instance == null) {

            instance = new CreateOrderModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Both identifiers are optional: an absent or null key leaves that value as the empty string
     * rather than failing, so an empty string means the server sent none. If data is not an
     * object, getJSONObject throws and the call returns false.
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

                        if (jsonInner != null) {

                            if (!jsonInner.isNull("orderSerialNum")){

                                orderSerialNum = jsonInner.getString("orderSerialNum");
                            }

                            if (!jsonInner.isNull("orderId")){

                                orderId = jsonInner.getString("orderId");
                            }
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

    public String getOrderSerialNum() {
        return orderSerialNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * orderSerialNum, orderId and errorMsg are reset here.
     */
    private void clearData(){

        orderSerialNum = "";
        orderId = "";
        errorMsg = "";
    }

}
