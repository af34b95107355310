/*
 * Holds one blog comment: the commenter's user name and nickname, the comment text and a header
 * image path, all Strings set and read through plain accessors.
 */
package com.brarinor.kacha.model.bean;

/**
 * One comment of a blog.
 */
public class CommentBean {
    private String userName;        // 评论人用户名
    /**
     * Kept apart from userName; the bean does not fall back from one to the other when the
     * nickname is "".
     */
    private String userNickname;        // 评论人昵称
    private String commentContent;        // 评论内容
    /**
     * A path as given, not a loaded image.
     */
    private String userHeaderImagePath;        // 评论人头像路径


    /**
     * No field starts as null: Strings start as "", numbers and flags at 0/false.
     */
    public CommentBean() {
        userName = "";
        userNickname = "";
        commentContent = "";
        userHeaderImagePath = "";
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getUserHeaderImagePath() {
        return userHeaderImagePath;
    }

    public void setUserHeaderImagePath(String userHeaderImagePath) {
        this.userHeaderImagePath = userHeaderImagePath;
    }
}
