/*
 * Stand-in for cn.sharesdk.framework.ShareSDK, the entry point of ShareSDK (a third-party
 * sign-in and share service that cannot be had here). Only the members the app calls, plus
 * one call for tests: no third-party account is signed in unless a test signs one in.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, PlatformDb> signedIn = new HashMap<String, PlatformDb>();

    /**
     * Does nothing here, unlike ShareSDK, whose initSDK sets the SDK up before any platform is
     * used.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * For tests only: signs the given third-party account in on the named platform
     * ("Wechat", "SinaWeibo" or "QQ"), so that authorize() there answers onComplete and
     * getDb() returns these values. A null userId signs the platform out again.
     */
    public static synchronized void signInForTest(String platformName, String userId, String userName,
            String userIcon, String userGender) {
        if (userId == null) {
            signedIn.remove(platformName);
        } else {
            signedIn.put(platformName, new PlatformDb(platformName, userId, userName, userIcon, userGender));
        }
    }

    /** For tests only: signs every platform out and forgets the platforms handed out. */
    public static synchronized void resetForTest() {
        signedIn.clear();
        platforms.clear();
    }

    static synchronized PlatformDb signedInAccount(String platformName) {
        return signedIn.get(platformName);
    }
}
