/*
 * Holds the data for one logistics display row: order-level values (type code, title, order
 * number), store and goods details, one tracking entry's time, content and URL, and a firstOne
 * flag. There is no logic beyond getters and setters. The constructor sets every string field to
 * "", the price to 0.0, the type to 0 and firstOne to true, so a fresh object returns no nulls.
 */
package com.brarinor.kacha.model;

public class CheckLogisticsModel {
	/**
	 * An int code stored as given; no range is checked.
	 */
	private int logistics_type;
	private String logistics_title_name;
	private String logistics_ordernum;
	
	private String logistics_StoreId;
	private String logistics_StoreName;
	private String logistics_GoodsId;
	private String logistics_GoodsImagePath;
	private String logistics_GoodsName;
	private String logistics_GoodsColor;
	private String logistics_GoodsSize;
	/**
	 * Price is a double while the selected count is a string, so any total must convert the count
	 * first.
	 */
	private double logistics_GoodsPrice;
	private String logistics_GoodsSelectedCount;
	
	private String logistics_time;
	private String logistics_content;
	private String logistics_url;
	
	/**
	 * The only flag in the class, and the only field that does not start empty or zero: it
	 * defaults to true, so a row counts as first unless the setter clears it.
	 */
	private boolean logistics_firstOne;
	
	/**
	 * Fills all thirteen string fields with "" and the price with 0.0; setting firstOne to true
	 * here is what makes it the default.
	 */
	public CheckLogisticsModel() {
		this.logistics_type = 0;
		this.logistics_title_name = "";
		this.logistics_ordernum = "";
	
		this.logistics_StoreId = "";
		this.logistics_StoreName = "";
		this.logistics_GoodsId = "";
		this.logistics_GoodsImagePath = "";
		this.logistics_GoodsName = "";
		this.logistics_GoodsColor = "";
		this.logistics_GoodsSize = "";
		this.logistics_GoodsPrice = 0.0;	
		this.logistics_GoodsSelectedCount = "";
		
		this.logistics_time = "";
		this.logistics_content = "";
		this.logistics_url = "";
		this.logistics_firstOne = true;
	}
	
	public String getLogistics_content() {
		return logistics_content;
	}
	public void setLogistics_content(String logistics_content) {
		this.logistics_content = logistics_content;
	}
	
	public boolean isLogistics_firstOne() {
		return logistics_firstOne;
	}
	/**
	 * Stored without checks; nothing in this class keeps only one row marked first.
	 */
	public void setLogistics_firstOne(boolean logistics_firstOne) {
		this.logistics_firstOne = logistics_firstOne;
	}
	
	/**
	 * Returns whatever code was last set, 0 by default.
	 */
	public int getLogistics_type() {
		return logistics_type;
	}
	public void setLogistics_type(int logistics_type) {
		this.logistics_type = logistics_type;
	}
	public String getLogistics_title_name() {
		return logistics_title_name;
	}
	public void setLogistics_title_name(String logistics_title_name) {
		this.logistics_title_name = logistics_title_name;
	}
	public String getLogistics_ordernum() {
		return logistics_ordernum;
	}
	public void setLogistics_ordernum(String logistics_ordernum) {
		this.logistics_ordernum = logistics_ordernum;
	}
	public String getLogistics_StoreId() {
		return logistics_StoreId;
	}
	public void setLogistics_StoreId(String logistics_StoreId) {
		this.logistics_StoreId = logistics_StoreId;
	}
	public String getLogistics_StoreName() {
		return logistics_StoreName;
	}
	public void setLogistics_StoreName(String logistics_StoreName) {
		this.logistics_StoreName = logistics_StoreName;
	}
	public String getLogistics_GoodsId() {
		return logistics_GoodsId;
	}
	public void setLogistics_GoodsId(String logistics_GoodsId) {
		this.logistics_GoodsId = logistics_GoodsId;
	}
	public String getLogistics_GoodsImagePath() {
		return logistics_GoodsImagePath;
	}
	public void setLogistics_GoodsImagePath(String logistics_GoodsImagePath) {
		this.logistics_GoodsImagePath = logistics_GoodsImagePath;
	}
	public String getLogistics_GoodsName() {
		return logistics_GoodsName;
	}
	public void setLogistics_GoodsName(String logistics_GoodsName) {
		this.logistics_GoodsName = logistics_GoodsName;
	}
	public String getLogistics_GoodsColor() {
		return logistics_GoodsColor;
	}
	public void setLogistics_GoodsColor(String logistics_GoodsColor) {
		this.logistics_GoodsColor = logistics_GoodsColor;
	}
	public String getLogistics_GoodsSize() {
		return logistics_GoodsSize;
	}
	public void setLogistics_GoodsSize(String logistics_GoodsSize) {
		this.logistics_GoodsSize = logistics_GoodsSize;
	}
	/**
	 * Returns 0.0 until a price is set.
	 */
	public double getLogistics_GoodsPrice() {
		return logistics_GoodsPrice;
	}
	public void setLogistics_GoodsPrice(double logistics_GoodsPrice) {
		this.logistics_GoodsPrice = logistics_GoodsPrice;
	}
	public String getLogistics_GoodsSelectedCount() {
		return logistics_GoodsSelectedCount;
	}
	public void setLogistics_GoodsSelectedCount(String logistics_GoodsSelectedCount) {
		this.logistics_GoodsSelectedCount = logistics_GoodsSelectedCount;
	}
	public String getLogistics_time() {
		return logistics_time;
	}
	public void setLogistics_time(String logistics_time) {
		this.logistics_time = logistics_time;
	}
	public String getLogistics_url() {
		return logistics_url;
	}
	/**
	 * Stored exactly as given, with no prefix or format check, unlike the image paths the parsing
	 * models build.
	 */
	public void setLogistics_url(String logistics_url) {
		this.logistics_url = logistics_url;
	}
}
