/*
 * Carries one blog post: the star's id, name and avatar, the post image and its size, the goods
 * and text stickers placed on it, the description, the follow and like state with the like count,
 * and its comments. The constructor and clearData set the same defaults: empty strings, zero flags
 * and counts, an 800 by 800 image size and empty lists. A cleared bean therefore matches a new one
 * and can be refilled through the setters.
 */
package com.brarinor.kacha.model.bean;

import java.util.ArrayList;

// 醚文的Bean
public class BlogBean {
    private String blogId;      // 醚文id
    private String starId;      // 明星id
    private String starHeaderImagePath;     // 明星头像
    private String starName;        // 明星名字
    private String blogTime;        // 醚文时间
    /**
     * This is an int flag rather than a boolean. The constructor and clearData both start it at 0.
     */
    private int isHadAttented;      // 是否关注了明星
    private String blogImagePath;       // 醚文图片
    /**
     * Width and height both default to 800, so a bean whose size is never set reports an 800 by
     * 800 image. If this default changes, change it in both the constructor and clearData.
     */
    private int blogImageWidth;     // 醚文图片宽度
    private int blogImageHeight;        // 醚文图片高度
    /**
     * Goods and text entries share the GoodsItemBean type, which holds both item fields and text
     * fields. Only the list an entry sits in keeps the two kinds apart here.
     */
    private ArrayList<GoodsItemBean> goodsList;     // 商品列表
    private ArrayList<GoodsItemBean> textList;      // 文字列表
    private String blogDescription;     // 醚文文字描述
    private int isHadNiced;     // 是否喜欢了醚文
    private int niceCount;      // 醚文点赞数
    private ArrayList<CommentBean> commentList;        // 醚文的评论列表


    public BlogBean() {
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
        commentList = new ArrayList<>();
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

    public ArrayList<CommentBean> getCommentList() {
        return commentList;
    }

    /**
     * Stores the given list itself, so the caller's later changes to that list show up in this
     * bean.
     */
    public void setCommentList(ArrayList<CommentBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * Resets every field to the constructor's defaults. The lists are cleared in place, so lists
     * handed out earlier by the getters become empty as well. A list that a setter left null is
     * replaced with a new empty one.
     */
    public void clearData() {
        blogId = "";
        starId = "";
        starHeaderImagePath = "";
        starName = "";
        blogTime = "";
        isHadAttented = 0;
        blogImagePath = "";
        blogImageWidth = 800;
        blogImageHeight = 800;
        if (goodsList == null)
            goodsList = new ArrayList<>();
        else
            goodsList.clear();
        if (textList == null)
            textList = new ArrayList<>();
        else
            textList.clear();
        blogDescription = "";
        isHadNiced = 0;
        niceCount = 0;
        if (commentList == null)
            commentList = new ArrayList<>();
        else
            commentList.clear();
    }
}
