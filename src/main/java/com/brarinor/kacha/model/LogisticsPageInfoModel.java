/*
 * Turns a logistics page JSON response into one shared LogisticsRequestBean, held by a single
 * process-wide instance of this model. parseJsonObject first runs clearData and then checks
 * error_code. It then copies the top-level shipping fields and two arrays into the bean: goods
 * lines from realGoodsList and tracking steps from logisticsList. Callers read the outcome
 * afterwards through getLogisticsRequestBean and getErrorMsg. The instance and its bean are
 * shared, so a caller should read the data right after its own parse, before another parse clears
 * it. The no-argument getInstance returns null until getInstance(Context) or setInstance has run.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.LogisticsGoodsInfoBean;
import com.brarinor.kacha.model.bean.LogisticsInfoBean;
import com.brarinor.kacha.model.bean.LogisticsRequestBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsPageInfoModel {

    /**
     * Static slot for the shared model; only getInstance(Context), which fills it when empty, and
     * setInstance, which can replace or clear it, write to it.
     */
    private static LogisticsPageInfoModel instance = null;
    private Context context;

    /**
     * Created once with the model and reused by every parse unless setLogisticsRequestBean swaps
     * it out.
     */
    private  LogisticsRequestBean logisticsRequestBean = new LogisticsRequestBean();
    private String errorMsg="";


    public LogisticsPageInfoModel(Context mContext){
        context = mContext;
    }

    /**
     * The first call decides the context, and the application context is stored so the shared
     * object does not keep an Activity alive; context arguments on later calls are ignored.
     */
    public static LogisticsPageInfoModel getInstance(Context mContext){
        if (instance == null){
            instance = new LogisticsPageInfoModel(mContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns false when error_code is not 200 or any JSON read fails, and true otherwise,
     * including when jsonObject is null, which leaves only the cleared state.
     */
    public boolean  parseJsonObject(JSONObject jsonObject){
        boolean bParseResult = true;
        // Runs before the try block, so a failed or rejected parse still resets errorMsg and calls
        // the bean's own clearData instead of leaving the previous response in place.
        clearData();
        try {
            if (null != jsonObject) {
                // A missing or non-numeric error_code throws JSONException, which the catch below
                // turns into a false result while errorMsg stays empty.
                int nError_code = jsonObject.getInt("error_code");

                if (nError_code != 200){
                    // If error_message is missing, getString throws before the assignment, so the
                    // call still returns false but errorMsg keeps the empty string set by
                    // clearData.
                    errorMsg = jsonObject.getString("error_message");
                    return false;
                }

                // isNull is true both for an absent key and for a JSON null, so a 200 response
                // without data is a success with nothing filled in.
                if (!jsonObject.isNull("data")) {
                    JSONObject dataInside = jsonObject.getJSONObject("data");
                    if (null != dataInside) {
                        if (!dataInside.isNull("logisticsCompanyName")) {
                            String logisticsCompanyName = dataInside.getString("logisticsCompanyName");
                            logisticsRequestBean.setLogisticsCompanyName(logisticsCompanyName);
                        }

                        if (!dataInside.isNull("logisticsOrderCode")) {
                            String logisticsOrderCode = dataInside.getString("logisticsOrderCode");
                            logisticsRequestBean.setLogisticsOrderCode(logisticsOrderCode);
                        }

                        if (!dataInside.isNull("brandName")) {
                            String brandName = dataInside.getString("brandName");
                            logisticsRequestBean.setBrandName(brandName);
                        }

                        if (!dataInside.isNull("realGoodsList")) {

                            // Entries are appended to the list the bean already returns, so what
                            // the caller sees depends on the bean's clearData having emptied that
                            // list.
                            ArrayList<LogisticsGoodsInfoBean> logisticsGoodsInfoBeans =  logisticsRequestBean.getLogisticsGoodsInfoBeans();

                            JSONArray attrArray = dataInside.getJSONArray("realGoodsList");
                            // Array elements become goods beans in array order; an element that is
                            // not an object throws, ends the parse with false, and leaves the
                            // items added before it in the list.
                            for (int i = 0; i < attrArray.length(); ++i) {
                                LogisticsGoodsInfoBean logisticsGoodsInfoBean = new LogisticsGoodsInfoBean();
                                JSONObject objectinside = attrArray.getJSONObject(i);

                                if (!objectinside.isNull("realGoodsId")) {
                                    String realGoodsId = objectinside.getString("realGoodsId");
                                    logisticsGoodsInfoBean.setRealGoodsId(realGoodsId);
                                }

                                if (!objectinside.isNull("realGoodsName")) {
                                    String realGoodsName = objectinside.getString("realGoodsName");
                                    logisticsGoodsInfoBean.setRealGoodsName(realGoodsName);
                                }

                                if (!objectinside.isNull("realGoodsImagePath")) {

                                    // The server value is joined directly after a fixed host
                                    // prefix with no separator added, so a path like "/img/a.jpg"
                                    // becomes that host followed by "/img/a.jpg".
                                    String realGoodsImagePath ="http://203.0.113.10" + objectinside.getString("realGoodsImagePath");

                                    logisticsGoodsInfoBean.setRealGoodsImagePath(realGoodsImagePath);
                                }

                                if (!objectinside.isNull("realGoodsPrice")) {
                                    String realGoodsPrice = objectinside.getString("realGoodsPrice");
                                    logisticsGoodsInfoBean.setRealGoodsPrice(realGoodsPrice);
                                }

                                if (!objectinside.isNull("realGoodsOriginalPrice")) {
                                    String realGoodsOriginalPrice = objectinside.getString("realGoodsOriginalPrice");
                                    logisticsGoodsInfoBean.setRealGoodsOriginalPrice(realGoodsOriginalPrice);
                                }

                                if (!objectinside.isNull("realGoodsCount")) {
                                    String realGoodsCount = objectinside.getString("realGoodsCount");
                                    logisticsGoodsInfoBean.setRealGoodsCount(realGoodsCount);
                                }

                                if (!objectinside.isNull("attributeDescription")) {
                                    String attributeDescription = objectinside.getString("attributeDescription");
                                    logisticsGoodsInfoBean.setAttributeDescription(attributeDescription);
                                }

                                // Added even when every field was absent, so the list grows by
                                // exactly one bean per array element.
                                logisticsGoodsInfoBeans.add(logisticsGoodsInfoBean);
                            }

                        }


                        ////物流信息
                        if (!dataInside.isNull("logisticsList")) {

                            // Tracking steps follow the same append pattern as the goods list,
                            // each keeping only time and content.
                            ArrayList<LogisticsInfoBean> logisticsInfoBeans = logisticsRequestBean.getLogisticsInfoBeans();

                            JSONArray attrArray = dataInside.getJSONArray("logisticsList");

                            for (int i = 0; i < attrArray.length(); ++i) {
                                LogisticsInfoBean logisticsInfoBean = new LogisticsInfoBean();
                                JSONObject objectinside = attrArray.getJSONObject(i);

                                if (!objectinside.isNull("time")) {
                                    String time = objectinside.getString("time");
                                    logisticsInfoBean.setTime(time);
                                }

                                if (!objectinside.isNull("content")) {
                                    String content = objectinside.getString("content");
                                    logisticsInfoBean.setContent(content);
                                }


                                logisticsInfoBeans.add(logisticsInfoBean);
                            }

                        }



                    }
                }

            }

        } catch (JSONException e){
            e.printStackTrace();
            // Any missing key read with a getter or any wrong JSON type lands here, and the method
            // reports failure instead of throwing.
            bParseResult = false;
        }
        return bParseResult;
    }

    /**
     * Does not create an instance, so it returns null if getInstance(Context) has not run yet or
     * setInstance(null) was called.
     */
    public static LogisticsPageInfoModel getInstance() {
        return instance;
    }

    public static void setInstance(LogisticsPageInfoModel instance) {
        LogisticsPageInfoModel.instance = instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public LogisticsRequestBean getLogisticsRequestBean() {
        return logisticsRequestBean;
    }

    /**
     * The bean passed in must be non-null, because clearData calls into it at the start of every
     * parse.
     */
    public void setLogisticsRequestBean(LogisticsRequestBean logisticsRequestBean) {
        this.logisticsRequestBean = logisticsRequestBean;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * errorMsg is reset here so a successful parse never reports text left from an earlier
     * failure.
     */
    private void clearData() {
        logisticsRequestBean.clearData();
        errorMsg="";
    }
}
