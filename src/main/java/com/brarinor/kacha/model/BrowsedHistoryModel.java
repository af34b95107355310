/*
 * Turns a browsing-history JSON reply into a list of goods beans held by one shared instance.
 * Callers get the instance through getInstance, pass the server reply to parseJsonObject, then
 * read getGoodsList on success or getErrorMsg on failure. Each parse first empties the list and
 * the message, so both reflect only the latest reply.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.GoodsItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowsedHistoryModel {
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static BrowsedHistoryModel instance = null;
	private Context context;
	
	private ArrayList<GoodsItemBean> goodsList;
	
	private String errorMsg;
	
	public BrowsedHistoryModel(Context context) {
		goodsList = new ArrayList<>();
		errorMsg = "";
		this.context = context;
	}
	/**
	 * Only the first call's context matters, and its application context is kept rather than the
	 * caller's own context; later calls return the same object whatever context they pass.
	 */
	public static BrowsedHistoryModel getInstance(Context context) {
		if(null == instance) {
			instance = new BrowsedHistoryModel(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns true for a null reply, which leaves the list empty, or for a reply whose error_code
	 * is 200. Returns false when the code differs, after storing error_message, or on any
	 * JSONException; in that case beans parsed before the bad entry stay in the list.
	 */
	public boolean parseJsonObject(JSONObject js) {
		clearData();
		
		if(js != null) {
			try {
				// getInt throws if error_code is missing or not numeric, which lands in the catch
				// and yields false with an empty error message.
				int errorCode = js.getInt("error_code");
				if(errorCode != 200) {
					errorMsg = js.getString("error_message");
					return false;
				}
				
				if(!js.isNull("data")){
					JSONArray data = js.getJSONArray("data");
					
					// Each array entry becomes one bean in server order; fields that are absent or
					// null in the entry are simply not set on it.
					for (int i = 0; i < data.length(); i++) {
						GoodsItemBean git = new GoodsItemBean();
						
						JSONObject goods = data.getJSONObject(i);
						
						//是否有商品id
						if(!goods.isNull("abstractGoodsId")){
							
							String sAbstractGoodsId = goods.getString("abstractGoodsId");
							git.setItemId(sAbstractGoodsId);
							
						}
						//是否有商品名字
						if(!goods.isNull("abstractGoodsName")){
							
							String sAbstractGoodsName = goods.getString("abstractGoodsName");
							git.setItemName(sAbstractGoodsName);
							
						}
						//是否有商品图片
						if(!goods.isNull("abstractGoodsImagePath")){
							
							// The stored path is a fixed host prefix followed by the server value,
							// so "/img/a.jpg" becomes the prefix plus "/img/a.jpg".
							String sAbstractGoodsImagePath = "http://203.0.113.10" + goods.getString("abstractGoodsImagePath");
							git.setItemImagePath(sAbstractGoodsImagePath);
							
						}
						//是否有当前商品价格
						if(!goods.isNull("abstractGoodsPrice")){
							
							String sAbstractGoodsPrice = goods.getString("abstractGoodsPrice");
							git.setItemPrice(sAbstractGoodsPrice);
							
						}
						//是否有已付款的数目
						if(!goods.isNull("salesCount")){
							
							String sSalesCount = goods.getString("salesCount");		
							git.setItemSalesCount(sSalesCount);
							
						}
						//是否有支持的优惠
						if(!goods.isNull("actionList")){
							
							ArrayList<String> strings = new ArrayList<>();
							JSONArray acion_names = goods.getJSONArray("actionList");
													
							// Entries without strAction are skipped, so three actions with one
							// missing give a two-item list; an empty actionList still sets an
							// empty list.
							for (int j = 0; j < acion_names.length(); j++) {
								JSONObject goods_action = acion_names.getJSONObject(j);
								if(!goods_action.isNull("strAction")){
									String sAction = goods_action.getString("strAction");

									strings.add(sAction);
								}

							}
							git.setActionList(strings);
						}
						
						
						goodsList.add(git);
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
	 * Returns the live list, which the next parse clears in place, so a caller holding it sees its
	 * contents change.
	 */
	public ArrayList<GoodsItemBean> getGoodsList() {
		return goodsList;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	
	private void clearData() {
		if(goodsList == null) {
			goodsList = new ArrayList<>();
		} 
		else {
			goodsList.clear();
		}
		errorMsg = "";
	}
}
