/*
 * Parses a search-suggestion reply into one AssociationSearchPageBean that holds a sub-category
 * list and a brand list, kept in a shared instance. parseJsonObject clears the bean, checks
 * error_code, then builds each list afresh from data.subCatagoryList and data.brandList and hands
 * it to the bean. Callers read getAssociationSearchPageBean after a true return, or getErrorMsg
 * after a false one. The no-argument getInstance and setInstance let code reach or swap the shared
 * object without a context.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.AssociationSearchPageBean;
import com.brarinor.kacha.model.bean.BrandListBean;
import com.brarinor.kacha.model.bean.SubCatagoryListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociationSearchPageModel {

    private static AssociationSearchPageModel instance = null;
    private Context context;

    /**
     * Created once and cleared in place on each parse; only setAssociationSearchPageBean replaces
     * the object.
     */
    private AssociationSearchPageBean associationSearchPageBean = new AssociationSearchPageBean();

    private String errorMsg = "";


    public AssociationSearchPageModel(Context context) {
        this.context = context;
    }

    public static AssociationSearchPageModel getInstance(Context context) {
        if (instance == null) {
            instance = new AssociationSearchPageModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) or setInstance has run, because it never creates the
     * instance.
     */
    public static AssociationSearchPageModel getInstance() {
        return instance;
    }

    public static void setInstance(AssociationSearchPageModel instance) {
        AssociationSearchPageModel.instance = instance;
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

    public boolean parseJsonObject(JSONObject jsonObject) {

        // Clearing runs before the null check, so a null reply returns true with an emptied bean.
        clearData();

        try {
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_code");
                // Any code other than 200 stores error_message and returns false. A missing or
                // null data key still returns true, with empty results.
                if (errorCode == 200) {
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (dataJsonObject != null) {
                            if (!dataJsonObject.isNull("subCatagoryList")) {
                                // Each list is built in a new ArrayList and set on the bean only
                                // after the whole array is read. A JSONException midway therefore
                                // returns false and leaves that list as clearData left it.
                                ArrayList<SubCatagoryListBean> subCatagoryListBeans = new ArrayList<>();
                                JSONArray buyGoodsInfoArray = dataJsonObject.getJSONArray("subCatagoryList");
                                for (int i = 0; i < buyGoodsInfoArray.length(); i++) {
                                    SubCatagoryListBean subCatagoryListBean = new SubCatagoryListBean();
                                    JSONObject infoItemObject = buyGoodsInfoArray.getJSONObject(i);

                                    if (!infoItemObject.isNull("subCatagoryId")) {
                                        String subCatagoryId = infoItemObject.getString("subCatagoryId");

                                        subCatagoryListBean.setSubCatagoryId(subCatagoryId);
                                    }
                                    if (!infoItemObject.isNull("subCatagoryName")) {
                                        String subCatagoryName = infoItemObject.getString("subCatagoryName");

                                        subCatagoryListBean.setSubCatagoryName(subCatagoryName);
                                    }
                                    if (!infoItemObject.isNull("subCatagoryImagePath")) {
                                        // The relative image path is appended to a fixed base URL
                                        // string. When the key is absent, the setter is not called
                                        // for that entry.
                                        String subCatagoryImagePath = "http://203.0.113.10" + infoItemObject.getString("subCatagoryImagePath");

                                        subCatagoryListBean.setSubCatagoryImagePath(subCatagoryImagePath);
                                    }

                                    subCatagoryListBeans.add(subCatagoryListBean);
                                }
                                associationSearchPageBean.setSubCatagoryListBeans(subCatagoryListBeans);
                            }
                            // Brand entries take only brandId and brandName; for an absent or null
                            // key, the matching setter is skipped for that entry.
                            if (!dataJsonObject.isNull("brandList")) {
                                ArrayList<BrandListBean> brandListBeans = new ArrayList<>();
                                JSONArray buyGoodsInfoArray = dataJsonObject.getJSONArray("brandList");
                                for (int i = 0; i < buyGoodsInfoArray.length(); i++) {
                                    BrandListBean brandListBean = new BrandListBean();
                                    JSONObject infoItemObject = buyGoodsInfoArray.getJSONObject(i);

                                    if (!infoItemObject.isNull("brandId")) {
                                        String brandId = infoItemObject.getString("brandId");

                                        brandListBean.setBrandId(brandId);
                                    }
                                    if (!infoItemObject.isNull("brandName")) {
                                        String brandName = infoItemObject.getString("brandName");

                                        brandListBean.setBrandName(brandName);
                                    }

                                    brandListBeans.add(brandListBean);
                                }
                                associationSearchPageBean.setBrandListBeans(brandListBeans);
                            }
                        }
                    }
                } else {
                    // 解析错误消息
                    errorMsg = jsonObject.getString("error_message");
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Reached for a 200 reply whether or not either list was present; an absent key leaves
        // that list as clearData set it.
        return true;
    }

    public AssociationSearchPageBean getAssociationSearchPageBean() {
        return associationSearchPageBean;
    }

    public void setAssociationSearchPageBean(AssociationSearchPageBean associationSearchPageBean) {
        this.associationSearchPageBean = associationSearchPageBean;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Leaves resetting the two lists to the bean's own clearData and empties errorMsg.
     */
    private void clearData() {
        associationSearchPageBean.clearData();

        errorMsg = "";
    }
}
