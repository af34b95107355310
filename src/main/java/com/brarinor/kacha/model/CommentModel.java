/*
 * Parses a server response describing one post into a shared BlogBean: its image, name, goods
 * tags, text labels, description, like state, like count and comments, plus a nextFlg value kept
 * on the model and any server error message. Callers get the process-wide instance through
 * getInstance, pass the response to parseJsonObject, then read results through getBlog, getNextFlg
 * and getErrorMsg. Each parse first calls clearData, which resets nextFlg and errorMsg and asks
 * the held BlogBean to clear itself. Relative image paths in the response are prefixed with a
 * fixed host before being stored.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.BlogBean;
import com.brarinor.kacha.model.bean.CommentBean;
import com.brarinor.kacha.model.bean.GoodsItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel {

    /**
     * Created lazily on the first getInstance call and never reset here, so every caller shares
     * the same parsed state.
     */
    private static CommentModel instance = null;    // Instance

    private Context context;

    /**
     * The one BlogBean that every parse clears and refills in place; getBlog hands out this same
     * reference.
     */
    private BlogBean blog = new BlogBean();     // 作品
    /**
     * Copied from data.nextFlg; stays 0 when the key is absent, when the error code is not 200 or
     * when the response is null.
     */
    private int nextFlg = 0;
    /**
     * Holds error_message only when error_code is not 200; otherwise it is the empty string.
     */
    private String errorMsg = "";

    public CommentModel(Context context){

        this.context = context;
    }

    /**
     * Storing the application context rather than the caller's keeps the singleton from holding a
     * shorter-lived context such as an Activity; after the first call the argument is ignored.
     */
    public static CommentModel getInstance(Context context){

        if (instance == null) {

            instance = new CommentModel(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns true on a 200 response and also on a null json, where nothing is parsed and the
     * cleared state remains. Returns false when error_code is not 200 or when any JSONException
     * occurs, such as a missing error_code, data that is not an object, or a list element that is
     * not an object. Values assigned before an exception stay set.
     */
    public boolean parseJsonObject(JSONObject json){

        boolean retFlg = true;

        // Clearing before parsing means a null or failed response leaves reset values rather than
        // those of the previous call.
        clearData();

        try{

            if (json != null){

                // getInt throws when error_code is missing, which lands in the catch and returns
                // false.
                if (json.getInt("error_code") != 200){

                    errorMsg = json.getString("error_message");
                    retFlg = false;
                }
                else{

                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either case skips the section.
                    if (!json.isNull("data")){

                        JSONObject jsonInner = json.getJSONObject("data");

                        if (!jsonInner.isNull("blogImagePath")){

                            // A value such as /img/a.jpg becomes the fixed host prefix followed by
                            // /img/a.jpg.
                            String blogImagePath = "http://203.0.113.1" + jsonInner.getString("blogImagePath");
                            blog.setBlogImagePath(blogImagePath);
                        }

                        if (!jsonInner.isNull("starName")){

                            String starName = jsonInner.getString("starName");
                            blog.setStarName(starName);
                        }

                        if (!jsonInner.isNull("abstractGoodsList")){

                            // The list is built locally and assigned only after the loop
                            // completes, so if one element fails the blog receives no goods list
                            // from this call.
                            ArrayList<GoodsItemBean> goodsList = new ArrayList<>();

                            JSONArray abstractGoodsList = jsonInner.getJSONArray("abstractGoodsList");

                            for (int i = 0; i < abstractGoodsList.length(); i++){

                                GoodsItemBean item = new GoodsItemBean();

                                JSONObject object = abstractGoodsList.getJSONObject(i);

                                // Every field is optional; an item with none of them is still
                                // added, so the list always has as many entries as the JSON array.
                                if (!object.isNull("abstractGoodsId")){

                                    String abstractGoodsId = object.getString("abstractGoodsId");

                                    item.setItemId(abstractGoodsId);
                                }

                                if (!object.isNull("abstractGoodsName")){

                                    String abstractGoodsName = object.getString("abstractGoodsName");

                                    item.setItemName(abstractGoodsName);
                                }

                                if (!object.isNull("abstractGoodsPositionXPercentage")){

                                    String abstractGoodsPositionXPercentage = object.getString("abstractGoodsPositionXPercentage");

                                    item.setItemPositionXPercentage(abstractGoodsPositionXPercentage);
                                }

                                if (!object.isNull("abstractGoodsPositionYPercentage")){

                                    String abstractGoodsPositionYPercentage = object.getString("abstractGoodsPositionYPercentage");

                                    item.setItemPositionYPercentage(abstractGoodsPositionYPercentage);
                                }

                                if (!object.isNull("abstractGoodsDirection")){

                                    // getInt throws for a non-numeric direction, which fails the
                                    // whole parse.
                                    int abstractGoodsDirection = object.getInt("abstractGoodsDirection");

                                    item.setItemDirection(abstractGoodsDirection);
                                }

                                goodsList.add(item);
                            }

                            blog.setGoodsList(goodsList);
                        }

                        if (!jsonInner.isNull("textList")){

                            // Text labels reuse GoodsItemBean, filled only through its
                            // text-specific setters.
                            ArrayList<GoodsItemBean> textList = new ArrayList<>();

                            JSONArray textArray = jsonInner.getJSONArray("textList");

                            for (int i = 0; i < textArray.length(); i++){

                                GoodsItemBean item = new GoodsItemBean();

                                JSONObject object = textArray.getJSONObject(i);

                                if (!object.isNull("textContent")){

                                    String textContent = object.getString("textContent");

                                    item.setTextContent(textContent);
                                }

                                if (!object.isNull("textPositionXPercentage")){

                                    String textPositionXPercentage = object.getString("textPositionXPercentage");

                                    item.setTextPositionXPercentage(textPositionXPercentage);
                                }

                                if (!object.isNull("textPositionYPercentage")){

                                    String textPositionYPercentage = object.getString("textPositionYPercentage");

                                    item.setTextPositionYPercentage(textPositionYPercentage);
                                }

                                if (!object.isNull("textDirection")){

                                    int textDirection = object.getInt("textDirection");

                                    item.setTextDirection(textDirection);
                                }

                                textList.add(item);
                            }

                            blog.setTextList(textList);
                        }

                        if (!jsonInner.isNull("blogDescription")){

                            String blogDescription = jsonInner.getString("blogDescription");
                            blog.setBlogDescription(blogDescription);
                        }

                        if (!jsonInner.isNull("isHadNiced")){

                            int isHadNiced = jsonInner.getInt("isHadNiced");
                            blog.setIsHadNiced(isHadNiced);
                        }

                        // The key starts with a capital N and must match the server exactly; an
                        // absent key leaves the count unset by this call.
                        if (!jsonInner.isNull("NicedCount")){

                            int niceCount = jsonInner.getInt("NicedCount");
                            blog.setNiceCount(niceCount);
                        }

                        if (!jsonInner.isNull("commentList")){

                            ArrayList<CommentBean> commentList = new ArrayList<>();

                            JSONArray commentArray = jsonInner.getJSONArray("commentList");

                            for (int i = 0; i < commentArray.length(); i++){

                                CommentBean comment = new CommentBean();

                                JSONObject object = commentArray.getJSONObject(i);

                                if (!object.isNull("commentUserNickname")){

                                    String commentUserNickname = object.getString("commentUserNickname");

                                    comment.setUserNickname(commentUserNickname);
                                }

                                if (!object.isNull("commentContent")){

                                    String commentContent = object.getString("commentContent");

                                    comment.setCommentContent(commentContent);
                                }

                                if (!object.isNull("commentUserHeaderImagePath")){

                                    // Avatar paths receive the same host prefix as the post image.
                                    String commentUserHeaderImagePath = "http://203.0.113.1" + object.getString("commentUserHeaderImagePath");

                                    comment.setUserHeaderImagePath(commentUserHeaderImagePath);
                                }

                                commentList.add(comment);
                            }

                            blog.setCommentList(commentList);
                        }

                        if (!jsonInner.isNull("nextFlg")){

                            // Stored on the model rather than on the blog, so getNextFlg is the
                            // only way to read it.
                            nextFlg = jsonInner.getInt("nextFlg");
                        }
                    }
                }
            }
        }
        catch (JSONException e){

            // The exception is swallowed; if it came from reading error_message, errorMsg stays
            // empty and the caller sees only false.
            e.printStackTrace();
            retFlg = false;
        }

        return retFlg;
    }

    public BlogBean getBlog() {
        return blog;
    }

    /**
     * Replaces the held object; the next parse clears and fills the new one instead.
     */
    public void setBlog(BlogBean blog) {
        this.blog = blog;
    }

    public int getNextFlg() {
        return nextFlg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The blog is cleared in place, not replaced, so a reference obtained earlier from getBlog is
     * affected too.
     */
    private void clearData(){

        blog.clearData();
        nextFlg = 0;
        errorMsg = "";
    }
}
