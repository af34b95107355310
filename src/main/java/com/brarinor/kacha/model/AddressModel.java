/*
 * Parses the receiver-address reply into one default AddressBean plus a list of further
 * AddressBeans, both kept in a shared instance. parseJsonObject first empties the list and the
 * default bean, checks error_code, then fills the default bean from data.defaultReceiver and
 * appends one new bean per element of data.otherReceiverList. Callers read the results through
 * getAddressBean, getAddressBeans and isEmptuy, or getErrorMsg after a false return. The default
 * bean and the list are the same objects across parses unless a setter replaces them, so
 * references handed out earlier see later parses.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.AddressBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressModel {
    private static AddressModel instance = null;
    private Context context;
    /**
     * Set to true when data is an empty object {}, and to false when it has any key.
     */
    private boolean isEmptuy = false;
    /**
     * Default receiver, cleared and refilled in place on each parse rather than replaced.
     */
    AddressBean addressBean = new AddressBean();
    ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();

    private String errorMsg = "";

    public AddressModel(Context context) {
        this.context = context;
    }

    public static AddressModel getInstance(Context context) {
        if (instance == null) {
            instance = new AddressModel(context.getApplicationContext());
        }
        return instance;
    }

    public boolean parseJsonObject(JSONObject jsonObject) {
        // Clearing runs before the null check, so even a null reply empties the list and the
        // default bean before true is returned.
        clearData();
        if (jsonObject != null) {
            try {
                {
                    int errorcode;
                    errorcode = jsonObject.getInt("error_code");
                    // Only 200 continues. Any other code stores error_message and returns false
                    // before data is looked at, leaving the list and bean empty.
                    if (errorcode == 200) {

                    } else {
                        this.errorMsg = jsonObject.getString("error_message");
                        return false;
                    }
                }
                if (!jsonObject.isNull("data")) {
                    JSONObject objectdata = jsonObject.getJSONObject("data");
                    if (objectdata != null) {
                        // Only {} counts as empty; for example, a data object holding just an
                        // empty otherReceiverList still sets isEmptuy to false.
                        if (objectdata.length() == 0) {
                            this.isEmptuy = true;
                        } else {
                            this.isEmptuy = false;
                        }
                        //获取默认收货人信息
                        if (!objectdata.isNull("defaultReceiver")) {
                            JSONObject Receiverobject = objectdata.getJSONObject("defaultReceiver");
                            // Each receiver field is copied only when present and non-null; absent
                            // ones keep whatever AddressBean.clearData left.
                            if (!Receiverobject.isNull("receiverId")) {
                                String receiverId = Receiverobject.getString("receiverId");
                                addressBean.setReceiverId(receiverId);
                            }
                            if (!Receiverobject.isNull("receiverName")) {
                                String receiverName = Receiverobject.getString("receiverName");
                                addressBean.setReceiverName(receiverName);
                            }
                            if (!Receiverobject.isNull("receiverTel")) {
                                String receiverTel = Receiverobject.getString("receiverTel");
                                addressBean.setReceiverTel(receiverTel);
                            }
                            if (!Receiverobject.isNull("receiverAddr")) {
                                String receiverAddr = Receiverobject.getString("receiverAddr");
                                addressBean.setReceiverAddr(receiverAddr);
                            }
                        }

                        if (!objectdata.isNull("otherReceiverList")) {
                            JSONArray attrArray = objectdata.getJSONArray("otherReceiverList");
                            // Entries are appended in array order, so index i of getAddressBeans
                            // matches element i of otherReceiverList. A fresh bean per element
                            // keeps the entries independent of one another.
                            for (int i = 0; i < attrArray.length(); i++) {
                                AddressBean address = new AddressBean();
                                JSONObject attrobject = attrArray.getJSONObject(i);
                                if (!attrobject.isNull("receiverId")) {
                                    String receiverId = attrobject.getString("receiverId");
                                    address.setReceiverId(receiverId);
                                }
                                if (!attrobject.isNull("receiverName")) {
                                    String receiverName = attrobject.getString("receiverName");
                                    address.setReceiverName(receiverName);
                                }
                                if (!attrobject.isNull("receiverTel")) {
                                    String receiverTel = attrobject.getString("receiverTel");
                                    address.setReceiverTel(receiverTel);
                                }
                                if (!attrobject.isNull("receiverAddr")) {
                                    String receiverAddr = attrobject.getString("receiverAddr");
                                    address.setReceiverAddr(receiverAddr);
                                }
                                this.addressBeans.add(address);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // A JSONException in the middle of the array returns false with the beans added so
                // far still in the list.
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * Returns the shared instance without creating it, so the result is null until
     * getInstance(Context) or setInstance has run.
     */
    public static AddressModel getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance seen by every later getInstance call.
     */
    public static void setInstance(AddressModel instance) {
        AddressModel.instance = instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isEmptuy() {
        return isEmptuy;
    }

    public void setIsEmptuy(boolean isEmptuy) {
        this.isEmptuy = isEmptuy;
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public ArrayList<AddressBean> getAddressBeans() {
        return addressBeans;
    }

    public void setAddressBeans(ArrayList<AddressBean> addressBeans) {
        this.addressBeans = addressBeans;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    /**
     * Resets the list and the default bean in place and empties errorMsg.
     */
    private void clearData(){
        addressBeans.clear();
        addressBean.clearData();
        errorMsg = "";
    }

}
