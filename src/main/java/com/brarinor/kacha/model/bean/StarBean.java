package com.brarinor.kacha.model.bean;

/**
 * One picture of a star page, linking to its blog.
 */
public class StarBean {
    private String starPageImagePath;        // 图片路径
    private String starBlogId;        // 博客id
    /**
     * Kept as an int rather than a boolean. It stays 0 until setIsHadNiced() runs.
     */
    private int isHadNiced;        // 是否已赞
    /**
     * Starts at 0. The setter takes any int, including negatives, without checking.
     */
    private int nicedCount;        // 点赞数


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public StarBean() {
        starPageImagePath = "";
        starBlogId = "";
        isHadNiced = 0;
        nicedCount = 0;
    }

    public String getStarPageImagePath() {
        return starPageImagePath;
    }

    public void setStarPageImagePath(String starPageImagePath) {
        this.starPageImagePath = starPageImagePath;
    }

    public String getStarBlogId() {
        return starBlogId;
    }

    public void setStarBlogId(String starBlogId) {
        this.starBlogId = starBlogId;
    }

    public void setIsHadNiced(int isHadNiced) {
        this.isHadNiced = isHadNiced;
    }

    public int getNicedCount() {
        return nicedCount;
    }

    public void setNicedCount(int nicedCount) {
        this.nicedCount = nicedCount;
    }
}
