/*
 * Holds one address list row: the receiver's id, name, phone and address, plus two flags, isEmputy
 * and addressCheck, that both start false and change only through their setters.
 */
package com.brarinor.kacha.model.bean;

/**
 * One row of the address list page, with its checked (default) state.
 */
public class AddressInfoBean {
    private String addressId;        // 地址id
    private String addressName;        // 收货人姓名
    private String addressTel;        // 收货人电话
    private String addressAddr;        // 收货人地址
    /**
     * Read through isEmputy() and written through setIsEmputy; nothing here ties it to whether the
     * Strings are empty.
     */
    private boolean isEmputy;        // 是否为空
    /**
     * Only this bean's own flag: setting it true on one row does not clear it on other rows, so a
     * list that allows a single default must enforce that itself.
     */
    private boolean addressCheck;        // 是否为默认地址


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public AddressInfoBean() {
        addressId = "";
        addressName = "";
        addressTel = "";
        addressAddr = "";
        isEmputy = false;
        addressCheck = false;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressTel() {
        return addressTel;
    }

    public void setAddressTel(String addressTel) {
        this.addressTel = addressTel;
    }

    public String getAddressAddr() {
        return addressAddr;
    }

    public void setAddressAddr(String addressAddr) {
        this.addressAddr = addressAddr;
    }

    public boolean isEmputy() {
        return isEmputy;
    }

    public void setIsEmputy(boolean isEmputy) {
        this.isEmputy = isEmputy;
    }

    public boolean isAddressCheck() {
        return addressCheck;
    }

    public void setAddressCheck(boolean addressCheck) {
        this.addressCheck = addressCheck;
    }
}
