/*
 * Stand-in for the JPush push client, which no registry serves: it keeps the alias that the app
 * registers for its pushes, and sends nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static String s_alias = null;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        s_alias = alias;
    }

    public static String getAlias() {
        return s_alias;
    }
}
