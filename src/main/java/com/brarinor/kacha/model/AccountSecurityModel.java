/*
 * Holds one user's account summary (names, avatar path, sex, favourite and browse-history counts,
 * and five order-stage counters), filled from a server JSON reply. Callers take the shared
 * instance from getInstance, pass the reply to parseJsonObject, check the boolean, then read the
 * getters, or getErrorMsg after a false return. Each parse first resets every field through
 * clearData, so no value carries over from an earlier reply. The setters let other code overwrite
 * single fields between parses.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityModel {

    /**
     * Created lazily on the first getInstance call; after that, every call returns this same
     * object whatever context is passed.
     */
    private static AccountSecurityModel instance = null;
    private Context context;

    private String userName = "";
    private String userNickname = "";
    private String userHeaderImagePath = "";
    /**
     * Defaults to "1", the same value clearData restores, so a reply without userSex still yields
     * "1".
     */
    private String userSex = "1";
    /**
     * Favourite and browse-history counts are kept as strings read with getString, while the five
     * order counts are ints read with getInt.
     */
    private String userFavorateGoodsCount = "";
    private String userBrowseHistoryGoodsCount = "";
    private int userToBePaidOrderCount = 0;
    private int userToBeDeliveredOrderCount = 0;
    private int userToBeReceivedOrderCount = 0;
    private int userToBeEvaluatedOrderCount = 0;
    private int userToBeReturnedOrderCount = 0;

    private String errorMsg = "";


    public AccountSecurityModel(Context context) {
        this.context = context;
    }

    /**
     * The first call stores context.getApplicationContext() rather than the caller's context;
     * later calls ignore the argument.
     */
    public static AccountSecurityModel getInstance(Context context) {
        if (instance == null) {
            instance = new AccountSecurityModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns true when error_code is 200 or jsonObject is null. Returns false when error_code
     * differs, after copying error_message into errorMsg, or when any JSONException is thrown.
     */
    public boolean parseJsonObject(JSONObject jsonObject) {
        boolean isSuccess = false;

        // 先清空模型对象数据
        clearData();

        try {
            if (jsonObject != null) {
                // getInt throws JSONException if error_code is missing or cannot be read as an
                // int; the catch then leaves isSuccess false.
                int errorCode = jsonObject.getInt("error_code");
                if (errorCode == 200) {
                    // 解析数据
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Each key is copied only when present and non-null. For example, a reply
                        // whose data holds only userName leaves userSex at "1" and all five order
                        // counts at 0.
                        if (!dataObject.isNull("userName")) {
                            userName = dataObject.getString("userName");
                        }
                        if (!dataObject.isNull("userNickname")) {
                            userNickname = dataObject.getString("userNickname");
                        }
                        if (!dataObject.isNull("userHeaderImagePath")) {
                            // The relative path from the server is appended to a fixed base URL
                            // string, so "/a.png" becomes that base followed by /a.png. When the
                            // key is absent the path stays empty, not the bare base.
                            userHeaderImagePath = "http://203.0.113.10" + dataObject.getString("userHeaderImagePath");
                        }
                        if (!dataObject.isNull("userSex")) {
                            userSex = dataObject.getString("userSex");
                        }
                        if (!dataObject.isNull("userFavorateGoodsCount")) {
                            userFavorateGoodsCount = dataObject.getString("userFavorateGoodsCount");
                        }
                        if (!dataObject.isNull("userBrowseHistoryGoodsCount")) {
                            userBrowseHistoryGoodsCount = dataObject.getString("userBrowseHistoryGoodsCount");
                        }
                        if (!dataObject.isNull("userToBePaidOrderCount")) {
                            // If getInt cannot convert a value it throws, which ends the parse:
                            // fields already read stay set and the method returns false.
                            userToBePaidOrderCount = dataObject.getInt("userToBePaidOrderCount");
                        }
                        if (!dataObject.isNull("userToBeDeliveredOrderCount")) {
                            userToBeDeliveredOrderCount = dataObject.getInt("userToBeDeliveredOrderCount");
                        }
                        if (!dataObject.isNull("userToBeReceivedOrderCount")) {
                            userToBeReceivedOrderCount = dataObject.getInt("userToBeReceivedOrderCount");
                        }
                        if (!dataObject.isNull("userToBeEvaluatedOrderCount")) {
                            userToBeEvaluatedOrderCount = dataObject.getInt("userToBeEvaluatedOrderCount");
                        }
                        if (!dataObject.isNull("userToBeReturnedOrderCount")) {
                            userToBeReturnedOrderCount = dataObject.getInt("userToBeReturnedOrderCount");
                        }

                    }
                    // Also reached when data is absent or null, so a 200 reply can succeed with
                    // every field still at its cleared default.
                    isSuccess = true;
                } else {
                    // 解析错误消息
                    errorMsg = jsonObject.getString("error_message");
                }
            } else {
                // A null reply is treated as success and leaves every field at its cleared
                // default.
                isSuccess = true;
            }
        } catch (JSONException e) {
            // The exception is only printed; the caller learns of it through the false return.
            e.printStackTrace();
        }

        return isSuccess;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserHeaderImagePath() {
        return userHeaderImagePath;
    }

    public void setUserHeaderImagePath(String userHeaderImagePath) {
        this.userHeaderImagePath = userHeaderImagePath;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserFavorateGoodsCount() {
        return userFavorateGoodsCount;
    }

    public void setUserFavorateGoodsCount(String userFavorateGoodsCount) {
        this.userFavorateGoodsCount = userFavorateGoodsCount;
    }

    public String getUserBrowseHistoryGoodsCount() {
        return userBrowseHistoryGoodsCount;
    }

    public void setUserBrowseHistoryGoodsCount(String userBrowseHistoryGoodsCount) {
        this.userBrowseHistoryGoodsCount = userBrowseHistoryGoodsCount;
    }

    public int getUserToBePaidOrderCount() {
        return userToBePaidOrderCount;
    }

    public void setUserToBePaidOrderCount(int userToBePaidOrderCount) {
        this.userToBePaidOrderCount = userToBePaidOrderCount;
    }

    public int getUserToBeDeliveredOrderCount() {
        return userToBeDeliveredOrderCount;
    }

    public void setUserToBeDeliveredOrderCount(int userToBeDeliveredOrderCount) {
        this.userToBeDeliveredOrderCount = userToBeDeliveredOrderCount;
    }

    public int getUserToBeReceivedOrderCount() {
        return userToBeReceivedOrderCount;
    }

    public void setUserToBeReceivedOrderCount(int userToBeReceivedOrderCount) {
        this.userToBeReceivedOrderCount = userToBeReceivedOrderCount;
    }

    public int getUserToBeEvaluatedOrderCount() {
        return userToBeEvaluatedOrderCount;
    }

    public void setUserToBeEvaluatedOrderCount(int userToBeEvaluatedOrderCount) {
        this.userToBeEvaluatedOrderCount = userToBeEvaluatedOrderCount;
    }

    public int getUserToBeReturnedOrderCount() {
        return userToBeReturnedOrderCount;
    }

    public void setUserToBeReturnedOrderCount(int userToBeReturnedOrderCount) {
        this.userToBeReturnedOrderCount = userToBeReturnedOrderCount;
    }

    /**
     * Empty unless the last parse saw a non-200 error_code together with a readable error_message.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Restores the same defaults the field initialisers use; parseJsonObject calls it first, so a
     * partial parse never mixes old and new values.
     */
    private void clearData() {
        userName = "";
        userNickname = "";
        userHeaderImagePath = "";
        userSex = "1";
        userFavorateGoodsCount = "";
        userBrowseHistoryGoodsCount = "";
        userToBePaidOrderCount = 0;
        userToBeDeliveredOrderCount = 0;
        userToBeReceivedOrderCount = 0;
        userToBeEvaluatedOrderCount = 0;
        userToBeReturnedOrderCount = 0;

        errorMsg = "";
    }
}
