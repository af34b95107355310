/*
 * Parses a purchase-cart JSON reply into brand groups, each carrying its own list of cart goods,
 * inside one shared model instance. getInstance supplies the instance, parseJsonObject rebuilds
 * goodsBrandList from the reply's data array, and getGoodsBrandList or getErrorMsg expose the
 * outcome. Parsing runs two nested loops: brands in data, then goods in each brand's
 * realGoodsList.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.BuyGoodsBrandBean;
import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarPageModel {
	private static BuyCarPageModel instance = null;
	private Context context;

	//采购车商家名、Id、商家商品列表
	private ArrayList<BuyGoodsBrandBean> goodsBrandList;
	
	private String errorMsg;
	
	public BuyCarPageModel(Context context) {
		goodsBrandList = new ArrayList<>();
		errorMsg = "";
		this.context = context;
	}
	/**
	 * Only the first call creates the model, keeping that caller's application context; later
	 * calls ignore their argument.
	 */
	public static BuyCarPageModel getInstance(Context context) {
		if(null == instance) {
			instance = new BuyCarPageModel(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns true for a null reply or error_code 200, and false for any other code (with
	 * error_message stored) or any JSONException. A failure partway through leaves the brands
	 * already added in the list.
	 */
	public boolean parseJsonObject(JSONObject js) {
		clearData();
		
		if(js != null) {
			try {
				int errorCode = js.getInt("error_code");
				if(errorCode != 200) {
					errorMsg = js.getString("error_message");
					return false;
				}
				
				if(!js.isNull("data")){
					JSONArray data = js.getJSONArray("data");
					
					// Brands keep the server's order; a brand without realGoodsList never gets a
					// goods list set on it.
					for (int i = 0; i < data.length(); i++) {
						BuyGoodsBrandBean ma = new BuyGoodsBrandBean();
						
						JSONObject alldata = data.getJSONObject(i);
						
						//是否有品牌id
						if(!alldata.isNull("brandId")){
							
							String sBrandId = alldata.getString("brandId");
							ma.setBrandId(sBrandId);
							
						}
						//是否有品牌名字
						if(!alldata.isNull("brandName")){
							
							String sBrandName = alldata.getString("brandName");
							ma.setBrandName(sBrandName);
							
						}
						//是否有品牌商品列表
						if(!alldata.isNull("realGoodsList")){
							
							ArrayList<BuyGoodsInfoBean> bgibs = new ArrayList<>();
							JSONArray goods_list = alldata.getJSONArray("realGoodsList");
													
							// Each goods object yields one bean; prices, count and stock are kept
							// as strings, so a numeric 5 from the server is stored as "5" through
							// getString.
							for (int j = 0; j < goods_list.length(); j++) {
								BuyGoodsInfoBean bgib = new BuyGoodsInfoBean();
								JSONObject goods = goods_list.getJSONObject(j);
								
								//商品ID
								if(!goods.isNull("realGoodsId")){
									String sRealGoodsId = goods.getString("realGoodsId");
									bgib.setGoodsId(sRealGoodsId);
								}
								
								//商品名字
								if(!goods.isNull("realGoodsName")){
									String sRealGoodsName = goods.getString("realGoodsName");
									bgib.setGoodsName(sRealGoodsName);
								}
								
								//是否有商品图片
								if(!goods.isNull("realGoodsImagePath")){
									
									// A fixed host prefix is joined to the server path, so
									// "/p/1.jpg" becomes the prefix plus "/p/1.jpg".
									String sRealGoodsImagePath = "http://203.0.113.10" + goods.getString("realGoodsImagePath");
									bgib.setGoodsImagePath(sRealGoodsImagePath);
									
								}
								
								//商品现特价格
								if(!goods.isNull("realGoodsPrice")){
									String sRealGoodsPrice = goods.getString("realGoodsPrice");
									bgib.setGoodsPrice(sRealGoodsPrice);
								}
								
								//商品原价
								if(!goods.isNull("realGoodsOriginalPrice")){
									String sRealGoodsOriginalPrice = goods.getString("realGoodsOriginalPrice");
									bgib.setGoodsOriginalPrice(sRealGoodsOriginalPrice);
								}
								
								//商品数量
								if(!goods.isNull("realGoodsCount")){
									String sRealGoodsCount = goods.getString("realGoodsCount");
									bgib.setGoodsCount(sRealGoodsCount);
								}								
								
								//商品实时库存
								if(!goods.isNull("realGoodsStock")){
									String sRealGoodsStock = goods.getString("realGoodsStock");
									bgib.setRealGoodsStock(sRealGoodsStock);
								}								
								
								//商品属性
								if(!goods.isNull("attributeDescription")){
									String sAttributeDescription = goods.getString("attributeDescription");
									bgib.setAttributeDescription(sAttributeDescription);
								}									
								
								//商品是否为库存紧张
								if(!goods.isNull("isInventoryTension")){
									// Unlike the other goods fields this is read with getInt, so a
									// non-numeric value throws and makes the whole parse return
									// false.
									int iIsInventoryTension = goods.getInt("isInventoryTension");
									bgib.setIsInventoryTension(iIsInventoryTension);
								}									
								
								bgibs.add(bgib);
							}
							ma.setBuyGoodsInfoList(bgibs);
						}
						
						goodsBrandList.add(ma);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Returns the live list; the next parse clears this same object, so a held reference does not
	 * keep the old data.
	 */
	public ArrayList<BuyGoodsBrandBean> getGoodsBrandList() {
		return goodsBrandList;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}
	
	/**
	 * Reuses the existing list when there is one rather than replacing it, and resets the message
	 * so a successful parse reports "".
	 */
	private void clearData() {
		if(goodsBrandList == null) {
			goodsBrandList = new ArrayList<>();
		} 
		else {
			goodsBrandList.clear();
		}
		errorMsg = "";
	}
}
