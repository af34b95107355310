/*
 * Holds one goods entry: its sticker on an image (X and Y percentages and a direction), slide
 * images, price and original price, promotions, post fee, sales and review counts, three guarantee
 * images, detail images with their sizes, and like, favourite and sold-out flags. The same type
 * also carries a text sticker with its own content, position and direction, so one bean can hold
 * either kind. Every field starts as an empty string, 0 or an empty list, and clearData returns
 * the bean to exactly that state.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

public class GoodsItemBean {
    private String itemId;        // 商品id
    private String itemName;        // 商品名字
    private String itemImagePath;       // 商品图片
    /**
     * The position is kept as a string with an empty default, so callers must parse it and handle
     * the empty case before placing the sticker.
     */
    private String itemPositionXPercentage;     // 商品贴纸出现的X坐标百分比
    private String itemPositionYPercentage;     // 商品贴纸出现的Y坐标百分比
    /**
     * This is a plain int with a default of 0. Its values are not checked in this class.
     */
    private int itemDirection;      // 商品显示的方向
    /**
     * Slide images are bare path strings, while the detail images in itemLoadImagePathList also
     * carry a width and height.
     */
    private ArrayList<String> itemSlideImagePathList;       // 商品轮播图
    private String itemInfo;        // 商品信息
    /**
     * The price, original price, post fee, sales count and review count are all strings that start
     * empty. Any arithmetic or comparison on them needs parsing first.
     */
    private String itemPrice;       // 商品价格
    private String itemOriginalPrice;       // 商品原价格
    /**
     * Promotion texts. The list starts empty and its getter returns the live list.
     */
    private ArrayList<String> actionList;       // 商品促销列表
    private String itemPostFee;     // 商品运费
    private String itemSalesCount;      // 商品销量
    private String itemEvaluateNum;     // 商品评论数
    /**
     * The left, middle and right guarantee images are three separate path strings, all empty by
     * default.
     */
    private String itemEnsureLeftImagePath;     // 商品保证左边图片
    private String itemEnsureMidImagePath;      // 商品保证中间图片
    private String itemEnsureRightImagePath;        // 商品保证右边图片
    private String itemSelectAttibute;      // 商品需要选择的属性
    /**
     * Each entry is a GoodsLoadImageBean, whose width and height default to 0 rather than the 800
     * used for blog images.
     */
    private ArrayList<GoodsLoadImageBean> itemLoadImagePathList;       // 商品详情转载图
    /**
     * The like, favourite and sold-out states are int flags that start at 0. Nothing here limits
     * them to 0 and 1.
     */
    private int isHadNiced;     // 是否赞过商品
    private int isHadFavorated;     // 是否喜欢了商品
    private int isSoldOut;      // 是否是售完商品

    // 如果商品分为了文字和实际物体，就要以此区分
    private String textContent;         // 文字内容

    /**
     * Uses the same string percentage form as the item position fields.
     */
    private String textPositionXPercentage;     // 文字贴纸出现的X坐标百分比
    private String textPositionYPercentage;     // 文字贴纸出现的Y坐标百分比
    /**
     * The direction of the text sticker. It is independent of itemDirection and also starts at 0.
     */
    private int textDirection;      // 文字显示的方向


    /**
     * Every string starts empty rather than null and every list starts empty. The getters
     * therefore return null only if a setter stored null.
     */
    public GoodsItemBean() {
        itemId = "";
        itemName = "";
        itemImagePath = "";
        itemPositionXPercentage = "";
        itemPositionYPercentage = "";
        itemDirection = 0;
        itemSlideImagePathList = new ArrayList<>();
        itemInfo = "";
        itemPrice = "";
        itemOriginalPrice = "";
        actionList = new ArrayList<>();
        itemPostFee = "";
        itemSalesCount = "";
        itemEvaluateNum = "";
        itemEnsureLeftImagePath = "";
        itemEnsureMidImagePath = "";
        itemEnsureRightImagePath = "";
        itemSelectAttibute = "";
        itemLoadImagePathList = new ArrayList<>();
        isHadNiced = 0;
        isHadFavorated = 0;
        isSoldOut = 0;

        textContent = "";
        textPositionXPercentage = "";
        textPositionYPercentage = "";
        textDirection = 0;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String id) {
        this.itemId = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemImagePath() {
        return itemImagePath;
    }

    public void setItemImagePath(String itemImagePath) {
        this.itemImagePath = itemImagePath;
    }

    public String getItemPositionXPercentage() {
        return itemPositionXPercentage;
    }

    public void setItemPositionXPercentage(String itemPositionXPercentage) {
        this.itemPositionXPercentage = itemPositionXPercentage;
    }

    public String getItemPositionYPercentage() {
        return itemPositionYPercentage;
    }

    public void setItemPositionYPercentage(String itemPositionYPercentage) {
        this.itemPositionYPercentage = itemPositionYPercentage;
    }

    public int getItemDirection() {
        return itemDirection;
    }

    public void setItemDirection(int itemDirection) {
        this.itemDirection = itemDirection;
    }

    /**
     * Returns the live list, so adding to it changes this bean directly.
     */
    public ArrayList<String> getItemSlideImagePathList() {
        return itemSlideImagePathList;
    }

    public void setItemSlideImagePathList(ArrayList<String> itemSlideImagePathList) {
        this.itemSlideImagePathList = itemSlideImagePathList;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemOriginalPrice() {
        return itemOriginalPrice;
    }

    public void setItemOriginalPrice(String itemOriginalPrice) {
        this.itemOriginalPrice = itemOriginalPrice;
    }

    public ArrayList<String> getActionList() {
        return actionList;
    }

    /**
     * Stores the caller's list itself. Later changes to it by the caller show in this bean, and
     * clearData will empty it.
     */
    public void setActionList(ArrayList<String> actionList) {
        this.actionList = actionList;
    }

    public String getItemPostFee() {
        return itemPostFee;
    }

    public void setItemPostFee(String itemPostFee) {
        this.itemPostFee = itemPostFee;
    }

    public String getItemSalesCount() {
        return itemSalesCount;
    }

    public void setItemSalesCount(String itemSalesCount) {
        this.itemSalesCount = itemSalesCount;
    }

    public String getItemEvaluateNum() {
        return itemEvaluateNum;
    }

    public void setItemEvaluateNum(String itemEvaluateNum) {
        this.itemEvaluateNum = itemEvaluateNum;
    }

    public String getItemEnsureLeftImagePath() {
        return itemEnsureLeftImagePath;
    }

    public void setItemEnsureLeftImagePath(String itemEnsureLeftImagePath) {
        this.itemEnsureLeftImagePath = itemEnsureLeftImagePath;
    }

    public String getItemEnsureMidImagePath() {
        return itemEnsureMidImagePath;
    }

    public void setItemEnsureMidImagePath(String itemEnsureMidImagePath) {
        this.itemEnsureMidImagePath = itemEnsureMidImagePath;
    }

    public String getItemEnsureRightImagePath() {
        return itemEnsureRightImagePath;
    }

    public void setItemEnsureRightImagePath(String itemEnsureRightImagePath) {
        this.itemEnsureRightImagePath = itemEnsureRightImagePath;
    }

    public String getItemSelectAttibute() {
        return itemSelectAttibute;
    }

    public void setItemSelectAttibute(String itemSelectAttibute) {
        this.itemSelectAttibute = itemSelectAttibute;
    }

    public ArrayList<GoodsLoadImageBean> getItemLoadImagePathList() {
        return itemLoadImagePathList;
    }

    public void setItemLoadImagePathList(ArrayList<GoodsLoadImageBean> itemLoadImagePathList) {
        this.itemLoadImagePathList = itemLoadImagePathList;
    }

    public int getIsHadNiced() {
        return isHadNiced;
    }

    public void setIsHadNiced(int isHadNiced) {
        this.isHadNiced = isHadNiced;
    }

    public int getIsHadFavorated() {
        return isHadFavorated;
    }

    public void setIsHadFavorated(int isHadFavorated) {
        this.isHadFavorated = isHadFavorated;
    }

    public int getIsSoldOut() {
        return isSoldOut;
    }

    public void setIsSoldOut(int isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTextPositionXPercentage() {
        return textPositionXPercentage;
    }

    public void setTextPositionXPercentage(String textPositionXPercentage) {
        this.textPositionXPercentage = textPositionXPercentage;
    }

    public String getTextPositionYPercentage() {
        return textPositionYPercentage;
    }

    public void setTextPositionYPercentage(String textPositionYPercentage) {
        this.textPositionYPercentage = textPositionYPercentage;
    }

    public int getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }


    /**
     * Resets every field to the constructor's defaults. The three lists are cleared in place, so
     * lists handed out earlier by the getters become empty too. A list that a setter left null is
     * replaced with a new empty list.
     */
    public void clearData() {
        itemId = "";
        itemName = "";
        itemImagePath = "";
        itemPositionXPercentage = "";
        itemPositionYPercentage = "";
        itemDirection = 0;
        if (itemSlideImagePathList == null)
            itemSlideImagePathList = new ArrayList<>();
        else
            itemSlideImagePathList.clear();
        itemInfo = "";
        itemPrice = "";
        itemOriginalPrice = "";
        if (actionList == null)
            actionList = new ArrayList<>();
        else
            actionList.clear();
        itemPostFee = "";
        itemSalesCount = "";
        itemEvaluateNum = "";
        itemEnsureLeftImagePath = "";
        itemEnsureMidImagePath = "";
        itemEnsureRightImagePath = "";
        itemSelectAttibute = "";
        if (itemLoadImagePathList == null)
            itemLoadImagePathList = new ArrayList<>();
        else
            itemLoadImagePathList.clear();
        // The flags go back to 0 and the text sticker fields back to empty, which matches a newly
        // built bean.
        isHadNiced = 0;
        isHadFavorated = 0;
        isSoldOut = 0;

        textContent = "";
        textPositionXPercentage = "";
        textPositionYPercentage = "";
        textDirection = 0;
    }
}
