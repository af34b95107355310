/*
 * Turns a server JSON reply for the goods search page into category and subcategory lists, held in
 * one shared SearchGoodsPageBean. A caller gets the process-wide instance and passes the reply to
 * parseJsonObject. On true it reads the bean through getSearchGoodsPageBean, and on false it reads
 * getErrorMsg. Each parse first resets the bean and the error text, so the results describe the
 * latest call, and every caller of the shared instance sees the same bean.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.CatagoryListBean;
import com.brarinor.kacha.model.bean.SearchGoodsPageBean;
import com.brarinor.kacha.model.bean.SubCatagoryListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsPageModel {

    /**
     * Holds the shared instance, which stays null until getInstance(Context) or setInstance sets
     * it.
     */
    private static SearchGoodsPageModel instance = null;

    private Context context;
	private SearchGoodsPageBean searchGoodsPageBean = new SearchGoodsPageBean();
	private String errorMsg = "";

	public SearchGoodsPageModel(Context context) {
	    this.context = context;
    }

	/**
	 * Creates the instance on the first call only, storing the application context rather than the
	 * one passed in; later calls ignore their argument.
	 */
	public static SearchGoodsPageModel getInstance(Context context){
		if (instance == null) {
			instance = new SearchGoodsPageModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns null if neither getInstance(Context) nor setInstance has run yet.
	 */
	public static SearchGoodsPageModel getInstance() {
		return instance;
	}

	public static void setInstance(SearchGoodsPageModel instance) {
		SearchGoodsPageModel.instance = instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Returns true for code 200 or null input, and false for any other code or a JSON error. For
	 * example, {"error_code":404,"error_message":"busy"} stores "busy" and returns false. A
	 * missing or non-numeric error_code throws inside getInt and returns false with an empty
	 * message.
	 */
	public boolean parseJsonObject(JSONObject mJsonObject){

        // Resetting first means a failed parse keeps no lists from the previous reply; it calls
        // clearData on the current bean, so that bean must not be null.
        clearData();

		try {
			if (mJsonObject != null){
				if (mJsonObject.getInt("error_code") == 200){
                    if(!mJsonObject.isNull("data")){

                        JSONObject tempDataObject = mJsonObject.getJSONObject("data");
                        if(tempDataObject != null){

                            // A missing or JSON-null list key leaves that list as the reset left
                            // it, so a reply may carry either list alone.
                            if(!tempDataObject.isNull("catagoryList")){

                                ArrayList<CatagoryListBean> catagoryListBeans = new ArrayList<>();

                                JSONArray buyGoodsInfoArray = tempDataObject.getJSONArray("catagoryList");
                                // Each array element yields one bean, in order, even when all
                                // three keys are absent, so the bean list is as long as the array.
                                for(int goodsIndex=0;goodsIndex<buyGoodsInfoArray.length();goodsIndex++){
                                    CatagoryListBean catagoryListBean = new CatagoryListBean();
                                    JSONObject goodsObject = buyGoodsInfoArray.getJSONObject(goodsIndex);

                                    if(!goodsObject.isNull("catagoryId")){
                                        String catagoryId = goodsObject.getString("catagoryId");
                                        catagoryListBean.setCatagoryId(catagoryId);
                                    }
                                    if(!goodsObject.isNull("catagoryName")){
                                        String catagoryName = goodsObject.getString("catagoryName");
                                        catagoryListBean.setCatagoryName(catagoryName);
                                    }
                                    if(!goodsObject.isNull("catagoryImagePath")){
                                        // The relative path is appended to a fixed host prefix
                                        // with no separator added, so "/img/a.png" becomes the
                                        // prefix followed directly by "/img/a.png".
                                        String catagoryImagePath = "http://203.0.113.10" + goodsObject.getString("catagoryImagePath");
                                        catagoryListBean.setCatagoryImagePath(catagoryImagePath);
                                    }
                                    catagoryListBeans.add(catagoryListBean);
                                }
                                // The list is stored only after every element has parsed; an
                                // exception in the loop skips this line.
                                searchGoodsPageBean.setCatagoryListBeans(catagoryListBeans);
                            }

                            if(!tempDataObject.isNull("subCatagoryList")){

                                ArrayList<SubCatagoryListBean> subCatagoryListBeans = new ArrayList<>();

                                JSONArray buyGoodsInfoArray = tempDataObject.getJSONArray("subCatagoryList");
                                for(int goodsIndex=0;goodsIndex<buyGoodsInfoArray.length();goodsIndex++){
                                    SubCatagoryListBean subCatagoryListBean = new SubCatagoryListBean();
                                    JSONObject goodsObject = buyGoodsInfoArray.getJSONObject(goodsIndex);

                                    if(!goodsObject.isNull("subCatagoryId")){
                                        String subCatagoryId = goodsObject.getString("subCatagoryId");
                                        subCatagoryListBean.setSubCatagoryId(subCatagoryId);
                                    }
                                    if(!goodsObject.isNull("subCatagoryName")){
                                        String subCatagoryName = goodsObject.getString("subCatagoryName");
                                        subCatagoryListBean.setSubCatagoryName(subCatagoryName);
                                    }
                                    if(!goodsObject.isNull("subCatagoryImagePath")){
                                        String subCatagoryImagePath = "http://203.0.113.10" + goodsObject.getString("subCatagoryImagePath");
                                        subCatagoryListBean.setSubCatagoryImagePath(subCatagoryImagePath);
                                    }
                                    subCatagoryListBeans.add(subCatagoryListBean);
                                }
                                // If this second list throws, the method returns false, but the
                                // category list stored above stays in the bean.
                                searchGoodsPageBean.setSubCatagoryListBeans(subCatagoryListBeans);
                            }
                        }
                    }
				}else{
                    // A missing error_message key throws here and lands in the catch, so the
                    // method still returns false, with an empty message.
                    errorMsg = mJsonObject.getString("error_message");
                    return false;
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Also reached when the input is null or data is absent, which leaves the bean as the
		// reset left it.
		return true;
	}

    public SearchGoodsPageBean getSearchGoodsPageBean() {
        return searchGoodsPageBean;
    }

    public void setSearchGoodsPageBean(SearchGoodsPageBean searchGoodsPageBean) {
        this.searchGoodsPageBean = searchGoodsPageBean;
    }

    public String getErrorMsg() {
		return errorMsg;
	}

    private void clearData() {
        searchGoodsPageBean.clearData();
        errorMsg = "";
    }
}
