/*
 * Holds the values shown on an order detail view as plain fields, each with one getter and one
 * setter, and does no parsing, checking or deriving. Text fields start as empty strings, so each
 * getter returns "" rather than null until a setter stores something else. The goods price is the
 * only double and the order type the only int; every other value is a string.
 */
package com.brarinor.kacha.model;

public class OrderDetailPageModel {

	/**
	 * Defaults to 0 until set; this class attaches no meaning to particular values.
	 */
	private int orderDetailtype;

	/**
	 * Stored verbatim; this holder does not map status codes to labels.
	 */
	private String orderDetail_orderstate = "";

	private String orderDetail_orderValidPeriod = "";

	private String orderDetail_orderCreateTime = "";
	/**
	 * The capital O in this field name differs from its accessors, getOrderDetail_orderSerialNum
	 * and setOrderDetail_orderSerialNum, which are the names callers use.
	 */
	private String orderDetail_OrderSerialNum = "";

	
	/**
	 * Three free-text fields with no format checks on the stored values.
	 */
	private String orderDetail_orderperson = "";
	private String orderDetail_ordertel = "";
	private String orderDetail_orderadd = "";
	/** 品牌id */
	private String orderDetailStoreId = "";
	/** 品牌名称 */
	private String orderDetailStoreName = "";
	/** 品牌价格 */
	private String orderDetailStorePrice = "";
	
	/** 实商品id */
	private String orderDetailGoodsId = "";
	/** 实商品图片路径 */
	private String orderDetailGoodsImagePath = "";
	/** 实商品名称 */
	private String orderDetailGoodsName = "";
	/** 商品颜色 */
	private String orderDetailGoodsColor = "";
	/** 商品尺码 */
	private String orderDetailGoodsSize = "";
	/** 用户看到的实商品优惠价 */
	private double orderDetailGoodsPrice = 0.0;
	/** 实商品选择数量 */
	private String orderDetailGoodsSelectedCount = "";
	
	
	/**
	 * These four amounts are strings, while orderDetailGoodsPrice is a double, so arithmetic on
	 * them needs parsing first, and showing the double needs formatting.
	 */
	private String orderDetail_orderprice = "";
	private String orderDetail_goodstotalprice = "";
	private String orderDetail_privilegeprice = "";
	private String orderDetail_expressprice = "";
	
	
	
	
	/**
	 * The accessors below only read or overwrite a field; a setter accepts null, after which the
	 * matching getter returns null instead of the "" default.
	 */
	public String getOrderDetail_orderValidPeriod() {
		return orderDetail_orderValidPeriod;
	}

	public void setOrderDetail_orderValidPeriod(String orderDetail_orderValidPeriod) {
		this.orderDetail_orderValidPeriod = orderDetail_orderValidPeriod;
	}

	public String getOrderDetail_orderCreateTime() {
		return orderDetail_orderCreateTime;
	}

	public void setOrderDetail_orderCreateTime(String orderDetail_orderCreateTime) {
		this.orderDetail_orderCreateTime = orderDetail_orderCreateTime;
	}

	/**
	 * Returns 0 unless setOrderDetailtype stored another value.
	 */
	public int getOrderDetailtype() {
		return orderDetailtype;
	}

	public void setOrderDetailtype(int orderDetailtype) {
		this.orderDetailtype = orderDetailtype;
	}
	
	

	public String getOrderDetail_orderstate() {
		return orderDetail_orderstate;
	}

	public void setOrderDetail_orderstate(String orderDetail_orderstate) {
		this.orderDetail_orderstate = orderDetail_orderstate;
	}


	
	public String getOrderDetail_orderSerialNum() {
		return orderDetail_OrderSerialNum;
	}

	public void setOrderDetail_orderSerialNum(String orderDetail_OrderSerialNum) {
		this.orderDetail_OrderSerialNum = orderDetail_OrderSerialNum;
	}

	public String getOrderDetail_orderperson() {
		return orderDetail_orderperson;
	}

	public void setOrderDetail_orderperson(String orderDetail_orderperson) {
		this.orderDetail_orderperson = orderDetail_orderperson;
	}

	public String getOrderDetail_ordertel() {
		return orderDetail_ordertel;
	}

	public void setOrderDetail_ordertel(String orderDetail_ordertel) {
		this.orderDetail_ordertel = orderDetail_ordertel;
	}

	public String getOrderDetail_orderadd() {
		return orderDetail_orderadd;
	}

	public void setOrderDetail_orderadd(String orderDetail_orderadd) {
		this.orderDetail_orderadd = orderDetail_orderadd;
	}
	/**
	 * Store id, name and price are separate strings, so nothing ties a price to a particular store
	 * or goods entry.
	 */
	public String getOrderDetailStoreId() {
		return orderDetailStoreId;
	}

	public void setOrderDetailStoreId(String orderDetailStoreId ) {
		this.orderDetailStoreId= orderDetailStoreId;
	}

	public String getOrderDetailStoreName() {
		return orderDetailStoreName;
	}

	public void setOrderDetailStoreName(String orderDetailStoreName) {
		this.orderDetailStoreName = orderDetailStoreName;
	}

	public String getOrderDetailStorePrice() {
		return orderDetailStorePrice;
	}

	public void setOrderDetailStorePrice(String orderDetailStorePrice) {
		this.orderDetailStorePrice= orderDetailStorePrice;
	}
	

	public String getOrderDetailGoodsId() {
		return orderDetailGoodsId;
	}

	public void setOrderDetailGoodsId(String orderDetailGoodsId) {
		this.orderDetailGoodsId= orderDetailGoodsId;
	}
	public String getOrderDetailGoodsImagePath() {
		return orderDetailGoodsImagePath;
	}

	public void setOrderDetailGoodsImagePath(String orderDetailGoodsImagePath) {
		this.orderDetailGoodsImagePath= orderDetailGoodsImagePath;
	}

	public String getOrderDetailGoodsName() {
		return orderDetailGoodsName;
	}

	public void setOrderDetailGoodsName(String orderDetailGoodsName) {
		this.orderDetailGoodsName= orderDetailGoodsName;
	}
	
	
	
	public String getOrderDetailGoodsColor() {
		return orderDetailGoodsColor;
	}

	public void setOrderDetailGoodsColor(String orderDetailGoodsColor) {
		this.orderDetailGoodsColor= orderDetailGoodsColor;
	}
	
	
	public String getOrderDetailGoodsSize() {
		return orderDetailGoodsSize;
	}

	public void setOrderDetailGoodsSize(String orderDetailGoodsSize) {
		this.orderDetailGoodsSize= orderDetailGoodsSize;
	}

	
	/**
	 * Returns 0.0 until set; unlike the amount strings, this value can be used in arithmetic
	 * directly.
	 */
	public double getOrderDetailGoodsPrice() {
		return orderDetailGoodsPrice;
	}

	/**
	 * Stores the double as given, with no rounding or range check, so a negative or fractional
	 * value is kept unchanged.
	 */
	public void setOrderDetailGoodsPrice(double orderDetailGoodsPrice) {
		this.orderDetailGoodsPrice = orderDetailGoodsPrice;
	}
	
	
	public String getOrderDetailGoodsSelectedCount() {
		return orderDetailGoodsSelectedCount;
	}

	/**
	 * The parameter name differs from the field, but the value goes straight into
	 * orderDetailGoodsSelectedCount as a string, so it is never checked to be numeric.
	 */
	public void setOrderDetailGoodsSelectedCount(String orderDetailSelectCount) {
		this.orderDetailGoodsSelectedCount= orderDetailSelectCount;
	}

	
	
	
	
	/**
	 * Each amount setter below stores its string unchanged, and no total is recomputed from the
	 * others.
	 */
	public String getOrderDetail_orderprice() {
		return orderDetail_orderprice;
	}

	public void setOrderDetail_orderprice(String orderDetail_orderprice) {
		this.orderDetail_orderprice = orderDetail_orderprice;
	}
	
	public String getOrderDetail_goodstotalprice() {
		return orderDetail_goodstotalprice;
	}

	public void setOrderDetail_goodstotalprice(String orderDetail_goodstotalprice) {
		this.orderDetail_goodstotalprice = orderDetail_goodstotalprice;
	}
	
	
	public String getOrderDetail_privilegeprice() {
		return orderDetail_privilegeprice;
	}

	public void setOrderDetail_privilegeprice(String orderDetail_privilegeprice) {
		this.orderDetail_privilegeprice = orderDetail_privilegeprice;
	}
	
	

	public String getOrderDetail_expressprice() {
		return orderDetail_expressprice;
	}

	public void setOrderDetail_expressprice(String orderDetail_expressprice) {
		this.orderDetail_expressprice = orderDetail_expressprice;
	}
}
