package com.brarinor.kacha.model.bean;

/**
 * One tracking entry of a shipment.
 */
public class LogisticsInfoBean {
    /**
     * Both time and content are kept as text; entries are not sorted here.
     */
    private String time;        // 时间
    private String content;        // 内容


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public LogisticsInfoBean() {
        time = "";
        content = "";
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
