/*
 * Stand-in for ShareSDK's record of the signed-in account (see ShareSDK): only its user id is
 * known.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    String m_strUserId = null;

    public String getUserId() {
        return m_strUserId;
    }

    public String getUserName() {
        return m_strUserId;
    }

    public String getUserGender() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
