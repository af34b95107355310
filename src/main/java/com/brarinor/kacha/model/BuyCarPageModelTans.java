/*
 * Holds the data for one purchase-cart row, combining store-level values (id, name, price text,
 * goods count) with goods-level values (id, name, image path, price, chosen count, stock,
 * attributes, stock-tension code, checked state and a type code). It has no logic beyond getters
 * and setters. The constructor gives each string "" and each number or flag zero or false, so a
 * fresh object returns no nulls.
 */
package com.brarinor.kacha.model;

public class BuyCarPageModelTans {
	//每个商家商品总数
	private int storeCount = 0;
	//采购车商家名、Id
	private String buycarpagegoodsStoreId;
	private String buycarpagegoodsStoreName;
	private String buycarpagegoodsStorePrice;

	//采购车商品id
	private String buycarpagegoodsId;
	//采购车商品已选数量
	private String buycarpagegoodsChooseCount;
	//采购车商品库存
	private String buycarpagegoodsStock;
	//采购车商品名字，价格，图片地址
	private String buycarpagegoodsImagePath;
	private String buycarpagegoodsName;
	/**
	 * Price is a double, whereas the store price, chosen count and stock are strings, so callers
	 * must convert before combining them.
	 */
	private double buycarpagegoodsPrice;
	//采购车商品属性
	private String attributeDescription;
	//采购车商品是否库存紧张
	private int isInventoryTension;
	//采购车商品是否勾选
	private boolean buycarpagegoodsischecked;
	//采购车商品类型
	private int buycarpagegoodstype;

	/**
	 * Sets all nine string fields to "", the price to 0.0, both int codes and storeCount to 0, and
	 * the checked flag to false.
	 */
	public BuyCarPageModelTans() {
		this.storeCount = 0;
		this.buycarpagegoodsStoreId = "";
		this.buycarpagegoodsStoreName = "";
		this.buycarpagegoodsStorePrice = "";

		this.buycarpagegoodsId = "";
		this.buycarpagegoodsImagePath = "";
		this.buycarpagegoodsName = "";
		this.buycarpagegoodsPrice = 0.0;
		this.attributeDescription = "";
		this.buycarpagegoodsChooseCount = "";
		this.buycarpagegoodsStock = "";
		this.buycarpagegoodsischecked = false;
		this.isInventoryTension = 0;
		this.buycarpagegoodstype = 0;
	}
	
	public int getStoreCount(){
		return storeCount;
	}
	
	/**
	 * Like each setter in this class, stores the value without validation, so a null passed to a
	 * string setter makes its getter return null.
	 */
	public void setStoreCount(int storeCount){
		this.storeCount = storeCount;
	}
	public String getAttributeDescription() {
		return attributeDescription;
	}
	public void setAttributeDescription(String attributeDescription) {
		this.attributeDescription = attributeDescription;
	}
	public int getIsInventoryTension() {
		return isInventoryTension;
	}
	public void setIsInventoryTension(int isInventoryTension) {
		this.isInventoryTension = isInventoryTension;
	}

	public String getBuycarpagegoodsStoreId() {
		return buycarpagegoodsStoreId;
	}
	public void setBuycarpagegoodsStoreId(String buycarpagegoodsStoreId) {
		this.buycarpagegoodsStoreId = buycarpagegoodsStoreId;
	}

	public String getBuycarpagegoodsStoreName() {
		return buycarpagegoodsStoreName;
	}
	public void setBuycarpagegoodsStoreName(String buycarpagegoodsStoreName) {
		this.buycarpagegoodsStoreName = buycarpagegoodsStoreName;
	}

	public String getBuycarpagegoodsStorePrice() {
		return buycarpagegoodsStorePrice;
	}
	public void setBuycarpagegoodsStorePrice(String buycarpagegoodsStorePrice) {
		this.buycarpagegoodsStorePrice = buycarpagegoodsStorePrice;
	}

	public String getBuycarpagegoodsId() {
		return buycarpagegoodsId;
	}
	public void setBuycarpagegoodsId(String buycarpagegoodsId) {
		this.buycarpagegoodsId = buycarpagegoodsId;
	}

	public String getBuycarpagegoodsChooseCount() {
		return buycarpagegoodsChooseCount;
	}
	public void setBuycarpagegoodsChooseCount(String buycarpagegoodsChooseCount) {
		this.buycarpagegoodsChooseCount = buycarpagegoodsChooseCount;
	}	
	
	public void setBuycarpagegoodsStock(String buycarpagegoodsStock) {
		this.buycarpagegoodsStock = buycarpagegoodsStock;
	}
	public String getBuycarpagegoodsStock() {
		return buycarpagegoodsStock;
	}

	public double getBuycarpagegoodsPrice() {
		return buycarpagegoodsPrice;
	}
	public void setBuycarpagegoodsPrice(double buycarpagegoodsPrice) {
		this.buycarpagegoodsPrice = buycarpagegoodsPrice;
	}

	public String getBuycarpagegoodsName() {
		return buycarpagegoodsName;
	}
	public void setBuycarpagegoodsName(String buycarpagegoodsName) {
		this.buycarpagegoodsName = buycarpagegoodsName;
	}

	public String getBuycarpagegoodsImagePath() {
		return buycarpagegoodsImagePath;
	}
	public void setBuycarpagegoodsImagePath(String buycarpagegoodsImagePath) {
		this.buycarpagegoodsImagePath = buycarpagegoodsImagePath;
	}

	public boolean isBuycarpagegoodsischecked() {
		return buycarpagegoodsischecked;
	}
	public void setBuycarpagegoodsischecked(boolean buycarpagegoodsischecked) {
		this.buycarpagegoodsischecked = buycarpagegoodsischecked;
	}

	public int getBuycarpagegoodstype() {
		return buycarpagegoodstype;
	}
	public void setBuycarpagegoodstype(int buycarpagegoodstype) {
		this.buycarpagegoodstype = buycarpagegoodstype;
	}	
}
