/*
 * Stand-in for cn.sharesdk.framework.PlatformDb of ShareSDK (a third-party sign-in and share
 * service that cannot be had here): the signed-in account of one platform, as a test set it
 * with ShareSDK.signInForTest (all null while none is signed in).
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    private final String userId;
    private final String userName;
    private final String userIcon;
    private final String userGender;

    PlatformDb(String platformName, String userId, String userName, String userIcon, String userGender) {
        this.platformName = platformName;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
