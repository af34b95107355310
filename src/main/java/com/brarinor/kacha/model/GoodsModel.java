/*
 * Turns a goods-detail JSON response into the one GoodsItemBean held by this shared instance, and
 * records the server's error message when the response reports failure. Callers get the instance
 * through getInstance, pass a response to parseJsonObject, check the boolean, and then read
 * getGoodsItemBean or getErrorMsg. Each parse first empties the bean and the message, so both
 * describe only the latest call. Image paths get a fixed host prefix before they are stored; every
 * other field is copied as it arrives, mostly as strings.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.model.bean.GoodsLoadImageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is shared through getInstance. Its bean is reused across parses rather than
 * replaced, so a caller that keeps the reference from getGoodsItemBean sees it cleared and
 * refilled by the next parseJsonObject.
 */
public class GoodsModel {

    //唯一静态实例
    private static GoodsModel instance = null;

    //上下文对象
    private Context context = null;

    //商品信息item
    private GoodsItemBean goodsItemBean = new GoodsItemBean();

    //错误信息
    private String errorMsg = "";

    /**
     * getInstance passes the application context here, so the shared instance does not keep an
     * Activity alive.
     */
    public GoodsModel(Context context) {
        this.context = context;
    }

    public static GoodsModel getInstance(Context context) {
        // The instance is created on the first call, using that caller's context; contexts passed
        // on later calls are ignored.
        if (instance == null) {
            instance = new GoodsModel(context.getApplicationContext());
        }
        return instance;
    }

    //解析JsonObject，解析成功返回true，失败返回false
    public boolean parseJsonObject(JSONObject jsonObject) {
        // The reset runs before any check, so a null argument, a server error or an exception
        // never leaves data from an earlier call in the bean.
        clearData();
        try {
            // A null response skips all parsing but still reaches return true, with an empty bean
            // and a blank message.
            if (null != jsonObject) {
                //检查是否有错误
                int errorCode = jsonObject.getInt("error_code");
                // Any code other than 200 counts as failure. If error_message is missing,
                // getString throws, so the method returns false and errorMsg stays empty.
                if (errorCode != 200) {
                    errorMsg = jsonObject.getString("error_message");
                    return false;
                }

                //提取数据
                if (!jsonObject.isNull("data")) {
                    // If data is present but is not an object, getJSONObject throws, and the catch
                    // makes the method return false.
                    JSONObject subJsonObject = jsonObject.getJSONObject("data");
                    if (null != subJsonObject) {
                        //提取goodsItemBean
                        if (!subJsonObject.isNull("abstractGoodsId")) {
                            String item_id = subJsonObject.getString("abstractGoodsId");
                            goodsItemBean.setItemId(item_id);
                        }

                        if (!subJsonObject.isNull("abstractGoodsName")) {
                            String item_name = subJsonObject.getString("abstractGoodsName");
                            goodsItemBean.setItemName(item_name);
                        }

                        //组装幻灯路径列表
                        if (!subJsonObject.isNull("abstractGoodsSlideImagePathList")) {
                            // Entries without abstractGoodsImagePath are skipped, so this list can
                            // be shorter than the JSON array. When the key is absent, the list is
                            // not set at all.
                            ArrayList<String> item_slide_image_list = new ArrayList<>();

                            JSONArray imageArray = subJsonObject.getJSONArray("abstractGoodsSlideImagePathList");
                            for (int i = 0; i < imageArray.length(); i++) {
                                // If an element is not an object, getJSONObject throws and the
                                // whole parse returns false, even though earlier fields are
                                // already in the bean.
                                JSONObject imgObject = imageArray.getJSONObject(i);
                                if (!imgObject.isNull("abstractGoodsImagePath")) {
                                    // The path is appended to the host with no separator added, so
                                    // a path such as /pic/1.jpg must bring its own leading slash.
                                    String image_path = "http://203.0.113.10" + imgObject.getString("abstractGoodsImagePath");
                                    item_slide_image_list.add(image_path);
                                }
                            }
                            goodsItemBean.setItemSlideImagePathList(item_slide_image_list);
                        }

                        if (!subJsonObject.isNull("abstractGoodsInfo")) {
                            String item_info = subJsonObject.getString("abstractGoodsInfo");
                            goodsItemBean.setItemInfo(item_info);
                        }

                        if (!subJsonObject.isNull("abstractGoodsPrice")) {
                            // Prices, fees and counts are read with getString, so a numeric JSON
                            // value is stored as its text, e.g. 19.9 becomes "19.9".
                            String item_price = subJsonObject.getString("abstractGoodsPrice");
                            goodsItemBean.setItemPrice(item_price);
                        }

                        if (!subJsonObject.isNull("abstractGoodsOriginalPrice")) {
                            String item_original_price = subJsonObject.getString("abstractGoodsOriginalPrice");
                            goodsItemBean.setItemOriginalPrice(item_original_price);
                        }

                        //组装优惠信息列表
                        if (!subJsonObject.isNull("actionList")) {
                            ArrayList<String> item_action_list = new ArrayList<>();

                            // imageArray here holds the actionList entries. Only entries that have
                            // a strAction value are kept.
                            JSONArray imageArray = subJsonObject.getJSONArray("actionList");
                            for (int i = 0; i < imageArray.length(); i++) {
                                JSONObject strActionObject = imageArray.getJSONObject(i);
                                if (!strActionObject.isNull("strAction")) {
                                    String item_action = strActionObject.getString("strAction");
                                    item_action_list.add(item_action);
                                }
                            }
                            goodsItemBean.setActionList(item_action_list);
                        }

                        //配送费
                        if (!subJsonObject.isNull("postFee")) {
                            String item_post_fee = subJsonObject.getString("postFee");
                            goodsItemBean.setItemPostFee(item_post_fee);
                        }

                        //销量
                        if (!subJsonObject.isNull("salesCount")) {
                            String item_sales_count = subJsonObject.getString("salesCount");
                            goodsItemBean.setItemSalesCount(item_sales_count);
                        }

                        //评价数
                        if (!subJsonObject.isNull("evaluateNum")) {
                            String item_evaluate_num = subJsonObject.getString("evaluateNum");
                            goodsItemBean.setItemEvaluateNum(item_evaluate_num);
                        }

                        //保证图
                        if (!subJsonObject.isNull("ensureLeftImagePath")) {
                            String item_ensure_left_image_path = "http://203.0.113.10" + subJsonObject.getString("ensureLeftImagePath");
                            goodsItemBean.setItemEnsureLeftImagePath(item_ensure_left_image_path);
                        }
                        if (!subJsonObject.isNull("ensureMidImagePath")) {
                            String item_ensure_mid_image_path = "http://203.0.113.10" + subJsonObject.getString("ensureMidImagePath");
                            goodsItemBean.setItemEnsureMidImagePath(item_ensure_mid_image_path);
                        }
                        if (!subJsonObject.isNull("ensureRightImagePath")) {
                            String item_ensure_right_image_path = "http://203.0.113.10" + subJsonObject.getString("ensureRightImagePath");
                            goodsItemBean.setItemEnsureRightImagePath(item_ensure_right_image_path);
                        }

                        if (!subJsonObject.isNull("abstractGoodsSelectAttibute")) {
                            String item_select_attribute = subJsonObject.getString("abstractGoodsSelectAttibute");
                            goodsItemBean.setItemSelectAttibute(item_select_attribute);
                        }

                        if (!subJsonObject.isNull("abstractGoodsLoadImagePathList")) {
                            ArrayList<GoodsLoadImageBean> item_image_list = new ArrayList<>();

                            JSONArray imageArray = subJsonObject.getJSONArray("abstractGoodsLoadImagePathList");
                            for (int i = 0; i < imageArray.length(); i++) {
                                // Unlike the slide list, a bean is added for every element, even
                                // one without a path, so this list always has the same length as
                                // the JSON array.
                                GoodsLoadImageBean bean = new GoodsLoadImageBean();
                                JSONObject imageObject = imageArray.getJSONObject(i);
                                if (!imageObject.isNull("abstractGoodsImagePath")) {
                                    String image_path = "http://203.0.113.10" + imageObject.getString("abstractGoodsImagePath");
                                    bean.setGoodsImagePath(image_path);
                                }
                                item_image_list.add(bean);
                            }
                            goodsItemBean.setItemLoadImagePathList(item_image_list);
                        }

                        if (!subJsonObject.isNull("isHadNiced")) {
                            // getInt accepts a number or a numeric string and throws on anything
                            // else. A throw ends the parse with false after the earlier fields
                            // have already been written.
                            int isHadNiced = subJsonObject.getInt("isHadNiced");
                            goodsItemBean.setIsHadNiced(isHadNiced);
                        }

                        if (!subJsonObject.isNull("isHadFavorated")) {
                            int isHadFavorated = subJsonObject.getInt("isHadFavorated");
                            goodsItemBean.setIsHadFavorated(isHadFavorated);
                        }

                        if (!subJsonObject.isNull("isSoldOut")) {
                            int isSoldOut = subJsonObject.getInt("isSoldOut");
                            goodsItemBean.setIsSoldOut(isSoldOut);
                        }
                    }
                }
            }

            // Reached for a success code whether or not data was present.
            return true;
        } catch (JSONException e) {
            // The exception is only logged. Fields set before the failing key stay in the bean and
            // errorMsg stays empty, so false with an empty message means a malformed response
            // rather than a server-reported error.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the shared bean itself, not a copy.
     */
    public GoodsItemBean getGoodsItemBean() {
        return goodsItemBean;
    }

    //获得错误信息
    public String getErrorMsg() {
        return errorMsg;
    }

    //清理数据
    private void clearData() {
        // Empties the existing bean in place instead of creating a new one, so references already
        // handed out by getGoodsItemBean still point at the current data.
        goodsItemBean.clearData();
        errorMsg = "";
    }
}
