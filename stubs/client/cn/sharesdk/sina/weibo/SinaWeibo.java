/*
 * Stand-in for ShareSDK's SinaWeibo platform (see cn.sharesdk.framework.ShareSDK): its name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
