/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare, the share dialog of ShareSDK (a third-party
 * sign-in and share service that cannot be had here). show() shows nothing: it keeps what it
 * was given, and the last shown instance stays in lastShown for tests to read.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    /** The last instance whose show(Context) was called; for tests to read (and reset to null). */
    public static volatile OnekeyShare lastShown;

    private boolean ssoDisabled;
    private boolean dialogMode;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        lastShown = this;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    public boolean isDialogMode() {
        return dialogMode;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public String getComment() {
        return comment;
    }

    public String getSite() {
        return site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
