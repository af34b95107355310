/*
 * Stand-in for cn.sharesdk.framework.PlatformActionListener of ShareSDK (a third-party sign-in
 * and share service that cannot be had here): the callbacks MyLoginActivity implements.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
