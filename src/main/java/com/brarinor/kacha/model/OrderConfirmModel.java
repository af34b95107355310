/*
 * Holds the values shown on an order confirmation screen as one plain object with a getter and
 * setter per field, and it does no parsing or checking of its own. Every String field starts as
 * "", the two int fields start at 0 and the goods price starts at 0.0. Callers therefore read
 * defaults, never null, unless they pass null to a setter. Whatever fills the object is
 * responsible for keeping the price, count and total strings consistent with each other.
 */
package com.brarinor.kacha.model;

public class OrderConfirmModel {



    private String  receiverId="";              //购买者ID
    /**
     * Plain int with no meaning fixed in this class; its values are chosen by the code that sets
     * and reads it.
     */
    private int orderconfirmtype=0;
	private String orderconfirm_orderId="";		//订单ID
    private String  orderconfirm_orderstate="";	//订单状态
    private String  orderconfirm_ordernum="";		//单号
    private String  orderconfirm_orderperson="";	//收件人
    private String  orderconfirm_ordertel="";		//收件人电话
    private String  orderconfirm_orderadd="";		//收件人地址

    private String orderconfirmStoreId="";//商店的ID
    private String orderconfirmStoreName="";//商店名
    /**
     * Despite being named like a price, the existing note describes this as the store's label, and
     * it is kept as free text.
     */
    private String orderconfirmStorePrice="";//商店的标签

    private String orderconfirmGoodsId="";//商铺上的商品ID
    private String orderconfirmGoodsImagePath="";//商铺上的商品显示图
    private String orderconfirmGoodsName="";//商品的名字
    private String orderconfirmGoodsColor="";//商品的颜色
    private String orderconfirmGoodsSize="";//商品的尺寸

    /**
     * The only numeric price here; the order total, goods total, discount and freight below are
     * kept as strings, so any arithmetic across them needs a conversion first.
     */
    private double orderconfirmGoodsPrice=0;//商品的价格
    /**
     * Stored as text, so a count such as "2" must be parsed before it is multiplied by
     * orderconfirmGoodsPrice.
     */
    private String orderconfirmGoodsSelectedCount="";//商品被选中的数量
    private String orderconfirm_orderprice="";		//商品总价
    private String orderconfirm_goodstotalprice = "";	//共?款
    private String orderconfirm_privilegeprice = "";	//优惠价格
    private String orderconfirm_expressprice = "";	//快递运费
    /**
     * Despite the b prefix this is an int, not a boolean; 0 is the starting value and the class
     * itself attaches no meaning to other values.
     */
    private int bDisplayIDCard = 0;

    /**
     * Each accessor reads or writes its field directly, so a value set here is seen by every
     * holder of the same object.
     */
    public String getOrderconfirm_orderId() {
        return orderconfirm_orderId;
    }

    public void setOrderconfirm_orderId(String orderconfirm_orderId) {
        this.orderconfirm_orderId = orderconfirm_orderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getOrderconfirmtype() {
        return orderconfirmtype;
    }

    public void setOrderconfirmtype(int orderconfirmtype) {
        this.orderconfirmtype = orderconfirmtype;
    }

    public String getOrderconfirm_orderstate() {
        return orderconfirm_orderstate;
    }

    public void setOrderconfirm_orderstate(String orderconfirm_orderstate) {
        this.orderconfirm_orderstate = orderconfirm_orderstate;
    }

    public String getOrderconfirm_ordernum() {
        return orderconfirm_ordernum;
    }

    public void setOrderconfirm_ordernum(String orderconfirm_ordernum) {
        this.orderconfirm_ordernum = orderconfirm_ordernum;
    }

    public String getOrderconfirm_orderperson() {
        return orderconfirm_orderperson;
    }

    public void setOrderconfirm_orderperson(String orderconfirm_orderperson) {
        this.orderconfirm_orderperson = orderconfirm_orderperson;
    }

    public String getOrderconfirm_ordertel() {
        return orderconfirm_ordertel;
    }

    public void setOrderconfirm_ordertel(String orderconfirm_ordertel) {
        this.orderconfirm_ordertel = orderconfirm_ordertel;
    }

    public String getOrderconfirm_orderadd() {
        return orderconfirm_orderadd;
    }

    public void setOrderconfirm_orderadd(String orderconfirm_orderadd) {
        this.orderconfirm_orderadd = orderconfirm_orderadd;
    }

    public String getOrderconfirmStoreId() {
        return orderconfirmStoreId;
    }

    public void setOrderconfirmStoreId(String orderconfirmStoreId) {
        this.orderconfirmStoreId = orderconfirmStoreId;
    }

    public String getOrderconfirmStoreName() {
        return orderconfirmStoreName;
    }

    public void setOrderconfirmStoreName(String orderconfirmStoreName) {
        this.orderconfirmStoreName = orderconfirmStoreName;
    }

    public String getOrderconfirmStorePrice() {
        return orderconfirmStorePrice;
    }

    public void setOrderconfirmStorePrice(String orderconfirmStorePrice) {
        this.orderconfirmStorePrice = orderconfirmStorePrice;
    }

    public String getOrderconfirmGoodsId() {
        return orderconfirmGoodsId;
    }

    public void setOrderconfirmGoodsId(String orderconfirmGoodsId) {
        this.orderconfirmGoodsId = orderconfirmGoodsId;
    }

    public String getOrderconfirmGoodsImagePath() {
        return orderconfirmGoodsImagePath;
    }

    public void setOrderconfirmGoodsImagePath(String orderconfirmGoodsImagePath) {
        this.orderconfirmGoodsImagePath = orderconfirmGoodsImagePath;
    }

    public String getOrderconfirmGoodsName() {
        return orderconfirmGoodsName;
    }

    public void setOrderconfirmGoodsName(String orderconfirmGoodsName) {
        this.orderconfirmGoodsName = orderconfirmGoodsName;
    }

    public String getOrderconfirmGoodsColor() {
        return orderconfirmGoodsColor;
    }

    public void setOrderconfirmGoodsColor(String orderconfirmGoodsColor) {
        this.orderconfirmGoodsColor = orderconfirmGoodsColor;
    }

    public String getOrderconfirmGoodsSize() {
        return orderconfirmGoodsSize;
    }

    public void setOrderconfirmGoodsSize(String orderconfirmGoodsSize) {
        this.orderconfirmGoodsSize = orderconfirmGoodsSize;
    }

    public double getOrderconfirmGoodsPrice() {
        return orderconfirmGoodsPrice;
    }

    /**
     * Takes a double, so values such as 0.1 are kept in binary floating point and may not
     * round-trip exactly when shown as text.
     */
    public void setOrderconfirmGoodsPrice(double orderconfirmGoodsPrice) {
        this.orderconfirmGoodsPrice = orderconfirmGoodsPrice;
    }

    public String getOrderconfirmGoodsSelectedCount() {
        return orderconfirmGoodsSelectedCount;
    }

    /**
     * No check that the text is numeric or positive; an empty string stays the default until a
     * caller sets one.
     */
    public void setOrderconfirmGoodsSelectedCount(String orderconfirmGoodsSelectedCount) {
        this.orderconfirmGoodsSelectedCount = orderconfirmGoodsSelectedCount;
    }

    public String getOrderconfirm_orderprice() {
        return orderconfirm_orderprice;
    }

    public void setOrderconfirm_orderprice(String orderconfirm_orderprice) {
        this.orderconfirm_orderprice = orderconfirm_orderprice;
    }

    public String getOrderconfirm_goodstotalprice() {
        return orderconfirm_goodstotalprice;
    }

    public void setOrderconfirm_goodstotalprice(String orderconfirm_goodstotalprice) {
        this.orderconfirm_goodstotalprice = orderconfirm_goodstotalprice;
    }

    public String getOrderconfirm_privilegeprice() {
        return orderconfirm_privilegeprice;
    }

    public void setOrderconfirm_privilegeprice(String orderconfirm_privilegeprice) {
        this.orderconfirm_privilegeprice = orderconfirm_privilegeprice;
    }

    public String getOrderconfirm_expressprice() {
        return orderconfirm_expressprice;
    }

    public void setOrderconfirm_expressprice(String orderconfirm_expressprice) {
        this.orderconfirm_expressprice = orderconfirm_expressprice;
    }

    /**
     * The lowercase b in the accessor name mirrors the field name, so any code that finds
     * accessors by name must use getbDisplayIDCard and setbDisplayIDCard exactly.
     */
    public int getbDisplayIDCard() {
        return bDisplayIDCard;
    }

    public void setbDisplayIDCard(int bDisplayIDCard) {
        this.bDisplayIDCard = bDisplayIDCard;
    }
}
