/*
 * Stand-in for ShareSDK, a third-party sign-in service that no registry serves. A platform's
 * signed-in account is the system property "sharesdk.<platform name>" (its user id), set by a
 * run or a test; without it the sign-in fails.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static HashMap<String, Platform> s_platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (!s_platforms.containsKey(name)) {
            s_platforms.put(name, new Platform(name));
        }
        return s_platforms.get(name);
    }
}
