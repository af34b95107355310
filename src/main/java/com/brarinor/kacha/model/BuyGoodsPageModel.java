/*
 * Parses a goods-detail JSON reply into three header strings (image path, price, stock) and a list
 * of entries from the data array, each with its realGoodsId, price, stock and a list of attribute
 * and figure pairs. getInstance hands out one shared instance, parseJsonObject fills it, and the
 * getters read the result. clearData resets only the list and error message, so the three header
 * strings keep earlier values when a later reply omits them.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.AttributeFigureBean;
import com.brarinor.kacha.model.bean.GoodsAttributeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsPageModel {
	private static BuyGoodsPageModel instance = null;
	private Context context;

	//商品属性集合
	private ArrayList<GoodsAttributeBean> attributeList;

	private String abstractGoodsImagePath;
	
	private String abstractGoodsPrice;
	
	private String abstractGoodsStock;

	private String errorMsg;

	public BuyGoodsPageModel(Context context) {
		attributeList = new ArrayList<>();

		abstractGoodsImagePath = "";
		
		abstractGoodsPrice = "";
		
		abstractGoodsStock = "";
		
		errorMsg = "";
		this.context = context;
	}
	/**
	 * The first call fixes the instance and its application context; later calls return it
	 * unchanged.
	 */
	public static BuyGoodsPageModel getInstance(Context context) {
		if(null == instance) {
			instance = new BuyGoodsPageModel(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns true for a null reply or error_code 200, false for any other code (after storing
	 * error_message) or any JSONException. Header fields read before a failure keep their new
	 * values, and entries added before it stay in attributeList.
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
				
				//是否有抽象商品图
				if(!js.isNull("abstractGoodsImagePath")){
						
					// Joins a fixed host prefix to the server path, so "/g/2.jpg" becomes the
					// prefix plus "/g/2.jpg".
					abstractGoodsImagePath = "http://203.0.113.10" + js.getString("abstractGoodsImagePath");
						
				}
				
				//是否有抽象商品价格范围
				if(!js.isNull("abstractGoodsPrice")){
					
					// Kept as the server's text; no number parsing happens here.
					abstractGoodsPrice = js.getString("abstractGoodsPrice");	
						
				}
				
				//是否有抽象商品抽象库存
				if(!js.isNull("abstractGoodsStock")){
					
					abstractGoodsStock = js.getString("abstractGoodsStock");	
						
				}				
				
				
				if(!js.isNull("data")){
					JSONArray data = js.getJSONArray("data");
					
					// Each data element becomes one GoodsAttributeBean, added in server order.
					for (int i = 0; i < data.length(); i++) {
						GoodsAttributeBean ma = new GoodsAttributeBean();
						
						JSONObject alldata = data.getJSONObject(i);
						
						//是否有商品id
						if(!alldata.isNull("realGoodsId")){
							
							String sAbstractGoodsId = alldata.getString("realGoodsId");
							ma.setRealGoodsId(sAbstractGoodsId);
							
						}
						//是否有属性集合
						if(!alldata.isNull("attributeFigureList")){
							
							ArrayList<AttributeFigureBean> atfis = new ArrayList<>();
							JSONArray goods_figure_list = alldata.getJSONArray("attributeFigureList");
													
							// Each figure entry becomes one bean with up to four fields; an entry
							// with none of them present is still added, with nothing set.
							for (int j = 0; j < goods_figure_list.length(); j++) {
								AttributeFigureBean atfi = new AttributeFigureBean();
								JSONObject goods_figure_item = goods_figure_list.getJSONObject(j);
								
								//属性ID
								if(!goods_figure_item.isNull("attributeId")){
									String sFigureId = goods_figure_item.getString("attributeId");
									atfi.setAttributeId(sFigureId);
								}
								
								//属性名字
								if(!goods_figure_item.isNull("attributeName")){
									String sFigureName = goods_figure_item.getString("attributeName");
									atfi.setAttributeName(sFigureName);
								}
								
								//属性描述ID
								if(!goods_figure_item.isNull("figureId")){
									String sFigureId = goods_figure_item.getString("figureId");
									atfi.setFigureId(sFigureId);
								}
								
								//属性描述名字
								if(!goods_figure_item.isNull("figureName")){
									String sFigureName = goods_figure_item.getString("figureName");
									atfi.setFigureName(sFigureName);
								}								
								
								atfis.add(atfi);
							}
							// An entry without attributeFigureList never gets a figure list set on
							// it.
							ma.setFigureList(atfis);
						}
						
						//是否有商品专属价格
						if(!alldata.isNull("realGoodsPrice")){
							
							String sAbstractGoodsPrice = alldata.getString("realGoodsPrice");
							ma.setRealGoodsPrice(sAbstractGoodsPrice);
							
						}
						//是否有商品专属库存
						if(!alldata.isNull("realGoodsStock")){
							
							String sAbstractGoodsStock = alldata.getString("realGoodsStock");
							ma.setRealGoodsStock(sAbstractGoodsStock);
							
						}						
						
						
						attributeList.add(ma);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}

	public String getAbstractGoodsStock() {
		return abstractGoodsStock;
	}
	/**
	 * These setters let callers change the header values; the next parse overwrites only the ones
	 * present in its reply.
	 */
	public void setAbstractGoodsStock(String abstractGoodsStock) {
		this.abstractGoodsStock = abstractGoodsStock;
	}
	public String getAbstractGoodsPrice() {
		return abstractGoodsPrice;
	}
	public void setAbstractGoodsPrice(String abstractGoodsPrice) {
		this.abstractGoodsPrice = abstractGoodsPrice;
	}
	public String getAbstractGoodsImagePath() {
		return abstractGoodsImagePath;
	}
	public void setAbstractGoodsImagePath(String abstractGoodsImagePath) {
		this.abstractGoodsImagePath = abstractGoodsImagePath;
	}
	/**
	 * Returns the live list that the next parse clears in place.
	 */
	public ArrayList<GoodsAttributeBean> getAttributeList() {
		return attributeList;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	
	/**
	 * The three header strings are deliberately left alone here, which is why a reply lacking them
	 * reuses earlier values.
	 */
	private void clearData() {
		if(attributeList == null) {
			attributeList = new ArrayList<>();
		} 
		else {
			attributeList.clear();
		}
		errorMsg = "";
	}
}
