/*
 * Parses the server reply for a star's page into flat profile fields and a list of page images,
 * all held on one shared instance. After parseJsonObject returns true, callers read the profile
 * through the getters and the images through getStarPageList. On false, getErrorMsg holds the
 * server message if one could be read. Every parse starts from clearData, so fields absent from
 * the reply read as empty strings or zero rather than the previous star's values.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.StarBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarModel {

	private static StarModel instance = null;
	private Context context;
	private String backgroundImagePath = "";
	private String backgroundBlurImagePath = "";
	private String starName = "";
	private String starHeaderImagePath = "";
	private String starRoles = "";
	private int starGoodsNum = 0;
	private int starFansNum = 0;
	/**
	 * Starts at 0 and returns to 0 on each parse unless the reply carries isHadAttented.
	 */
	private int isHadAttented = 0;
	/**
	 * The same list object is reused across parses and cleared in place, so a reference taken from
	 * getStarPageList sees its contents replaced by the next parse.
	 */
	private ArrayList<StarBean> starPageList = new ArrayList<>();
	private String errorMsg = "";

	public StarModel(Context context) {
		this.context = context;
	}

	/**
	 * Builds the instance on the first call only, keeping the application context; later calls
	 * ignore their argument.
	 */
	public static StarModel getInstance(Context context) {
		if (instance == null) {
			instance = new StarModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns true for code 200 or null input, and false otherwise. A JSON error part way through
	 * returns false but keeps the fields and list entries set before it.
	 */
	public boolean parseJsonObject(JSONObject mJsonObject){

		clearData();

		try {
			if (mJsonObject != null){

				if (mJsonObject.getInt("error_code") == 200){

					if(!mJsonObject.isNull("data")){

						JSONObject tempDataObject = mJsonObject.getJSONObject("data");
						if(!tempDataObject.isNull("backgroundImagePath")){
							// The path is appended to a fixed host prefix with no separator, so
							// the server value must begin with its own slash to form a valid URL.
							backgroundImagePath = "http://203.0.113.10"+tempDataObject.getString("backgroundImagePath");
						}
						if(!tempDataObject.isNull("backgroundBlurImagePath")){
							backgroundBlurImagePath = "http://203.0.113.10"+tempDataObject.getString("backgroundBlurImagePath");
						}
						if(!tempDataObject.isNull("starName")){
							starName = tempDataObject.getString("starName");
						}
						if(!tempDataObject.isNull("starHeaderImagePath")){
							starHeaderImagePath = "http://203.0.113.10"+tempDataObject.getString("starHeaderImagePath");
						}
						if(!tempDataObject.isNull("starRoles")){
							starRoles = tempDataObject.getString("starRoles");
						}
						// getInt accepts a number or a numeric string; a non-numeric value throws
						// and ends the parse with false.
						if(!tempDataObject.isNull("starGoodsNum")){
							starGoodsNum = tempDataObject.getInt("starGoodsNum");
						}
						if(!tempDataObject.isNull("starFansNum")){
							starFansNum = tempDataObject.getInt("starFansNum");
						}
						if(!tempDataObject.isNull("isHadAttented")){
							isHadAttented = tempDataObject.getInt("isHadAttented");
						}

						if(!tempDataObject.isNull("starPageImageList")){
							JSONArray starPageImageArray = tempDataObject.getJSONArray("starPageImageList");
							// One StarBean is appended per array element, even for elements with
							// none of the known keys, so the list length matches
							// starPageImageList.
							for(int starPageImageIndex=0;starPageImageIndex<starPageImageArray.length();starPageImageIndex++){
								StarBean starBean = new StarBean();
								JSONObject starPageImageObject = starPageImageArray.getJSONObject(starPageImageIndex);

								if(!starPageImageObject.isNull("starPageImagePath")){
									String strStarPageImage = "http://203.0.113.10"+starPageImageObject.getString("starPageImagePath");
									starBean.setStarPageImagePath(strStarPageImage);
								}
								if(!starPageImageObject.isNull("blogId")){
									starBean.setStarBlogId(starPageImageObject.getString("blogId"));
								}
								if(!starPageImageObject.isNull("isHadNiced")){
									starBean.setIsHadNiced(starPageImageObject.getInt("isHadNiced"));
								}
								// This key begins with a capital N, unlike the others, so the
								// reply must spell it exactly this way or the count stays at its
								// default.
								if(!starPageImageObject.isNull("NicedCount")){
									starBean.setNicedCount(starPageImageObject.getInt("NicedCount"));
								}
								starPageList.add(starBean);
							}
						}
					}
				}else{
					// If error_message is missing, this throws into the catch and returns false,
					// with the message left empty.
					errorMsg = mJsonObject.getString("error_message");
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

	public String getBackgroundBlurImagePath() {
		return backgroundBlurImagePath;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public String getStarHeaderImagePath() {
		return starHeaderImagePath;
	}

	public void setStarHeaderImagePath(String starHeaderImagePath) {
		this.starHeaderImagePath = starHeaderImagePath;
	}

	public String getStarRoles() {
		return starRoles;
	}

	public void setStarRoles(String starRoles) {
		this.starRoles = starRoles;
	}

	public int getStarGoodsNum() {
		return starGoodsNum;
	}

	public void setStarGoodsNum(int starGoodsNum) {
		this.starGoodsNum = starGoodsNum;
	}

	public int getStarFansNum() {
		return starFansNum;
	}

	public void setStarFansNum(int starFansNum) {
		this.starFansNum = starFansNum;
	}

	public int getIsHadAttented() {
		return isHadAttented;
	}

	public void setIsHadAttented(int isHadAttented) {
		this.isHadAttented = isHadAttented;
	}

	/**
	 * Returns the live list, not a copy, so the next parse clears what the caller holds.
	 */
	public ArrayList<StarBean> getStarPageList() {
		return starPageList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	private void clearData(){
		backgroundImagePath = "";
		backgroundBlurImagePath = "";
		starName = "";
		starHeaderImagePath = "";
		starRoles = "";
		starGoodsNum = 0;
		starFansNum = 0;
		isHadAttented = 0;
		// The field starts non-null and has no setter, so clearing in place is the usual path; it
		// keeps lists handed out by getStarPageList tied to the live data.
		if(starPageList == null){
			starPageList = new ArrayList<>();
		}else {
			starPageList.clear();
		}
		errorMsg = "";
	}
}
