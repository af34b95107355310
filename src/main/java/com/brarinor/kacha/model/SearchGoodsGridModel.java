/*
 * Mutable holder for one grid entry: three string fields that start as empty strings and an int
 * that starts at 0. It contains only getters and setters and no logic.
 */
package com.brarinor.kacha.model;

public class SearchGoodsGridModel {

    /**
     * Because the string fields are initialized to "", their getters return an empty string rather
     * than null before any setter runs.
     */
    private String starId = "";              // 偶像id
    private String headerTextPath = "";      // 偶像头像路径
    private String starName = "";            // 偶像名字
    /**
     * Has no initializer, so it stays 0 until setBackColor is called.
     */
    private int backColor;                   // 背景颜色

    public SearchGoodsGridModel() {

    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getHeaderTextPath() {
        return headerTextPath;
    }

    public void setHeaderTextPath(String headerTextPath) {
        this.headerTextPath = headerTextPath;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
}
