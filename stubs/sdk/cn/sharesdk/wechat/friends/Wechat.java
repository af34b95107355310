/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat of ShareSDK (a third-party sign-in and share
 * service that cannot be had here): only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
