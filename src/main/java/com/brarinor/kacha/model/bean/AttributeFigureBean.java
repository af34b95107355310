package com.brarinor.kacha.model.bean;

/**
 * One attribute value (e.g. colour "红") of a real goods. textColor holds a resolved colour int
 * that the pickers compare with ==.
 */
public class AttributeFigureBean {
    private String attributeId;        // 属性id
    private String attributeName;        // 属性名称
    private String figureId;        // 属性值id
    private String figureName;        // 属性值名称
    /**
     * 0 is also the int of a fully transparent colour, so an unset textColor can't be told by ==
     * from one set to transparent.
     */
    private int textColor;        // 显示颜色


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public AttributeFigureBean() {
        attributeId = "";
        attributeName = "";
        figureId = "";
        figureName = "";
        textColor = 0;
    }

    /**
     * attributeId and figureId have setters only; they can't be read back through this class.
     */
    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getFigureName() {
        return figureName;
    }

    public void setFigureName(String figureName) {
        this.figureName = figureName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
