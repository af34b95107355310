/*
 * Combines in one flat bean the fields of a blog post (star, image and size, goods and text
 * stickers, description, like and follow state) with a user's name, nickname and avatar and a
 * single comment text. A commentType int, starting at 0, sits alongside these fields. The defaults
 * match BlogBean's: empty strings, zero flags and counts, an 800 by 800 image size and empty
 * lists. There is no clearData, so a bean is reset only by creating a new one.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

public class CommentAllBean {
    /**
     * This is a plain int with a default of 0. Nothing in this class checks its range.
     */
    private int commentType;       // 动态类型
    private String blogId;      // 醚文id
    private String starId;      // 明星id
    private String starHeaderImagePath;     // 明星头像
    private String starName;        // 明星名字
    private String blogTime;        // 醚文时间
    private int isHadAttented;      // 是否关注了明星
    private String blogImagePath;       // 醚文图片
    /**
     * Width and height default to 800, the same as in BlogBean, so a post whose size is never set
     * still reports an 800 by 800 image.
     */
    private int blogImageWidth;     // 醚文图片宽度
    private int blogImageHeight;        // 醚文图片高度
    /**
     * Both lists hold GoodsItemBean, the same type BlogBean uses for its goods and text stickers,
     * so entries fit either bean without conversion.
     */
    private ArrayList<GoodsItemBean> goodsList;     // 商品列表
    private ArrayList<GoodsItemBean> textList;      // 文字列表
    private String blogDescription;     // 醚文文字描述
    /**
     * The like and follow states are int flags rather than booleans, and both start at 0.
     */
    private int isHadNiced;     // 是否喜欢了醚文
    private int niceCount;      // 醚文点赞数

    // 用户基本信息
    private String userName;        // 用户名
    /**
     * The user fields are separate from the star fields above and also default to empty strings.
     */
    private String userNickname;        // 用户昵称
    private String userHeaderImagePath;     // 用户头像

    /**
     * BlogBean holds a list of CommentBean, but this bean carries one comment as plain text.
     */
    private String commentContent;      // 评论内容

    public CommentAllBean() {
        commentType = 0;
        blogId = "";
        starId = "";
        starHeaderImagePath = "";
        starName = "";
        blogTime = "";
        isHadAttented = 0;
        blogImagePath = "";
        blogImageWidth = 800;
        blogImageHeight = 800;
        goodsList = new ArrayList<>();
        textList = new ArrayList<>();
        blogDescription = "";
        isHadNiced = 0;
        niceCount = 0;
        userName = "";
        userNickname = "";
        userHeaderImagePath = "";
        commentContent = "";
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getStarHeaderImagePath() {
        return starHeaderImagePath;
    }

    public void setStarHeaderImagePath(String starHeaderImagePath) {
        this.starHeaderImagePath = starHeaderImagePath;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getBlogTime() {
        return blogTime;
    }

    public void setBlogTime(String blogTime) {
        this.blogTime = blogTime;
    }

    public int getIsHadAttented() {
        return isHadAttented;
    }

    public void setIsHadAttented(int isHadAttented) {
        this.isHadAttented = isHadAttented;
    }

    public String getBlogImagePath() {
        return blogImagePath;
    }

    public void setBlogImagePath(String blogImagePath) {
        this.blogImagePath = blogImagePath;
    }

    public int getBlogImageWidth() {
        return blogImageWidth;
    }

    public void setBlogImageWidth(int blogImageWidth) {
        this.blogImageWidth = blogImageWidth;
    }

    public int getBlogImageHeight() {
        return blogImageHeight;
    }

    public void setBlogImageHeight(int blogImageHeight) {
        this.blogImageHeight = blogImageHeight;
    }

    public ArrayList<GoodsItemBean> getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the given list itself, so the caller's later changes to it show through getGoodsList.
     */
    public void setGoodsList(ArrayList<GoodsItemBean> goodsList) {
        this.goodsList = goodsList;
    }

    public ArrayList<GoodsItemBean> getTextList() {
        return textList;
    }

    public void setTextList(ArrayList<GoodsItemBean> textList) {
        this.textList = textList;
    }

    public String getBlogDescription() {
        return blogDescription;
    }

    public void setBlogDescription(String blogDescription) {
        this.blogDescription = blogDescription;
    }

    public int getIsHadNiced() {
        return isHadNiced;
    }

    public void setIsHadNiced(int isHadNiced) {
        this.isHadNiced = isHadNiced;
    }

    public int getNiceCount() {
        return niceCount;
    }

    public void setNiceCount(int niceCount) {
        this.niceCount = niceCount;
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
