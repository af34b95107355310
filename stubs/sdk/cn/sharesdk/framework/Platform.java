/*
 * Stand-in for cn.sharesdk.framework.Platform of ShareSDK (a third-party sign-in and share
 * service that cannot be had here). authorize() answers through the listener: onCancel while
 * no account is signed in, onComplete once a test has called ShareSDK.signInForTest.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignores its argument, unlike ShareSDK, where true turns SSO sign-in off.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        PlatformDb db = ShareSDK.signedInAccount(name);
        return db != null ? db : new PlatformDb(name, null, null, null, null);
    }

    public void authorize() {
        if (listener == null) {
            return;
        }
        if (ShareSDK.signedInAccount(name) != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        } else {
            listener.onCancel(this, ACTION_AUTHORIZING);
        }
    }
}
