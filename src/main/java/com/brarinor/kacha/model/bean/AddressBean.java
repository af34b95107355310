package com.brarinor.kacha.model.bean;

/**
 * One receiver address as parsed from getReceiverInfoPage.
 */
public class AddressBean {
    private String receiverId;        // 收货人id
    private String receiverName;        // 收货人姓名
    private String receiverTel;        // 收货人电话
    private String receiverAddr;        // 收货人地址


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public AddressBean() {
        receiverId = "";
        receiverName = "";
        receiverTel = "";
        receiverAddr = "";
    }

    public String getReceiverId() {
        return receiverId;
    }

    /**
     * Setters store what they are given, so a null passed in replaces the "" start value until
     * clearData runs.
     */
    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    /**
     * Resets every field to "".
     */
    public void clearData() {
        receiverId = "";
        receiverName = "";
        receiverTel = "";
        receiverAddr = "";
    }
}
