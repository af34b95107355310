/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ of ShareSDK (a third-party sign-in and share service
 * that cannot be had here): only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
