/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo of ShareSDK (a third-party sign-in and share
 * service that cannot be had here): only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
