/*
 * Stand-in for com.mob.tools.utils.UIHandler of the Mob tools library that ShareSDK ships with
 * (a third-party service that cannot be had here): it delivers a message to the given callback
 * on the main looper.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
